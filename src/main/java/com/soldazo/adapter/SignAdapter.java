/*
 * Binds each SignBean to one calendar cell, showing its text and a color and mark that depend on
 * whether that day was signed. The list is kept by reference, and each position doubles as the
 * item id.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.SignBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 签到日历：每格一天，已签到（isSigned 为 "Y"）的日期用红字，未签到的显示未签到标记
 */
public class SignAdapter extends BaseAdapter {
	private Context mContext;
	private List<SignBean> listData;

	public SignAdapter(List<SignBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public SignBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_sign, null);
		}
		TextView text = ViewHolder.get(convertView, R.id.text);
		ImageView iv_unsign = ViewHolder.get(convertView, R.id.iv_unsign);
		text.setText(bean.text);
		// The constant comes first, so a null isSigned falls into the unsigned branch. Only
		// exactly "Y" counts, so "y" shows as unsigned.
		if ("Y".equals(bean.isSigned)) {
			text.setTextColor(mContext.getResources().getColor(R.color.tv_red));
			// INVISIBLE rather than GONE keeps the mark's space, so signed and unsigned cells keep
			// the same layout.
			iv_unsign.setVisibility(View.INVISIBLE);
		} else {
			// Both branches set the color and the visibility, so a recycled cell does not keep the
			// previous day's look.
			text.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
			iv_unsign.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
