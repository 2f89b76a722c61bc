/*
 * Backs a list view with the list it was given, keeping the reference rather than a copy. Changes
 * the caller makes to that list show after notifyDataSetChanged. Each position doubles as the item
 * id.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.ArticleBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 文章标题列表（帮助、公告、基金报告）
 */
public class ArticleAdapter extends BaseAdapter {
	/**
	 * Protected so that subclasses such as Article2Adapter can inflate their own rows.
	 */
	protected Context mContext;
	private List<ArticleBean> listData;

	public ArticleAdapter(List<ArticleBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The list has to be non-null; an empty list shows no rows.
		return listData.size();
	}

	@Override
	public ArticleBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; a recycled row gets its title text replaced.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_article, null);
		}
		TextView tittle = ViewHolder.get(convertView, R.id.tittle);
		tittle.setText(getItem(position).tittle);
		return convertView;
	}
}
