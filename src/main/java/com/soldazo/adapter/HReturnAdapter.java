/*
 * Shows a table of returns per type: description, benchmark index return, similar average return
 * and total return, all as text from HReturnBean. Row 0 is drawn in statusbar_general_color as a
 * header, and every later row is drawn in black.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.HReturnBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class HReturnAdapter extends BaseAdapter {
    private Context mContext;
    private List<HReturnBean> listData;

    public HReturnAdapter(List<HReturnBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    public int getCount() {
        return listData.size();
    }

    public HReturnBean getItem(int position) {
        return listData.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        HReturnBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.hreturn_of_item, null);
        }

        TextView typeDescs = ViewHolder.get(convertView, R.id.typeDesc);
        TextView benchmarkIndexReturn = ViewHolder.get(convertView, R.id.benchmarkIndexReturn);
        TextView similarAvgReturn = ViewHolder.get(convertView, R.id.similarAvgReturn);
        TextView totalReturn = ViewHolder.get(convertView, R.id.totalReturn);

        // The description passes through Tools.ToDBC but, unlike in GReturnAdapter, keeps its
        // whitespace.
        typeDescs.setText(Tools.ToDBC(bean.typeDesc));
        benchmarkIndexReturn.setText(bean.benchmarkIndexReturn);
        similarAvgReturn.setText(bean.similarAvgReturn);
        totalReturn.setText(bean.totalReturn);
        // Both branches set all four colors, so a recycled view always takes the color of its
        // current position.
        if (position > 0) {
            typeDescs.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            benchmarkIndexReturn.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            similarAvgReturn.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            totalReturn.setTextColor(mContext.getResources().getColor(R.color.tv_black));

        } else {
            typeDescs.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
            benchmarkIndexReturn.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
            similarAvgReturn.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
            totalReturn.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
        }

        return convertView;
    }


}
