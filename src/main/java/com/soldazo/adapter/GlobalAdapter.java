/*
 * Lists GlobalProductBean names. Two adapter-wide flags change every row: isPlatform hides the
 * star image and isFund shows the product code. The flags are read in getView, so a change shows
 * only on rows drawn after the flag is set.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.GlobalProductBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class GlobalAdapter extends BaseAdapter {
    private Context mContext;
    private List<GlobalProductBean> listData;
    private boolean isPlatform;
    private boolean isFund;//代表fund

    public boolean isPlatform() {
        return isPlatform;
    }

    public void setPlatform(boolean isPlatform) {
        this.isPlatform = isPlatform;
    }

    public boolean isFund() {
        return isFund;
    }

    public void setFund(boolean fund) {
        isFund = fund;
    }

    public GlobalAdapter(List<GlobalProductBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    public int getCount() {
        return listData.size();
    }

    public GlobalProductBean getItem(int position) {
        return listData.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        GlobalProductBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_global, null);
        }
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView code = ViewHolder.get(convertView, R.id.code);
        ImageView iv_start = ViewHolder.get(convertView, R.id.iv_start);

        name.setText(bean.name);
        // These branches only hide the star and only show the code; nothing here sets them back,
        // so with a flag false the layout's own visibility and text apply unless a recycled view
        // was already changed.
        if (isPlatform == true) {
            iv_start.setVisibility(View.GONE);
        }
        if (isFund == true) {
            code.setText(bean.code);
            code.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}
