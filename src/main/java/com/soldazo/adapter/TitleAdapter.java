/*
 * Shows one string per row in item_text's tv_history view. The list is kept by reference, so
 * callers that change it have to notify the adapter. Each position doubles as the item id.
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

/**
 * 搜索历史：每一行一个搜索过的关键字
 */
public class TitleAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> listData;

	public TitleAdapter(List<String> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the string itself, so a click handler can read the keyword directly.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; a recycled row just gets its text replaced.
			convertView = View.inflate(mContext, R.layout.item_text, null);
		}
		TextView tv_history = ViewHolder.get(convertView, R.id.tv_history);
		// A null entry shows an empty row.
		tv_history.setText(getItem(position));
		return convertView;
	}
}
