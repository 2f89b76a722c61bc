/*
 * Adapts a list of ActiveBean items to active_of_item rows showing a topic image, the activity
 * name and its date. Child views are looked up by id through ViewHolder on each call, and a row
 * inflated once is reused when the list passes it back as convertView.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.ActiveBean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CustomNetworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ActiveAdapter extends BaseAdapter {
	private List<ActiveBean> listData;
	private Context mContext;
	private  static final int[] ids= new int []{R.color.bg_huang,R.color.bg_qian,R.color.bg_lan,R.color.bg_red};
	private  ImageLoader imageLoader;
	public ActiveAdapter(List<ActiveBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
		this.imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return listData.size();
	}

	public ActiveBean getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 ActiveBean bean = getItem(position);
		if (convertView == null) {
			// Inflation happens only for a fresh row; a recycled one keeps its children and is
			// simply refilled below.
			convertView = View.inflate(mContext, R.layout.active_of_item, null);
		}
		CustomNetworkImageView topicImageUrl = ViewHolder.get(convertView, R.id.topicImageUrl);
		TextView activityName = ViewHolder.get(convertView, R.id.activityName);
		TextView activityDate = ViewHolder.get(convertView, R.id.activityDate);
		// The image goes through the custom network image view with the app-wide mImageLoader,
		// given the bean's imgUrl.
		topicImageUrl.setImageUrl(bean.imgUrl, App.getInstance().mImageLoader);
		activityName.setText(bean.activityName);
		activityDate.setText(bean.activityDate);
		return convertView;
	}
}
