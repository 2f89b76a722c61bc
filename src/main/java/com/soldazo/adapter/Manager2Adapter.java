/*
 * Lists fund entries with a start date, an end date, a name and a yield. The yield's text and
 * color come from its string: a negative value in green with "%", "0" as "--" in red, and other
 * values in red with a leading "+". An empty yield shows "- -" and gets back the layout's own text
 * color, kept in mYieldColors.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.ManagerBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class Manager2Adapter extends BaseAdapter {

	private Context mContext;
	private List<ManagerBean> listData;
	/**
	 * Default text colors of fundYeild, used to undo red or green on recycled rows.
	 */
	private ColorStateList mYieldColors;
	
	public Manager2Adapter(List<ManagerBean> listData,Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public ManagerBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private int[] colors = new int[] {R.color.stock_one, R.color.stock_two, R.color.stock_three,
			R.color.stock_four, R.color.stock_five, R.color.stock_six,
			R.color.stock_seven, R.color.stock_et, R.color.stock_nine,
			R.color.stock_ten, R.color.stock_el };

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ManagerBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.manager_of_item2, null);
			// Captured once, on the first inflate, while the view still holds the layout's colors
			// and before any bind changes them.
			if (mYieldColors == null) {
				mYieldColors = ((TextView) convertView.findViewById(R.id.fundYeild)).getTextColors();
			}
		}
		TextView startDate = ViewHolder.get(convertView, R.id.startDate);
		TextView endDate = ViewHolder.get(convertView, R.id.endDate);
		TextView managerName = ViewHolder.get(convertView, R.id.managerName);
		TextView fundYeild = ViewHolder.get(convertView, R.id.fundYeild);
		LinearLayout layout = ViewHolder.get(convertView, R.id.ll_bg);
		
		startDate.setText(bean.startDate);
		endDate.setText(bean.endDate);
		managerName.setText(bean.fundName);
		
		// "-1.2" shows "-1.2%" in green, and "3.5" shows "+3.5%" in red. Any string containing "-"
		// anywhere counts as negative.
		if (!TextUtils.isEmpty(bean.fundYeild)) {
			if (bean.fundYeild.contains("-")) {
				fundYeild.setText(bean.fundYeild + "%");
				fundYeild.setTextColor(mContext.getResources().getColor(R.color.tv_green));
			} else if(TextUtils.isEmpty(bean.fundYeild)){
				fundYeild.setText("- -");
			}else if("0".equals(bean.fundYeild)){
				fundYeild.setTextColor(mContext.getResources().getColor(
						R.color.tv_red));
				fundYeild.setText("--");
			}else{
				fundYeild.setTextColor(mContext.getResources().getColor(
						R.color.tv_red));
				fundYeild.setText("+" + bean.fundYeild + "%");
			}
		} else {
			// Restores the default colors, since a recycled row may still be red or green.
			fundYeild.setText("- -");
			if (mYieldColors != null) {
				fundYeild.setTextColor(mYieldColors);
			}
		}

		return convertView;
	}

}
