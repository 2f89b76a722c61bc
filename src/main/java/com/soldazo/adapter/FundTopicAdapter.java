/*
 * Takes the FundTopicBean list and item lookup from InVestAdapter and replaces only getView. The
 * title is set directly, and smallImgUrl is passed to the shared ImageLoader instance together
 * with App's getOptions2 display settings.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.FundTopicBean;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热门基金专题列表：专题图片 smallImgUrl 和标题。与 InVestAdapter 同一个 bean，
 * 但图片从网络加载，标题不换行。
 */
public class FundTopicAdapter extends InVestAdapter {
	private Context mContext;

	public FundTopicAdapter(List<FundTopicBean> listData, Context mContext) {
		super(listData, mContext);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FundTopicBean bean = getItem(position);
		if (convertView == null) {
			// Only new rows are inflated; a recycled row keeps its views, and both its title and
			// image are set again below.
			convertView = View.inflate(mContext, R.layout.item_fund_topic, null);
		}
		TextView topicTitle = ViewHolder.get(convertView, R.id.topicTitle);
		ImageView smallImgUrl = ViewHolder.get(convertView, R.id.smallImgUrl);
		topicTitle.setText(bean.topicTitle);
		// ImageLoader loads the picture in the background, so getView returns before the picture
		// is shown.
		ImageLoader.getInstance().displayImage(bean.smallImgUrl, smallImgUrl, App.getInstance().getOptions2());
		return convertView;
	}
}
