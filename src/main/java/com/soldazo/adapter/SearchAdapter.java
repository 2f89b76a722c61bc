/*
 * Binds a list of products to item_search rows showing the project name, the platform name and the
 * platform logo. The logo is fetched by the shared Universal Image Loader instance, using display
 * options supplied by App.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.ProductBean;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchAdapter extends BaseAdapter {
	// Context
	private Context mContext;
	// 数据源
	private List<ProductBean> listData;
	/**
	 * Shared ImageLoader singleton, taken once in the constructor.
	 */
	private ImageLoader imageLoader;
	// 构造方法
	public SearchAdapter(List<ProductBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
	}


	// 覆写方法
	@Override
	public int getCount() {
		return listData.size();
	}

	public ProductBean getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductBean bean = getItem(position);
		// 试图重用
		if (convertView == null) {
			// A row is inflated only when the list offers no view to reuse. Its three child views
			// are then found with ViewHolder.get.
			convertView = View.inflate(mContext, R.layout.item_search, null);
		}
		TextView tv_projectName = ViewHolder.get(convertView, R.id.tv_projectName);
		TextView tv_platformName = ViewHolder.get(convertView, R.id.tv_platformName);
		ImageView iv_platformLogoUrl = ViewHolder.get(convertView, R.id.iv_platformLogoUrl);
		tv_projectName.setText(bean.projectName);
		tv_platformName.setText(bean.platformName);
		// displayImage runs on every bind, including recycled rows, so the ImageView is pointed at
		// this row's logo URL instead of keeping the previous row's image.
		imageLoader.displayImage(bean.platformLogoUrl, iv_platformLogoUrl,App.getInstance().getOptions2());
		return convertView;
	}
}
