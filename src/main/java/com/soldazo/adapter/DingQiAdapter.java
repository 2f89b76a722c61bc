/*
 * Renders each Product2Bean in the list as an item_tjdq row showing the invest cycle, platform
 * name and annual rate, with no click handling of its own.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.Product2Bean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class DingQiAdapter extends BaseAdapter {
	/*
	 * 数据源
	 */
	private List<Product2Bean> listData;
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 构造函数，初始化数据源和上下文
	 */
	public DingQiAdapter(List<Product2Bean> listData, Context context) {
		super();
		// The list is stored by reference, so callers that change it must call
		// notifyDataSetChanged.
		this.listData = listData;
		this.mContext = context;
	}

	/*
	 * 获取数据源的数目
	 */
	@Override
	public int getCount() {
		return listData.size();
	}

	/*
	 * 获取某位置的数据
	 */
	@Override
	public Product2Bean getItem(int position) {
		return listData.get(position);
	}

	/*
	 * 获取数据 ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 描述：获取每个Item
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Product2Bean bean = getItem(position);
		if (convertView == null) {
			// Inflated only when no row can be recycled. Every field is rewritten below, so a
			// reused row shows nothing from its previous item.
			convertView = View.inflate(mContext, R.layout.item_tjdq, null);
		}
		TextView investCycle = ViewHolder.get(convertView, R.id.investCycle);
		TextView platformName = ViewHolder.get(convertView, R.id.platformName);
		TextView annualInterestRate = ViewHolder.get(convertView,
				R.id.annualInterestRate);

		investCycle.setText(bean.investCycle);
		platformName.setText(bean.platformName);
		// A percent sign is appended to the rate string, so "8.5" shows as "8.5%".
		annualInterestRate.setText(bean.annualInterestRate + "%");
		return convertView;
	}
}
