/*
 * Shows HPerformanceBean rows with a type description, passed through Tools.ToDBC, and three yield
 * values, coloring each row by its position so the first row stands apart from the rest.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.HPerformanceBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class Performance2Adapter extends BaseAdapter{
	private Context mContext;
	private List<HPerformanceBean> listData;
	
	public Performance2Adapter(List<HPerformanceBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public HPerformanceBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HPerformanceBean bean = getItem(position);
		if(convertView==null){
			// Only a null convertView is inflated; a reused one gets its four texts and colors
			// fully reset below.
			convertView=View.inflate(mContext, R.layout.performance2_of_item,null);
		}
		TextView  typeDescs=ViewHolder.get(convertView, R.id.typeDesc);
		TextView  curYiled=ViewHolder.get(convertView, R.id.curYiled);
		TextView lastYearYield=ViewHolder.get(convertView, R.id.lastYearYield);
		TextView lastTwoYearYield=ViewHolder.get(convertView, R.id.lastTwoYearYield);
		
		typeDescs.setText(Tools.ToDBC(bean.typeDesc));
		curYiled.setText(bean.curYiled);
		lastYearYield.setText(bean.lastYearYield);
		lastTwoYearYield.setText(bean.lastTwoYearYield);
		
		// Color by position: row 0 uses statusbar_general_color in all four columns, row 1 is
		// black throughout, and from row 2 on the description turns gray while the values stay
		// black, so position 3 gives a gray description and black yields. Since every branch sets
		// all four colors, a view reused from another position never keeps its old colors.
		if(position>0){
			if(position==1){
				typeDescs.setTextColor(mContext.getResources().getColor(R.color.tv_black));
				curYiled.setTextColor(mContext.getResources().getColor(R.color.tv_black));
				lastYearYield.setTextColor(mContext.getResources().getColor(R.color.tv_black));
				lastTwoYearYield.setTextColor(mContext.getResources().getColor(R.color.tv_black));
			}else{
				typeDescs.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
				curYiled.setTextColor(mContext.getResources().getColor(R.color.tv_black));
				lastYearYield.setTextColor(mContext.getResources().getColor(R.color.tv_black));
				lastTwoYearYield.setTextColor(mContext.getResources().getColor(R.color.tv_black));
			}
		}else{
			typeDescs.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
			curYiled.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
			lastYearYield.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
			lastTwoYearYield.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
		}
		return convertView;
	}
}
