/*
 * Shows one investment project's details, fetched from the server with the projectId extra, and
 * lets the user invest, pick a coupon or open related pages. init uses the views that findViews
 * looks up, then posts the detail request. The reply is parsed into productBean and written into
 * those views. Click handlers read productBean's login and bid flags before posting the invest
 * request or opening other screens. A coupon picked on another screen is stored in discountCode,
 * which the invest request then sends. Every request shares one keyed success-listener factory and
 * one error listener, which only closes the progress dialog.
 */
package com.soldazo.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.PTPDetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title, projectName, publishDate, bidEndDate,
			platformName, annualInterestRate, investMonth, minInvestAmt,
			currentFinancingAmt, orderShareCount, usableDiscountDesc, tv_show,
			bidStatus;
	private ImageView platformLogoUrl,iv_back_operate;
	private LinearLayout ll_coupon;
	private Button btn_invest, iv_right_operate;
	private TextView tv_order;
	/**
	 * Read from the launching Intent and sent as "projectId" with both the detail and invest
	 * requests; the share screens also receive it.
	 */
	private String projectId;
	/**
	 * Set only by a coupon-screen result (request 2, result 3); gotoInvest sends it only when
	 * non-empty.
	 */
	private String discountCode;
	private String discountDesc;
	/**
	 * Stays null until the first detail reply parses, which is why several click branches return
	 * early when it is null.
	 */
	private PTPDetailBean productBean;
	LayoutInflater inflater;
	@Override
	public void findViews() {
		iv_back_operate=(ImageView)findViewById(R.id.iv_back_operate);
		platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		projectName = (TextView) findViewById(R.id.projectName);
		annualInterestRate = (TextView) findViewById(R.id.annualInterestRate);
		investMonth = (TextView) findViewById(R.id.investMonth);
		minInvestAmt = (TextView) findViewById(R.id.minInvestAmt);
		publishDate = (TextView) findViewById(R.id.publishDate);
		bidStatus = (TextView) findViewById(R.id.bidStatus);
		usableDiscountDesc = (TextView) findViewById(R.id.usableDiscountDesc);
		tv_show = (TextView) findViewById(R.id.tv_show);
		currentFinancingAmt = (TextView) findViewById(R.id.currentFinancingAmt);
		bidEndDate = (TextView) findViewById(R.id.bidEndDate);
		platformName = (TextView) findViewById(R.id.platformName);
		orderShareCount = (TextView) findViewById(R.id.orderShareCount);
		btn_invest = (Button) findViewById(R.id.btn_invest);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		tv_order = (TextView) findViewById(R.id.tv_order);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_invest.setOnClickListener(this);
		ll_coupon.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		orderShareCount.setOnClickListener(this);
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_p2p_detail;
	}

	@Override
	public void init() {
		tv_top_title.setText("产品详情");
		iv_right_operate.setText("更多");
		iv_back_operate.setImageResource(R.drawable.back);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller must put projectId as a String extra, because the cast fails on any other
		// serializable type.
		projectId = (String) getIntent().getSerializableExtra("projectId");
		// The dialog opened here is closed by whichever listener the detail request reaches.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		getDetailPTP();
	}

	private void getDetailPTP() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("projectId", projectId);
		// Without a logged-in user, only projectId is posted.
		if (App.getInstance().getUserInfo() != null)
			params.put("token", App.getInstance().getUserInfo().token);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("getDetailPTP"), params, successListener(0),
				errorListener);
	}

	/**
	 * Posts the purchase request; its reply goes to key 1 of successListener, which opens the
	 * returned page or reports the error.
	 */
	private void gotoInvest() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("projectId", projectId);
		if (App.getInstance().getUserInfo() != null)
			params.put("token", App.getInstance().getUserInfo().token);
		if (!TextUtils.isEmpty(discountCode))
			params.put("discountCode", discountCode);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("gotoInvest"), params, successListener(1),
				errorListener);
	}

	/**
	 * On a network or server failure, only the dialog is closed, so the screen keeps whatever it
	 * last showed and no message appears.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * Builds a listener whose key picks the parsing: 0 for the detail reply, 1 for the invest
	 * reply. Any other key, such as 2 or 3 from addPtp and removePtp, only closes the dialog and
	 * logs the body.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty errCode counts as success. A detail reply that has an errCode
						// changes no view.
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							// Gson fills PTPDetailBean fields by matching JSON names from the
							// whole reply body.
							productBean = gson.fromJson(baseData,
									PTPDetailBean.class);
							if (productBean != null) {
								// Empty text fields are shown as "--" here, and the date and
								// amount fields further down use "- -".
								if (TextUtils.isEmpty(productBean.projectName))
									projectName.setText("--");
								else
									projectName
											.setText(productBean.projectName);
								if (TextUtils.isEmpty(productBean.bidStatus))
									bidStatus.setText("--");
								else
									bidStatus.setText(productBean.bidStatus);
								if (TextUtils.isEmpty(productBean.platformName))
									platformName.setText("--");
								else
									platformName
											.setText(productBean.platformName);
								// The share count is followed by the label "条晒单" (share posts),
								// and this view also opens the share list when tapped.
								orderShareCount.setText(productBean.orderShareCount
										+ "条晒单");
								// Only an exact "N" hides the coupon row and the invest button.
								// Any other value, or a missing one, shows them.
								if ("N".equals(productBean.isBidable)) {
									ll_coupon.setVisibility(View.GONE);
									btn_invest.setVisibility(View.GONE);
								} else {
									ll_coupon.setVisibility(View.VISIBLE);
									btn_invest.setVisibility(View.VISIBLE);
								}
								if (TextUtils.isEmpty(productBean.templateUrl)) 
									iv_right_operate.setVisibility(View.GONE);
								else
									iv_right_operate.setVisibility(View.VISIBLE);

								// When logged out, the coupon status asks the user to log in to
								// view it ("登录后查看") and the coupon description is cleared.
								if ("N".equals(productBean.isLogined)) {
									tv_show.setText("登录后查看");
									usableDiscountDesc.setText("");
								} else {
									if (productBean.usableDiscountNum > 0) {
										usableDiscountDesc
												.setText(productBean.usableDiscountDesc);
										usableDiscountDesc.setBackgroundResource(R.color.tv_red);
									} else {
										usableDiscountDesc.setText("暂无可用优惠券");
										usableDiscountDesc.setBackgroundResource(R.color.tv_gray3);
									}
									// With no used-coupon text and no usable coupons, tv_show
									// keeps whatever it showed before, for example a description
									// chosen earlier.
									if (TextUtils
											.isEmpty(productBean.usedDiscountDesc)) {
										if (productBean.usableDiscountNum > 0)
											tv_show.setText("未使用");
									} else {
										tv_show.setText(productBean.usedDiscountDesc);
									}
								}
								if (TextUtils
										.isEmpty(productBean.publishTime))
									publishDate.setText("- -");
								else
									publishDate
											.setText(productBean.publishTime);
								if (TextUtils.isEmpty(productBean.bidEndDate))
									bidEndDate.setText("- -");
								else
									bidEndDate.setText(productBean.bidEndDate);
								// The amount is shown in units of ten thousand yuan, so "50"
								// displays as "50万元".
								if (TextUtils
										.isEmpty(productBean.currentFinancingAmt))
									currentFinancingAmt.setText("- -");
								else
									currentFinancingAmt
											.setText(productBean.currentFinancingAmt
													+ "万元");
								// A rate of "8.5" displays as "8.5%".
								if (TextUtils
										.isEmpty(productBean.annualInterestRate))
									annualInterestRate.setText("- -");
								else
									annualInterestRate
											.setText(productBean.annualInterestRate
													+ "%");
								// A positive month count wins over days. For example, investMonth
								// "3" shows "3个月", while "0" with investDays 15 shows "15天". An
								// empty investMonth leaves the view as it was.
								if (!TextUtils.isEmpty(productBean.investMonth)) {
									if (Integer.parseInt(productBean.investMonth) > 0) {
										investMonth.setText(productBean.investMonth+ "个月");
									} else {
										investMonth.setText(productBean.investDays + "天");
									}
								}
								// A missing minimum is shown as "¥0.00"; otherwise the server
								// string is prefixed with "¥" as is.
								if (TextUtils.isEmpty(productBean.minInvestAmt)) 
									minInvestAmt.setText("¥0.00");
								else
									minInvestAmt.setText("¥" + productBean.minInvestAmt);
								if (!TextUtils.isEmpty(productBean.templateUrl)) 
									iv_right_operate.setVisibility(View.VISIBLE);
								// The logo is loaded only when a URL is present, using the App's
								// shared display options.
								if (!TextUtils.isEmpty(productBean.platformLogoUrl))
									ImageLoader.getInstance().displayImage(
											productBean.platformLogoUrl,
											platformLogoUrl,
											App.getInstance().getOptions2());
							}
						}
					} catch (JSONException e) {
						// A body that is not valid JSON is only logged, and the views stay as they
						// were.
						e.printStackTrace();
					}
					break;
				/** 立即购买 **/
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// On success, the server-supplied destHtmlUrl is opened in
						// FinanceWebViewActivity. Without that URL, the user is told purchase is
						// not available ("暂不可申购").
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject
									.optString("destHtmlUrl"))) {
								Intent i = new Intent(activity,
										FinanceWebViewActivity.class);
								i.putExtra("pageUrl", jsonObject
										.optString("destHtmlUrl"));
								startActivity(i);
							} else {
								showToast("暂不可申购");
							}
						} else {
							// The code "0012" sends the user to LoginActivity, and every other
							// error code shows the server's errMsg.
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,LoginActivity.class));
							} else {
								Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			if (App.getInstance().getUserInfo() != null) {
				if ("N".equals(productBean.isOpptional)) {
					addPtp(productBean.id);
					productBean.isOpptional = "Y";
				} else {
					removePtp(productBean.id);
					productBean.isOpptional = "N";
				}
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
			
		case R.id.iv_back_operate:
			finish();
			break;
		/** 立即购买 **/
		case R.id.btn_invest:
			// Taps made before the detail reply has been parsed are ignored.
			if (productBean == null)
				break;
			// Login is started with request code 1 so that onActivityResult reloads the details
			// once a user exists.
			if ("N".equals(productBean.isLogined))
				startActivityForResult(
						new Intent(activity, LoginActivity.class), 1);
			else if ("N".equals(productBean.isBidable)) {
				showToast("该产品无法购买");
			} else
				gotoInvest();
			break;
		case R.id.iv_right_operate:
			if (productBean == null)
				break;
			// The page URL is templateUrl plus query parameters. For example, templateUrl T,
			// projectId 7 and no user give "T?projectId=7&token=".
			Intent ii = new Intent(activity, WebView3Activity.class);
			ii.putExtra("pageUrl", productBean.templateUrl + "?projectId="
					+ projectId + "&token="
					+ (App.getInstance().getUserInfo() != null
							? App.getInstance().getUserInfo().token : ""));
			ii.putExtra("title",
					"产品详情");
			ii.putExtra("type", "1");
			startActivity(ii);
			break;
		case R.id.tv_comment:
			Intent iii = new Intent(activity, CommentActivity.class);
			iii.putExtra("id", productBean.id);
			iii.putExtra("type", "addPtpComment");
			startActivity(iii);
			break;
		case R.id.platformLogoUrl:
			Intent iiii = new Intent(activity, PlatformDetailActivity.class);
			iiii.putExtra("platformId", productBean.platformId);
			startActivity(iiii);
			break;
		/** 评论列表 **/
		case R.id.ll_comment:
			if ("0".equals(productBean.commentCount)
					&& "0".equals(productBean.orderShareCount)) {
				showToast("暂无内容");
			} else {
				Intent iString = new Intent(activity, UserOptActivity.class);
				iString.putExtra("id", productBean.id);
				iString.putExtra("type", "commentPtpList");
				iString.putExtra("shareListUrl", "projectShareList");
				startActivity(iString);
			}
			break;
		// Opens the share list for this project by projectId alone, so it works before the details
		// load.
		case R.id.orderShareCount:
			Intent orderShareCount = new Intent(activity,
					OrderListActivity.class);
			orderShareCount.putExtra("type", "projectShareList");
			orderShareCount.putExtra("id", projectId);
			startActivity(orderShareCount);
			break;
		// Opens the share-posting screen, passing the endpoint names it should use to load and
		// submit a post for this project.
		case R.id.tv_order:
			Intent order = new Intent(activity, ShareOrderActivity.class);
			order.putExtra("getUrl", "projectGotoShare");
			order.putExtra("submitUrl", "projectSubmitShare");
			order.putExtra("type", "5");
			order.putExtra("productId", projectId);
			startActivity(order);
			break;
		// A logged-out user is sent to login. A logged-in user gets the coupon list (request 2)
		// only when at least one coupon is usable.
		case R.id.ll_coupon:
			if (productBean == null)
				break;
			if ("N".equals(productBean.isLogined))
				startActivityForResult(
						new Intent(activity, LoginActivity.class), 1);
			else {
				if (productBean.usableDiscountNum > 0) {
					startActivityForResult(new Intent(activity,
							HistoryCouponActivity.class), 2);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login attempt, the details are reloaded only if a user is now set. Cancelling
		// the login leaves the page unchanged.
		if (requestCode == 1&& App.getInstance().getUserInfo() != null)
			getDetailPTP();
		// A coupon pick counts only with result code 3 and data. discountCode is then replaced,
		// and tv_show changes only when a description came back.
		if (requestCode == 2 && resultCode == 3 && data != null) {
			// A returned empty or missing code means gotoInvest sends no discountCode.
			discountCode = data.getStringExtra("discountCode");
			discountDesc = data.getStringExtra("discountDesc");
			if (!TextUtils.isEmpty(discountDesc))
				tv_show.setText(discountDesc);
		}
	}

	/** 添加自选 **/
	private void addPtp(String productId) {
		// Reads the token without a null check, so callers must first make sure a user is logged
		// in, as the onClick branch does.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("addPtp"), params, successListener(2),
				errorListener);
	}

	/** 删除自选 **/
	private void removePtp(String productId) {
		// Same request shape as addPtp, sent to removePtp; its reply goes to key 3, which only
		// closes the dialog and logs.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("removePtp"), params, successListener(3),
				errorListener);
	}

	/**
	 * A pull-down reloads the details through getDetailPTP without opening the progress dialog; a
	 * pull-up does nothing.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			getDetailPTP();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		}
	};
}
