/*
 * Fills a list with one row per PerformanceBean: a type label beside two yield figures, the fund
 * yield and the hs yield. getView reuses a recycled row or inflates performance_of_item, then
 * finds its three text views through ViewHolder.get. It colours each yield by the sign in its
 * text. The list is kept by reference and read on every call, so edits to it show after
 * notifyDataSetChanged.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.PerformanceBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PerformanceAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. getCount, getItem and getView all read it directly, so a null
     * list fails on the first getCount.
     */
    private List<PerformanceBean> listData;
    private Context mContext;

    public PerformanceAdapter(List<PerformanceBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;

    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public PerformanceBean getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it names a slot, not a particular bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PerformanceBean bean = getItem(position);
        // A recycled row still shows the last item's text and colours. That is why every branch
        // below sets both the text and the colour of each yield.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.performance_of_item,null);
        }
        TextView typeDescs = ViewHolder.get(convertView, R.id.typeDescs);
        TextView fundYield = ViewHolder.get(convertView, R.id.fundYield);
        TextView hsYield = ViewHolder.get(convertView, R.id.hsYield);

        typeDescs.setText(bean.typeDesc);


        // The sign comes from the text, not from a number. Any '-' shows the value green as given,
        // so '-1.25' becomes '-1.25%'. Anything else shows red with a plus, so '3.4' becomes
        // '+3.4%'.
        if (!TextUtils.isEmpty(bean.fundYield)) {
            if (bean.fundYield.contains("-")){
                fundYield.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                fundYield.setText(bean.fundYield + "%");
            } else {
                if (TextUtils.isEmpty(bean.fundYield)) {
                    fundYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                    fundYield.setText("- -");
                } else {
                    fundYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                    fundYield.setText("+" + bean.fundYield+ "%");
                }
            }

        } else {
            // For a null or empty yield, the text colour list is copied from the type label so the
            // placeholder looks neutral rather than red or green.
            fundYield.setTextColor(typeDescs.getTextColors());
            fundYield.setText("- -");
        }

        // hsYield follows the same sign, colour and placeholder rules as fundYield above.
        if (!TextUtils.isEmpty(bean.hsYield)) {
            if (bean.hsYield.contains("-")){
                hsYield.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                hsYield.setText(bean.hsYield + "%");
            } else {
                if (TextUtils.isEmpty(bean.hsYield)) {
                    hsYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                    hsYield.setText("- -");
                } else {
                    hsYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                    hsYield.setText("+" + bean.hsYield+ "%");
                }
            }
        } else {
            hsYield.setTextColor(typeDescs.getTextColors());
            hsYield.setText("- -");
        }

        return convertView;
    }

}
