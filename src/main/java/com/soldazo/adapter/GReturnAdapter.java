/*
 * Shows a table of quarterly yield rows, each with a type description and four quarter values
 * taken as text from GReturnBean. Row 0 is drawn as a header: its quarter values use
 * statusbar_general_color, and the quarter values of later rows are black. The description column
 * alternates gray and black by position.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.GReturnBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class GReturnAdapter extends BaseAdapter {
    private Context mContext;
    private List<GReturnBean> listData;

    public GReturnAdapter(List<GReturnBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    public int getCount() {
        return listData.size();
    }

    public GReturnBean getItem(int position) {
        return listData.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        GReturnBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.greturn_of_item, null);
        }

        TextView tv_name = ViewHolder.get(convertView, R.id.typeDesc);
        TextView tv_first = ViewHolder.get(convertView, R.id.firstQuaterYiled);
        TextView tv_second = ViewHolder.get(convertView, R.id.secondQuaterYield);
        TextView tv_three = ViewHolder.get(convertView, R.id.thirdQuaterYield);
        TextView tv_four = ViewHolder.get(convertView, R.id.fouthQuaterYield);

        // The description passes through Tools.ToDBC and then loses every whitespace character,
        // since \s* matches runs of spaces, tabs and line breaks anywhere in the text.
        tv_name.setText(Tools.ToDBC(bean.typeDesc).replaceAll("\\s*", ""));
        tv_first.setText(bean.firstQuaterYiled);
        tv_second.setText(bean.secondQuaterYield);
        tv_three.setText(bean.thirdQuaterYield);
        tv_four.setText(bean.fouthQuaterYield);
        // Every row sets all four quarter colors, black here or the header color below, so a
        // recycled view never keeps the colors of an earlier row.
        if (position > 0) {
            tv_three.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            tv_first.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            tv_second.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            tv_four.setTextColor(mContext.getResources().getColor(R.color.tv_black));

        }
        // Even positions, row 0 included, get gray names and odd positions get black ones: rows 0,
        // 2 and 4 are gray, rows 1 and 3 black.
        if ((position % 2) == 0) {
            tv_name.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
        } else {
            tv_name.setTextColor(mContext.getResources().getColor(R.color.tv_black));
        }

        if (position == 0) {
            tv_three.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
            tv_first.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
            tv_second.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
            tv_four.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
        }
        return convertView;
    }


}
