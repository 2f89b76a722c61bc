/*
 * Takes the item count, item lookup and ids from ArticleAdapter and replaces only getView, which
 * uses a row with title, summary and date.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.ArticleBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 理财攻略文章列表：标题、简介和发布时间
 */
public class Article2Adapter extends ArticleAdapter {

	public Article2Adapter(List<ArticleBean> listData, Context mContext) {
		super(listData, mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleBean bean = getItem(position);
		// A recycled row is used as it is, so all three texts are set on every call and none of
		// the previous item's text is left.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_article2, null);
		}
		TextView tittle = ViewHolder.get(convertView, R.id.tittle);
		TextView summury = ViewHolder.get(convertView, R.id.summury);
		TextView publishDate = ViewHolder.get(convertView, R.id.publishDate);
		tittle.setText(bean.tittle);
		summury.setText(bean.summury);
		publishDate.setText(bean.publishDate);
		return convertView;
	}
}
