/*
 * Binds OrderBean entries to list rows: author avatar and name, publish time, text that collapses
 * to two lines with an expand toggle, an optional picture, and a product panel whose labels depend
 * on productType. Click handlers on the row open the product detail, OrderDetaiActivity for
 * comments, OrderListActivity for the author, or a full-screen picture dialog built by createBig.
 * The flag field, set from outside through setFlag, decides whether the product name and product
 * tag show on rows bound afterwards.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CurrentBaoDetailActivity;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.OrderDetaiActivity;
import com.soldazo.activity.OrderListActivity;
import com.soldazo.activity.P2PDetailActivity;
import com.soldazo.app.App;
import com.soldazo.bean.OrderBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CircleImageView;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.CustomNetworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderBean> listData;
	/**
	 * Read on every getView; true shows productName and tv_show, false hides both. A change
	 * affects only rows bound after it, so the owner has to rebind, for example with
	 * notifyDataSetChanged.
	 */
	private boolean flag;

	public OrderAdapter(List<OrderBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public OrderBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_order, null);
		}
		final TextView contentText = ViewHolder.get(convertView,
				R.id.contentText);
		TextView userName = ViewHolder.get(convertView, R.id.userName);
		TextView publishDate = ViewHolder.get(convertView, R.id.publishDate);

		TextView tv_productType = ViewHolder.get(convertView,
				R.id.tv_productType);
		TextView tv_productType2 = ViewHolder.get(convertView,
				R.id.tv_productType2);

		TextView sevenDayYield = ViewHolder.get(convertView, R.id.sevenDayYield);
		TextView netWorth = ViewHolder.get(convertView, R.id.netWorth);
		TextView tv_show = ViewHolder.get(convertView, R.id.tv_show);
		TextView replyCount = ViewHolder.get(convertView, R.id.replyCount);
		TextView investmentDate = ViewHolder.get(convertView,
				R.id.investmentDate);
		TextView investmentAmtRangeDesc = ViewHolder.get(convertView,
				R.id.investmentAmtRangeDesc);
		TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
		final TextView tv_spread = ViewHolder.get(convertView, R.id.tv_spread);

		TextView productName = ViewHolder.get(convertView, R.id.productName);

		ImageView imgUrl = ViewHolder.get(convertView, R.id.imgUrl);
		CircleImageView userLogoUrl = ViewHolder.get(convertView,
				R.id.userLogoUrl);
		userLogoUrl.setDefaultImagId(R.drawable.yhmz);
		// Each bind sets the two-line cap again before the new text goes in.
		contentText.setMaxLines(2);
		contentText.setText(bean.contentText);
		if (!TextUtils.isEmpty(bean.contentText)) {
			contentText.setVisibility(View.VISIBLE);
		} else {
			contentText.setVisibility(View.GONE);
		}

		// The line count is only known after layout, so the check runs in a posted Runnable; the
		// toggle shows only when the text needs more than two lines.
		contentText.post(new Runnable() {

			@Override
			public void run() {
				if (contentText.getLineCount() > 2) {
					tv_spread.setVisibility(View.VISIBLE);
				} else {
					tv_spread.setVisibility(View.GONE);
				}
			}
		});

		productName.setText(bean.productName);
		replyCount.setText(bean.commentCount + "评论");
		productName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Routes by productType: "3" opens CurrentBaoDetailActivity with productId as
				// "id", "5" opens P2PDetailActivity with it as "projectId", and every other value,
				// "4" and null included, opens FundDetailActivity with productCode as "fundCode".
				if ("3".equals(bean.productType)) {
					Intent intent3 = new Intent(mContext,
							CurrentBaoDetailActivity.class);
					intent3.putExtra("id", bean.productId);
					mContext.startActivity(intent3);
				} else if ("5".equals(bean.productType)) {
					Intent intent4 = new Intent(mContext,
							P2PDetailActivity.class);
					intent4.putExtra("projectId", bean.productId);
					mContext.startActivity(intent4);
				} else {
					Intent intent = new Intent(mContext,
							FundDetailActivity.class);
					intent.putExtra("fundCode", bean.productCode);
					mContext.startActivity(intent);
				}
			}
		});

		tv_spread.setText("全文");
		tv_spread.setOnClickListener(new View.OnClickListener() {
			// Expansion state lives in this listener, and each bind makes a new listener, so a
			// rebound row starts collapsed, matching the "全文" label set just above.
			boolean isExpand;

			@Override
			public void onClick(View arg0) {

				isExpand = !isExpand;
				// Stopping any running height animation first makes the new one start from the
				// height reached so far.
				contentText.clearAnimation();
				final int deltaValue;
				final int startValue = contentText.getHeight();
				int durationMillis = 350;

				if (isExpand) {
					// Expanding targets lineHeight × lineCount, collapsing targets two lines.
					// Example: lineHeight 40, 5 lines, height 80 gives delta 120, growing from 80
					// to 200 px; collapsing from 200 gives 80 − 200 = −120.
					deltaValue = contentText.getLineHeight()
							* contentText.getLineCount() - startValue;
					tv_spread.setText("收起");
				} else {
					deltaValue = contentText.getLineHeight() * 2 - startValue;
					tv_spread.setText("全文");
				}
				Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						// Each frame sets an explicit pixel height, the start plus the share of
						// the delta given by the interpolated time, across the 350 ms duration.
						contentText.setHeight((int) (startValue + deltaValue
								* interpolatedTime));
					}
				};
				animation.setDuration(durationMillis);
				contentText.startAnimation(animation);

			}
		});

		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, OrderDetaiActivity.class);
				intent.putExtra("id", bean.id);
				intent.putExtra("flag", true);

				mContext.startActivity(intent);
			}
		});
		// A null date or a parse error is swallowed and leaves publishDate's text empty.
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			publishDate.setText(Tools.showTime(df.parse(bean.publishDate),
					"yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			publishDate.setText("");
		}

		userName.setText(bean.userName);
		investmentDate.setText(bean.investmentDate);
		investmentAmtRangeDesc.setText(bean.investmentAmtRangeDesc);
		// Avatar and picture load only for non-empty URLs; the avatar goes through the app's
		// mImageLoader, the picture through Universal Image Loader with getOptions2, and a row
		// without a picture hides that view.
		if (!TextUtils.isEmpty(bean.userLogoUrl)) {
			userLogoUrl.setImageUrl(bean.userLogoUrl, App.getInstance().mImageLoader);
		}

		if (!TextUtils.isEmpty(bean.imgUrl)) {
			ImageLoader.getInstance().displayImage(bean.imgUrl, imgUrl,
					App.getInstance().getOptions2());
			imgUrl.setVisibility(View.VISIBLE);
		} else {
			imgUrl.setVisibility(View.GONE);
		}
		// productName and tv_show are restored here when flag is true. tv_show is hidden in the false
		// branch.
		if (flag) {
			tv_show.setVisibility(View.VISIBLE);
			productName.setVisibility(View.VISIBLE);
		} else {
			tv_show.setVisibility(View.GONE);
			productName.setVisibility(View.GONE);
		}
		// For "3", and for "4" with currencyFlag "Y", the first value is sevenDayYield with "%"
		// and the second is netWorth, e.g. "2.5" shows "2.5%"; an empty value or exactly "0" shows
		// "--".
		if ("3".equals(bean.productType)) {
			// C、产品类型,其中3代表现金宝,4代表基金，5代表P2P

			tv_productType.setText("七日年化:");
			tv_productType2.setText("万份收益:");
			tv_productType2.setVisibility(View.VISIBLE);
			netWorth.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(bean.sevenDayYield)&&!"0".equals(bean.sevenDayYield)){
				sevenDayYield.setText(bean.sevenDayYield + "%");
			}else{
				sevenDayYield.setText("--");
			}
			if(!TextUtils.isEmpty(bean.netWorth)&&!"0".equals(bean.netWorth)){
				netWorth.setText(bean.netWorth);
			}else{
				netWorth.setText("--");
			}
			
			tv_show.setText("活期");
		} else if ("5".equals(bean.productType)) {

			// For "5" the first value is netWorth as a percentage and the second is
			// investmentMaturity as given, with no "--" fallback.
			tv_productType.setText("年化收益:");
			tv_productType2.setText("投资期限:");
			tv_productType2.setVisibility(View.VISIBLE);
			netWorth.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(bean.netWorth)&&!"0".equals(bean.netWorth)){
				sevenDayYield.setText(bean.netWorth + "%");
			}else{
				sevenDayYield.setText("--");
			}
			netWorth.setText(bean.investmentMaturity);
			tv_show.setText("p2p");
		} else if ("4".equals(bean.productType)) {
			if ("Y".equals(bean.currencyFlag)) {

				tv_productType.setText("七日年化:");
				tv_productType2.setText("万份收益:");
				tv_productType2.setVisibility(View.VISIBLE);
				netWorth.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(bean.sevenDayYield)&&!"0".equals(bean.sevenDayYield)){
					sevenDayYield.setText(bean.sevenDayYield + "%");
				}else{
					sevenDayYield.setText("--");
				}
				if(!TextUtils.isEmpty(bean.netWorth)&&!"0".equals(bean.netWorth)){
					netWorth.setText(bean.netWorth);
				}else{
					netWorth.setText("--");
				}
				tv_show.setText("基金");
			} else {
				// A "4" without currencyFlag "Y" shows only netWorth, without "%", and hides the
				// second label and value.
				tv_productType.setText("成交净值:");
				tv_productType2.setVisibility(View.GONE);
				netWorth.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(bean.netWorth)&&!"0".equals(bean.netWorth)){
					sevenDayYield.setText(bean.netWorth);
				}else{
					sevenDayYield.setText("--");
				}
				tv_show.setText("基金");
			}
		}
		
		userLogoUrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, OrderListActivity.class);
				// Your own avatar opens "orderMyList". Anyone else's opens "orderHerList" with
				// their id. This needs a non-null userId.
				if(App.getInstance().getUserInfo()!=null&&bean.userId.equals(App.getInstance().getUserInfo().id)){
					intent.putExtra("type", "orderMyList");
				}else{
					intent.putExtra("type", "orderHerList");
					intent.putExtra("herId", bean.userId);
				}
				mContext.startActivity(intent);
			}
		});
		
		imgUrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				createBig(bean);
			}
		});

		return convertView;
	}

	/**
	 * Shows dialog_img2 in a transparent CustomDialog sized to the full display width and height
	 * in pixels, with the sizes applied to the window after show(). The large image loads through
	 * the app's mImageLoader only when imgUrl is non-empty; tapping it, tapping outside or
	 * pressing back closes the dialog.
	 */
	public void createBig(OrderBean bean) {
		final CustomDialog dialog = new CustomDialog(mContext, R.style.Transparent,
				R.layout.dialog_img2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		lp.height = mContext.getResources().getDisplayMetrics().heightPixels;
		dialog.getWindow().setAttributes(lp);

		final CustomNetworkImageView big = (CustomNetworkImageView) dialog.findViewById(R.id.iv_big);
		if (!TextUtils.isEmpty(bean.imgUrl)) {
			big.setImageUrl(bean.imgUrl, App.getInstance().mImageLoader);
		}
		big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

	}

}
