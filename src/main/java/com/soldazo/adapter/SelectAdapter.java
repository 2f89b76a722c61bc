/*
 * Each item is a string map, and only its "name" entry is shown. Callers can still read the map's
 * other keys through getItem. The list is kept by reference, and each position doubles as the item
 * id.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.utils.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 筛选菜单（弹出列表或网格）：每一行显示 map 中的 "name"
 */
public class SelectAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> listData;

	public SelectAdapter(List<Map<String, String>> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; a recycled row just gets the new name.
			convertView = View.inflate(mContext, R.layout.item_select, null);
		}
		TextView tv_select = ViewHolder.get(convertView, R.id.tv_select);
		// A map without a "name" entry gives null, and setText(null) shows an empty row.
		tv_select.setText(getItem(position).get("name"));
		return convertView;
	}
}
