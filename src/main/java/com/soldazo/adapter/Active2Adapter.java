/*
 * Feeds ActiveBean items into a grid of grid_item2 cells, each showing only the bean's image,
 * which Universal Image Loader fetches by URL with the display options from App's getOptions2.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.ActiveBean;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class Active2Adapter extends BaseAdapter {
	private List<ActiveBean> listData;
	private Context mContext;
	private ImageLoader imageLoader;
	public Active2Adapter(List<ActiveBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
		// Shared Universal Image Loader singleton; it must have been initialised with a
		// configuration before getView calls displayImage.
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
			convertView = View.inflate(mContext, R.layout.grid_item2, null);
		}
		ImageView imgUrl = ViewHolder.get(convertView, R.id.imgUrl);
		// The load runs asynchronously and targets this ImageView, so a recycled cell is rebound
		// to the new position's URL.
		imageLoader.displayImage(bean.imgUrl,imgUrl, App.getInstance().getOptions2());
		return convertView;
	}
}
