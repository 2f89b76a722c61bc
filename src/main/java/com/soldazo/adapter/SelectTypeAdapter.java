/*
 * Single-choice list of SelectBean rows. Each row shows platformName when flag is set and
 * userTypeName otherwise, with a check icon and yellow text on the chosen row and gray text
 * elsewhere. The choice lives in states, keyed by position string. Callers change it through
 * setStates, clearStates or setIds, and a preset id marks its row on bind while nothing is chosen.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.SelectBean;
import com.soldazo.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

 @SuppressLint("ResourceAsColor")
public class SelectTypeAdapter extends BaseAdapter {
	// Context
	private Context mContext;
	// 数据源
	private List<SelectBean> listData;
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private boolean  flag;
	
	private String id;
	
	
	

	// 构造方法
	public SelectTypeAdapter(List<SelectBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// 覆写方法
	@Override
	public int getCount() {
		return listData.size();
	}

	public SelectBean getItem(int position) {
		return listData.get(position);
	}
	/**
	 * Clears every recorded state, then marks this position, leaving it as the only checked row.
	 * Callers redraw the list themselves.
	 */
	public void setStates(int position) {
		for(String key:states.keySet()){
			states.put(key,false);
		}
		states.put(String.valueOf(position), true);
	}
	public void clearStates() {
		for(String key:states.keySet()){
			states.put(key,false);
		}
	}
	/**
	 * Rebuilds states for every position of listData and checks each row whose id equals the
	 * argument, so duplicate ids check several rows. The argument must not be null.
	 */
	public void setIds(String id) {
		for(int i=0;i<listData.size();i++){
			states.put(String.valueOf(i),false);
			if(id.equals(listData.get(i).id)){
				states.put(String.valueOf(i),true);
			}
		}
		
	}
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SelectBean bean = getItem(position);
		// 试图重用
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.company_fund_item, null);
		}
		TextView companyName = ViewHolder.get(convertView, R.id.tv_companyName);
		ImageView imageCheck = ViewHolder.get(convertView, R.id.imageCheck);
		
		if(flag){
			companyName.setText(bean.platformName);
		}else{
			companyName.setText(bean.userTypeName);
		}
			
		// Stores false for unseen positions so the unboxing check below never meets null.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
				states.put(String.valueOf(position), false);
			}
			
		// A non-empty id selects the matching row on bind while no row is selected yet. This never
		// clears the other rows.
		if(!TextUtils.isEmpty(id)&&id.equals(bean.id)&&!states.containsValue(true)){
			states.put(String.valueOf(position), true);
		}
		
		if(states.get(String.valueOf(position))==true){
			imageCheck.setVisibility(View.VISIBLE);
			companyName.setTextColor(mContext.getResources().getColor(R.color.tv_yellow));
		}else{
			// INVISIBLE keeps the icon's space, so the name does not shift between checked and
			// unchecked rows.
			imageCheck.setVisibility(View.INVISIBLE);
			companyName.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
		}
		return convertView;
	}

}
