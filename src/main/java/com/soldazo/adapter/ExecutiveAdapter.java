/*
 * Fills item_executive rows from a list of PlatformDetailBean.Executive entries. It sets name,
 * title and description text and passes the logo URL to the Universal Image Loader singleton with
 * the App's getOptions2 display options.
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
import com.soldazo.bean.PlatformDetailBean;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ExecutiveAdapter extends BaseAdapter {
	/*
	 * 数据源
	 */
	private List<PlatformDetailBean.Executive> listData;
	/*
	 * 上下文
	 */
	private Context mContext;
	/**
	 * The shared ImageLoader singleton is fetched once in the constructor and reused for every
	 * row.
	 */
	private ImageLoader imageLoader;

	/*
	 * 构造函数，初始化数据源和上下文
	 */
	public ExecutiveAdapter(List<PlatformDetailBean.Executive> listData, Context context) {
		super();
		this.listData = listData;
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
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
	public PlatformDetailBean.Executive getItem(int position) {
		return listData.get(position);
	}

	/*
	 * 获取数据 ID
	 */
	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change when entries are added or removed.
		return position;
	}

	/**
	 * 描述：获取每个Item
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlatformDetailBean.Executive bean = getItem(position);
		if (convertView == null) {
			// Inflated only when the ListView offers no recycled row; the text and image below are
			// rebound on every call.
			convertView = View.inflate(mContext, R.layout.item_executive, null);
		}
		TextView executiveName = ViewHolder.get(convertView, R.id.executiveName);
		TextView executiveTitle = ViewHolder.get(convertView, R.id.executiveTitle);
		TextView executiveDesc = ViewHolder.get(convertView, R.id.executiveDesc);
		ImageView executiveLogoUrl = ViewHolder.get(convertView,R.id.executiveLogoUrl);
		
		executiveName.setText(bean.executiveName);
		executiveTitle.setText(bean.executiveTitle);
		executiveDesc.setText(bean.executiveDesc);
		// displayImage runs on every bind so a recycled ImageView gets this row's logo URL instead
		// of keeping the previous executive's.
		imageLoader.displayImage(bean.executiveLogoUrl, executiveLogoUrl, App
				.getInstance().getOptions2());
		return convertView;
	}
}
