/*
 * Binds Product2Bean items to item_guanzhu rows. The bid status chooses between a status label and
 * the minimum investment, and each activity image becomes a small network icon in a strip. The
 * term shows in months or days, and the platform logo loads through the Universal Image Loader
 * singleton.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.Product2Bean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CustomNetworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class FollowAdapter extends BaseAdapter {
	/*
	 * 数据源
	 */
	private List<Product2Bean> listData;
	/*
	 * 上下文
	 */
	private Context mContext;
	private ImageLoader imageLoader;

	/*
	 * 构造函数，初始化数据源和上下文
	 */
	public FollowAdapter(List<Product2Bean> listData, Context context) {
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
			convertView = View.inflate(mContext, R.layout.item_guanzhu, null);
		}
		TextView tv_projectName = ViewHolder.get(convertView,
				R.id.tv_projectName);
		TextView tv_annualInterestRate = ViewHolder.get(convertView,
				R.id.tv_annualInterestRate);
		TextView tv_investMonth = ViewHolder
				.get(convertView, R.id.tv_investMonth);
		TextView tv_minInvestAmt = ViewHolder.get(convertView,
				R.id.tv_minInvestAmt);
		ImageView iv_platformLogoUrl = ViewHolder.get(convertView,
				R.id.iv_platformLogoUrl);
		TextView tv_bidStatus = ViewHolder.get(convertView, R.id.tv_bidStatus);
		LinearLayout ll_icon = ViewHolder.get(convertView, R.id.ll_icon);

		// Status "3" shows the minimum-investment text instead of the status label. Every other
		// status shows bidStatusDesc and hides the amount. Both views are set on each path to undo
		// a recycled row's state.
		if ("3".equals(bean.bidStatus)) {
			tv_bidStatus.setVisibility(View.GONE);
			tv_minInvestAmt.setVisibility(View.VISIBLE);
		} else {
			tv_bidStatus.setText(bean.bidStatusDesc);
			tv_bidStatus.setVisibility(View.VISIBLE);
			tv_minInvestAmt.setVisibility(View.GONE);
		}
		// Clearing first matters because the row may be recycled; without it, icons from earlier
		// items would pile up on each bind.
		ll_icon.removeAllViews();

		if (bean.activityList != null) {
			for (int i = 0; i < bean.activityList.size(); i++) {
				ImageView iv = new ImageView(mContext);
				CustomNetworkImageView civ = new CustomNetworkImageView(
						mContext);
				// The size and margin are raw pixel values, so each icon is 42 by 42 pixels with
				// 10 pixels after it, whatever the screen density.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						42, 42);
				param.rightMargin = 10;
				civ.setLayoutParams(param);
				civ.setScaleType(ImageView.ScaleType.CENTER_CROP);
				civ.setDefaultImage(true);
				civ.setImageUrl(bean.activityList.get(i).imgUrl,
						App.getInstance().mImageLoader);
				ll_icon.addView(civ);
			}
		}

		if ("N".equals(bean.rebateFlag)) {
			tv_projectName.setText(bean.projectName);
		} else {
			tv_projectName.setText(bean.projectName);
		}
		tv_annualInterestRate.setText(bean.annualInterestRate + "%");
		// A positive month count shows in months, so "3" becomes "3个月". A count of zero or less
		// falls back to investDays, so "0" with investDays "90" shows "90天". An empty value clears
		// the text.
		if (!TextUtils.isEmpty(bean.investMonth)) {
			if (Integer.parseInt(bean.investMonth) > 0) {
				tv_investMonth.setText(bean.investMonth + "个月");
			} else {
				tv_investMonth.setText(bean.investDays + "天");
			}
		} else {
			tv_investMonth.setText("");
		}
		// An empty minimum shows a zero amount; otherwise "1000" shows as "¥1000起投".
		if (TextUtils.isEmpty(bean.minInvestAmt)) {
			tv_minInvestAmt.setText("\u00a50.00起投");
		} else {
			tv_minInvestAmt.setText("\u00a5" + bean.minInvestAmt + "起投");
		}
		imageLoader.displayImage(bean.platformLogoUrl, iv_platformLogoUrl, App
				.getInstance().getOptions2());
		return convertView;
	}
}
