/*
 * Renders index entries as rows with a title, a description and two network images, and picks one
 * of three styles from destPageType. Every branch sets the title color, the description color and
 * size, and tv_show visibility. As a result, a recycled row never carries the previous row's
 * style.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.IntroInfoBean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CustomSquareNetworkImageView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class IntroInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<IntroInfoBean> listData;
	private String tradeStatus;
	
	public IntroInfoAdapter(List<IntroInfoBean> listData,Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public IntroInfoBean getItem(int position) {
		return listData.get(position);
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntroInfoBean bean = getItem(position);
		if (convertView == null) {
			// Only a null convertView is inflated; recycled rows are fully rebound below.
			convertView = View.inflate(mContext, R.layout.index_of_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView tv_show = ViewHolder.get(convertView, R.id.tv_show);
		TextView describtion = ViewHolder.get(convertView, R.id.describtion);
		CustomSquareNetworkImageView largeLogoUrl = ViewHolder.get(convertView,R.id.largeLogoUrl); //第一张图
		CustomSquareNetworkImageView smallLogoUrl = ViewHolder.get(convertView, R.id.smallLogoUrl); //第二张图
		LinearLayout layout = ViewHolder.get(convertView, R.id.ll_click);
		largeLogoUrl.setDefaultImage(true);
		// Both image URLs are set on every bind, so a recycled view switches to this row's images
		// through App's shared loader.
		largeLogoUrl.setImageUrl(bean.largeLogoUrl, App.getInstance().mImageLoader);
		smallLogoUrl.setImageUrl(bean.smallLogoUrl, App.getInstance().mImageLoader);
		title.setText(bean.title);
		describtion.setText(bean.describtion);
		// "INDEX_CONFIG_PAGE001" gets a blue title, a 17sp description and a hidden tv_show.
		// "INDEX_CONFIG_PAGE002" gets an orange title. Any other value, null included, gets a blue
		// title with the red 20sp description and a visible tv_show.
		if ("INDEX_CONFIG_PAGE001".equals(bean.destPageType)) {
			title.setTextColor(Color.parseColor("#4aa6e7"));
			describtion.setTextColor(Color.parseColor("#5787b6"));
			describtion.setTextSize(17);
			tv_show.setVisibility(View.GONE);
		} else if ("INDEX_CONFIG_PAGE002".equals(bean.destPageType)) {
			title.setTextColor(Color.parseColor("#ff9000"));
			describtion.setTextColor(mContext.getResources().getColor(R.color.tv_red));
			tv_show.setVisibility(View.VISIBLE);
			describtion.setTextSize(20);
		} else {
			title.setTextColor(Color.parseColor("#4aa6e7"));
			describtion.setTextColor(mContext.getResources().getColor(R.color.tv_red));
			tv_show.setVisibility(View.VISIBLE);
			describtion.setTextSize(20);
		}
		return convertView;
	}

}
