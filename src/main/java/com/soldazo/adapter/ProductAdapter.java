/*
 * Binds Product2Bean items to item_licai3 rows. Each row shows the project name, bid status,
 * annual rate with a percent sign, the term in months or days, and the minimum investment as a
 * yuan amount.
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
import com.soldazo.bean.Product2Bean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ProductAdapter extends BaseAdapter {
    private List<Product2Bean> listData;
    private Context mContext;
    private ImageLoader imageLoader;
    public ProductAdapter(List<Product2Bean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
        imageLoader = ImageLoader.getInstance();

    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Product2Bean getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product2Bean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_licai3,null);
        }
        TextView tv_projectName =  ViewHolder.get(convertView, R.id.tv_projectName);
        TextView tv_annualInterestRate =  ViewHolder.get(convertView, R.id.tv_annualInterestRate);
        TextView tv_investMonth =  ViewHolder.get(convertView, R.id.tv_investMonth);
        TextView tv_minInvestAmt =  ViewHolder.get(convertView, R.id.tv_minInvestAmt);
        TextView bidStatus =  ViewHolder.get(convertView, R.id.bidStatus);
        // The project name passes through Tools.ToDBC before display. Every other field is shown
        // as held in the bean.
        tv_projectName.setText(Tools.ToDBC(bean.projectName));
        bidStatus.setText(bean.bidStatusDesc);
        // The rate string is only suffixed, so '8.5' shows '8.5%'. A null rate prints as 'null%'.
        tv_annualInterestRate.setText(bean.annualInterestRate +"%");
        if (!TextUtils.isEmpty(bean.investMonth)){
            // investMonth must be an integer string here. A positive count shows months, so "6"
            // gives "6个月". Zero or less falls back to investDays shown in days. An empty
            // investMonth clears the term text.
            if (Integer.parseInt(bean.investMonth) > 0) {
                tv_investMonth.setText(bean.investMonth+"个月");
            } else {
                // investDays is used unchecked. A null value prints as 'null天'.
                tv_investMonth.setText(bean.investDays+"天");
            }
        } else {
            tv_investMonth.setText("");
        }
        // A null or empty minimum shows '¥0.00起'. Otherwise the text is wrapped as given, so '100'
        // becomes '¥100起'.
        if (TextUtils.isEmpty(bean.minInvestAmt)) {
            tv_minInvestAmt.setText("¥0.00起");
        } else {
            tv_minInvestAmt.setText("¥"+bean.minInvestAmt+"起");
        }
        return convertView;
    }

}
