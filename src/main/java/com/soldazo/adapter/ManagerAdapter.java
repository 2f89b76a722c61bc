/*
 * Feeds a list view with one row per ManagerBean, showing its start date, end date, manager name
 * and yield, and picks the row background from the sign of the yield text. The caller's list is
 * read on every call, so the row count and content follow that list.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
public class ManagerAdapter extends BaseAdapter{
	private Context mContext;
	private List<ManagerBean> listData;
	private int colors[] = new int[] {R.color.stock_one, R.color.stock_two,
			R.color.stock_three, R.color.stock_four, R.color.stock_five,
			R.color.stock_six, R.color.stock_seven, R.color.stock_et,
			R.color.stock_nine, R.color.stock_ten, R.color.stock_el };
	
	/**
	 * Keeps the caller's list itself rather than a copy of it; getCount and getItem read it
	 * directly, so a null list fails at the first getCount.
	 */
	public ManagerAdapter(List<ManagerBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext=mContext;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManagerBean bean = getItem(position);
		// Only a null convertView is inflated; a reused row has every text and the background
		// rebound below.
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.manager_of_item,null);
		}
		TextView startDate=ViewHolder.get(convertView, R.id.startDate);
		TextView endDate = ViewHolder.get(convertView, R.id.endDate);
		TextView managerName=ViewHolder.get(convertView, R.id.managerName);
		TextView fundYeild=ViewHolder.get(convertView, R.id.fundYeild);
		LinearLayout ll_bg=ViewHolder.get(convertView, R.id.ll_bg);
		
		startDate.setText(bean.startDate);
		endDate.setText(bean.endDate);
		managerName.setText(bean.managerName);
		// The yield decides text and background: empty or null shows "- -" on redk; text with "-"
		// anywhere, e.g. "-1.2", shows "-1.2%" on lvk; anything else, e.g. "3.5", shows "+3.5%" on
		// redk. Every branch sets the background, so a reused row never keeps the previous one.
		if(!TextUtils.isEmpty(bean.fundYeild)){
			if(bean.fundYeild.contains("-")){
				fundYeild.setText(bean.fundYeild+"%");
				ll_bg.setBackground(mContext.getResources().getDrawable(R.drawable.lvk));
			}else{
				if(TextUtils.isEmpty(bean.fundYeild)){
					fundYeild.setText("- -");
				}else{
					fundYeild.setText("+"+bean.fundYeild+"%");
				}
				ll_bg.setBackground(mContext.getResources().getDrawable(R.drawable.redk));
			}
		}else{
			fundYeild.setText("- -");
			ll_bg.setBackground(mContext.getResources().getDrawable(R.drawable.redk));
		}
		return convertView;
	}


}
