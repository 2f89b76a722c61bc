/*
 * Fills one com_fund_item row per FundBean with the fund's name, code and type description. The
 * list is kept by reference, so the caller changes it and then notifies the adapter. Each position
 * doubles as the item id, and recycled rows are reused instead of being inflated again.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.FundBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 基金公司旗下基金列表：基金名称、代码和类型
 */
public class CompanyListAdapter extends BaseAdapter {
	private Context mContext;
	private List<FundBean> listData;

	public CompanyListAdapter(List<FundBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list fails here; an empty list shows an empty list view.
		return listData.size();
	}

	@Override
	public FundBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FundBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.com_fund_item, null);
		}
		TextView fundName = ViewHolder.get(convertView, R.id.fundName);
		// The code and type views use ids with the tv_ prefix and the name view does not; these
		// ids have to match com_fund_item.
		TextView fundCode = ViewHolder.get(convertView, R.id.tv_fundCode);
		TextView fundTypeDesc = ViewHolder.get(convertView, R.id.tv_fundTypeDesc);
		// All three fields are set on every call, so a recycled row does not show the previous
		// fund's values.
		fundName.setText(bean.fundName);
		fundCode.setText(bean.fundCode);
		fundTypeDesc.setText(bean.fundTypeDesc);
		return convertView;
	}
}
