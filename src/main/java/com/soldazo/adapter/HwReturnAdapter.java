/*
 * Takes the HReturnBean list from HReturnAdapter and binds it to a four-column row: type, fund
 * return, benchmark return and category average. The first list item acts as the table header, and
 * its position alone decides its color.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.HReturnBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 业绩收益列表（评级页 hwReturn）：与 HReturnAdapter 同一个 bean，另一种行布局，
 * 多一列本基金业绩收益 fundReturn。第 0 行是表头，用主题色显示。
 */
public class HwReturnAdapter extends HReturnAdapter {
	private Context mContext;

	public HwReturnAdapter(List<HReturnBean> listData, Context mContext) {
		super(listData, mContext);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HReturnBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hwreturn_of_item, null);
		}
		TextView typeDesc = ViewHolder.get(convertView, R.id.typeDesc);
		TextView fundReturn = ViewHolder.get(convertView, R.id.fundReturn);
		TextView benchmarkIndexReturn = ViewHolder.get(convertView, R.id.benchmarkIndexReturn);
		TextView similarAvgReturn = ViewHolder.get(convertView, R.id.similarAvgReturn);

		// Only the type label goes through Tools.ToDBC; the three figures are shown as they
		// arrive.
		typeDesc.setText(Tools.ToDBC(bean.typeDesc));
		fundReturn.setText(bean.fundReturn);
		benchmarkIndexReturn.setText(bean.benchmarkIndexReturn);
		similarAvgReturn.setText(bean.similarAvgReturn);
		// Position 0 gets statusbar_general_color and every later row gets tv_black. The color is
		// set on every call because a recycled header row could otherwise keep the header color.
		int color = mContext.getResources().getColor(
				position > 0 ? R.color.tv_black : R.color.statusbar_general_color);
		typeDesc.setTextColor(color);
		fundReturn.setTextColor(color);
		benchmarkIndexReturn.setTextColor(color);
		similarAvgReturn.setTextColor(color);
		return convertView;
	}
}
