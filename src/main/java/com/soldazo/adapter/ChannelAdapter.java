/*
 * Shows one channelName per row from the list it was given, held by reference. Recycled rows are
 * reused, and each position doubles as the item id.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.ChannelBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 基金交易渠道列表
 */
public class ChannelAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChannelBean> listData;

	public ChannelAdapter(List<ChannelBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list fails here; an empty list shows no rows.
		return listData.size();
	}

	@Override
	public ChannelBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; a recycled row keeps its layout and just gets new text.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.channel_of_item, null);
		}
		TextView channelName = ViewHolder.get(convertView, R.id.channelName);
		channelName.setText(getItem(position).channelName);
		return convertView;
	}
}
