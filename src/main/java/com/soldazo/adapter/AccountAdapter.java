/*
 * Binds a list of BuyBean records to rows inflated from item_account, reusing a recycled row view
 * when the list offers one. The caller picks the labelling with setTradeStatus before the list
 * draws. getView then reads that one shared value for every row to choose the captions and which
 * date is shown. It also rebuilds the row's strip of activity icons from the bean's activityList.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.BuyBean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CustomNetworkImageView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AccountAdapter extends BaseAdapter {
	private List<BuyBean> listData;
	private Context mContext;
	/**
	 * Trade status code as a string; getView recognises "0", "1" and "2", and with anything else,
	 * including null, it leaves the two captions as the layout or an earlier binding set them.
	 */
	private String tradeStatus;

	public AccountAdapter(List<BuyBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
	}

	public int getCount() {
		return listData.size();
	}

	public BuyBean getItem(int position) {
		return listData.get(position);
	}
	
	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final BuyBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_account, null);
		}
		TextView projectName = ViewHolder.get(convertView, R.id.projectName);
		TextView yieldAmt = ViewHolder.get(convertView, R.id.yieldAmt);
		TextView annualInterestRate = ViewHolder.get(convertView,
				R.id.annualInterestRate);
		TextView tradeAmt = ViewHolder.get(convertView, R.id.tradeAmt);
		TextView bidEndTime = ViewHolder.get(convertView, R.id.bidEndTime);
		TextView tv_date_change = ViewHolder.get(convertView, R.id.tv_date_change);
		TextView tv_yield_change = ViewHolder.get(convertView, R.id.tv_yield_change);
		LinearLayout ll_icon = ViewHolder.get(convertView, R.id.ll_icon);
		// The default date is the bid end time, which status "0" keeps and statuses "1" and "2"
		// replace with completeDate.
		bidEndTime.setText(bean.bidEndTime);
		if ("0".equals(tradeStatus)) {
			tv_date_change .setText("投标截止:");
			tv_yield_change.setText("待收收益:");
			bidEndTime.setText(bean.bidEndTime);
		}
		if ("1".equals(tradeStatus)) {
			tv_date_change .setText("回款日期:");
			tv_yield_change.setText("预期收益:");
			bidEndTime.setText(bean.completeDate);
		}
		if ("2".equals(tradeStatus)) {
			tv_date_change .setText("回款日期:");
			tv_yield_change.setText("实现收益:");
			bidEndTime.setText(bean.completeDate);
		}
		// The row view may be recycled, so icons added for an earlier bean are cleared first;
		// otherwise they would pile up across bindings.
		ll_icon.removeAllViews();
		 if (bean.activityList!=null) {
			for (int i = 0; i < bean.activityList .size(); i++) {
				ImageView imageView = new ImageView(mContext);
					imageView = new CustomNetworkImageView(mContext);
					// Each icon is fixed at 42 by 42 pixels with a 10-pixel gap to its right, and
					// is loaded through the app-wide mImageLoader.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(42, 42);
					param.rightMargin = 10;
					imageView.setLayoutParams(param);
					((CustomNetworkImageView) imageView)
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
					((CustomNetworkImageView) imageView)
							.setDefaultImage(true);
					((CustomNetworkImageView) imageView).setImageUrl(
							bean.activityList.get(i).imgUrl,
							App.getInstance().mImageLoader);
					ll_icon.addView(imageView);

			}
		}
		
		projectName.setText(bean.platformName);
		yieldAmt.setText(bean.yieldAmt);
		// A percent sign is appended to the rate, so "6.5" shows as "6.5%".
		annualInterestRate.setText(bean.annualInterestRate+"%");
		tradeAmt.setText(bean.tradeAmt);
		return convertView;
	}
}
