/*
 * Each list item is the ActivityInfo of an installed market app. On every bind, getView loads that
 * app's icon and label through the PackageManager. The list is kept by reference, and each
 * position doubles as the item id.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 好评鼓励：本机已装的应用市场，每格显示市场的图标和名称
 */
public class MarketAdapter extends BaseAdapter {
	private Context mContext;
	private List<ActivityInfo> listData;

	public MarketAdapter(List<ActivityInfo> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public ActivityInfo getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityInfo info = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_market, null);
		}
		ImageView iv_market = ViewHolder.get(convertView, R.id.iv_market);
		TextView tv_market = ViewHolder.get(convertView, R.id.tv_market);
		// Icons and labels are not cached, so each bind loads them again from the package manager.
		PackageManager pm = mContext.getPackageManager();
		iv_market.setImageDrawable(info.loadIcon(pm));
		tv_market.setText(info.loadLabel(pm));
		return convertView;
	}
}
