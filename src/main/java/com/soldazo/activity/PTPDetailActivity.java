/*
 * Shows one P2P product's detail screen: init reads projectId from the launching Intent and calls
 * getDetailPTP, whose response stores productBean and fills the name, rate, term, coupon, star and
 * comment views. Each network call goes through HttpVolleyRequest with a successListener keyed by
 * request kind (0 detail, 1 invest, 2 add to watchlist, 3 remove, 4 fetch own face rating, 5
 * submit face rating) plus the shared errorListener, and both stop the progress dialog and the
 * pull-to-refresh spinner. Most clicks read productBean, so onClick drops them until the detail
 * has loaded. Login and coupon screens report back through onActivityResult, which reloads the
 * detail or stores discountCode for the next gotoInvest call.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.CommentAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CommentBean;
import com.soldazo.bean.PTPDetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2P详情
 */

public class PTPDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back_operate, platformLogoUrl;
	private ImageView start;
	private TextView tv_top_title;
	private TextView projectName;
	private TextView bidStatus;
	private TextView platformName;
	private TextView highOpinionCount;
	private TextView negativeCount;
	private TextView commentCount;
	private TextView orderShareCount;
	private Button btn_invest;
	private Button iv_right_operate;
	private LinearLayout ll_coupon;
	private LinearLayout ll_xing;
	private TextView usableDiscountDesc;
	private TextView tv_show;
	private ImageView iv_show;
	private MyListView lv_commentList;
	private TextView tv_show2;
	private TextView tv_comment;
	private LinearLayout ll_comment;
	private TextView annualInterestRate;
	private TextView investMonth;
	private TextView currentFinancingAmt;
	private TextView minInvestAmt;
	private TextView publishDate;
	private TextView bidEndDate;
	private TextView tv_face;
	private TextView tv_order;
	private PullToRefreshScrollView pulltorefreshscrollview;
	LayoutInflater inflater;

	/**
	 * Wraps listData itself, so the detail handler refreshes comments by clearing and refilling
	 * that same list and then calling notifyDataSetChanged.
	 */
	private CommentAdapter adapter;
	private List<CommentBean> listData = new ArrayList<CommentBean>();
	/**
	 * Null until the first detail response parses; each refresh replaces it, and onClick uses it
	 * both as data and as a loaded-yet flag.
	 */
	private PTPDetailBean productBean;

	/**
	 * Taken from the "projectId" extra and sent as "projectId" or "id" depending on the endpoint;
	 * it stays null if the extra is missing.
	 */
	private String projectId;

	/**
	 * Set from the coupon picker's result and cleared when a detail response reports no used
	 * discount; gotoInvest sends it only when non-empty.
	 */
	private String discountCode;
	private String discountDesc;

	/**
	 * Must run before addListeners and init, since both dereference the view fields bound here.
	 */
	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
		start = (ImageView) findViewById(R.id.start);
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
		highOpinionCount = (TextView) findViewById(R.id.highOpinionCount);
		negativeCount = (TextView) findViewById(R.id.negativeCount);
		orderShareCount = (TextView) findViewById(R.id.orderShareCount);
		btn_invest = (Button) findViewById(R.id.btn_invest);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		ll_xing = (LinearLayout) findViewById(R.id.ll_xing);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		lv_commentList = (MyListView) findViewById(R.id.lv_commentList);
		tv_show2 = (TextView) findViewById(R.id.tv_show2);
		commentCount = (TextView) findViewById(R.id.commentCount);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_face = (TextView) findViewById(R.id.tv_face);
		tv_order = (TextView) findViewById(R.id.tv_order);
		pulltorefreshscrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_invest.setOnClickListener(this);
		ll_coupon.setOnClickListener(this);
		start.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		tv_face.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		pulltorefreshscrollview.setOnRefreshListener(onRefresh);
		// Position arg2 indexes listData directly, so the list has to hold exactly the rows the
		// adapter shows.
		lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
				Intent intent = new Intent(activity, CommentDetailActivity.class);
				intent.putExtra("id", listData.get(arg2).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_ptp_detail;
	}

	/**
	 * Starts the progress dialog before the first request; whichever listener answers closes it.
	 */
	@Override
	public void init() {
		tv_top_title.setText("产品详情");
		iv_right_operate.setText("更多");
		iv_back_operate.setImageResource(R.drawable.back);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The extra is cast to String; any other Serializable type would make this cast throw.
		projectId = (String) getIntent().getSerializableExtra("projectId");
		// Only pulling from the top is enabled, which is why onPullUpToRefresh can stay empty.
		pulltorefreshscrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new CommentAdapter(listData, activity);
		lv_commentList.setAdapter(adapter);
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		getDetailPTP();
	}

	/**
	 * A pull-down re-runs the detail request without a progress dialog; the listeners end the
	 * refresh animation via onRefreshComplete.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			getDetailPTP();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		}
	};

	/**
	 * The token is added only for a logged-in user, so the same call serves guests; the response
	 * is handled under key 0.
	 */
	@SuppressWarnings("unchecked")
	private void getDetailPTP() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(PTPDetailActivity.this);
		params.put("projectId", projectId);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getDetailPTP"), params, successListener(0), errorListener);

	}

	/**
	 * The coupon code goes along only when one is stored, so after a refresh clears it the invest
	 * request carries no discount; the response is handled under key 1.
	 */
	private void gotoInvest() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(PTPDetailActivity.this);
		params.put("projectId", projectId);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		if (!TextUtils.isEmpty(discountCode))
			params.put("discountCode", discountCode);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("gotoInvest"), params, successListener(1), errorListener);

	}

	/**
	 * Uses the non-Post string request with the project id under "id"; key 4 answers by opening
	 * createDialog with the user's current rating.
	 */
	private void getPtpMySpcomment() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(PTPDetailActivity.this);
		params.put("id", projectId);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("getPtpMySpcomment"), params, successListener(4), errorListener);

	}

	//type 1.笑脸 0没有笑脸 2哭脸
	private void doPtpSpcomment(String type) {
		// Key 5 handles the answer; createDialog only ever passes "1" or "2" as type.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(PTPDetailActivity.this);
		params.put("id", projectId);
		params.put("type", type);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("doPtpSpcomment"), params, successListener(5), errorListener);

	}


	/**
	 * Highlights the rating in flag and sends a new one only when the tapped face differs from it.
	 * For example, with flag "1" the smile shows icon_smilie2 and tv_ok turns red; tapping the
	 * smile just dismisses, while tapping the cry sends doPtpSpcomment("2"). A flag other than
	 * "0", "1" or "2" leaves the layout's default images and colours.
	 */
	public void createDialog(final String flag) {
		final CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog_style,
				R.layout.face_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		final TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
		final TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
		final ImageView iv_smilie = (ImageView) dialog.findViewById(R.id.iv_smilie);
		final ImageView iv_cry = (ImageView) dialog.findViewById(R.id.iv_cry);
		final LinearLayout ll_smilie = (LinearLayout) dialog.findViewById(R.id.ll_smilie);
		final LinearLayout ll_cry = (LinearLayout) dialog.findViewById(R.id.ll_cry);
		if ("0".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry1);
			iv_smilie.setImageResource(R.drawable.icon_smilie1);
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_gray));
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
		} else if ("1".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry1);
			iv_smilie.setImageResource(R.drawable.icon_smilie2);
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_gray));
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_red));
		} else if ("2".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry2);
			iv_smilie.setImageResource(R.drawable.icon_smilie1);
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_blue));
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
		}
		ll_cry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!"2".equals(flag))
					doPtpSpcomment("2");
			}
		});
		ll_smilie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!"1".equals(flag))
					doPtpSpcomment("1");
			}
		});
	}

	/**
	 * A fresh listener is built per request with key captured, and the dialog and refresh cleanup
	 * runs for every key, including add and remove requests that never started a dialog.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				pulltorefreshscrollview.onRefreshComplete();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
					case 0:
						// 产品详情
						try {
							// An empty errCode means success; a non-empty one leaves the detail
							// views as they were, with no message.
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							if (TextUtils.isEmpty(errCode)) {
								Gson gson = new Gson();
								// Gson maps the whole response onto PTPDetailBean; the comment
								// array is parsed again separately below.
								productBean = gson.fromJson(baseData, PTPDetailBean.class);
								if (productBean != null) {
									if (TextUtils.isEmpty(productBean.projectName))
										projectName.setText("--");
									else
										projectName.setText(productBean.projectName);
									if (TextUtils.isEmpty(productBean.bidStatus))
										bidStatus.setText("--");
									else
										bidStatus.setText(productBean.bidStatus);
									if (TextUtils.isEmpty(productBean.platformName))
										platformName.setText("--");
									else
										platformName.setText(productBean.platformName);
									highOpinionCount.setText(productBean.highOpinionCount);
									negativeCount.setText(productBean.negativeCount);
									commentCount.setText("评论(" + productBean.commentCount + ")");
									orderShareCount.setText("晒单(" + productBean.orderShareCount + ")");
									showStartLevel(productBean.starLevel, ll_xing);
									// Only "N" hides the coupon row and invest button; any other
									// value, null included, shows them.
									if ("N".equals(productBean.isBidable)) {
										ll_coupon.setVisibility(View.GONE);
										btn_invest.setVisibility(View.GONE);
									} else {
										ll_coupon.setVisibility(View.VISIBLE);
										btn_invest.setVisibility(View.VISIBLE);
									}

									if ("N".equals(productBean.isOpptional))//不在自选状态
									{
										//进入详情页面 如果不在自选 自选图标显示加号
										start.setImageResource(R.drawable.icon_add);

									} else {
										//如果在自选 自选图标显示减号
										start.setImageResource(R.drawable.icon_reduce);
									}

									// isLogined is the server's view of the session and decides
									// the coupon text; the invest and coupon clicks check the same
									// field.
									if ("N".equals(productBean.isLogined)) {
										// 未登录
										tv_show.setText("登录后查看");
										usableDiscountDesc.setText("");
									} else {
										if (productBean.usableDiscountNum > 0) {
											// 已登录并有优惠券
											usableDiscountDesc.setText(productBean.usableDiscountDesc);
											usableDiscountDesc.setBackgroundResource(R.color.tv_red);
										} else {
											// 已登录但无优惠券
											usableDiscountDesc.setText("暂无可用优惠券");
											usableDiscountDesc.setBackgroundResource(R.color.tv_gray3);
										}

										// Clearing discountCode here drops a locally picked coupon
										// whenever the server says none is applied, so a refresh
										// can undo an earlier pick.
										if (TextUtils.isEmpty(productBean.usedDiscountDesc)) {
											// 当前优惠券未使用
											discountCode = null;
											if (productBean.usableDiscountNum > 0)
												tv_show.setText("未使用");
											else
												tv_show.setText("");
										} else {
											tv_show.setText(productBean.usedDiscountDesc);
										}
									}
									// A missing commentList changes nothing; an empty array shows
									// the placeholder but keeps the old rows, and only a non-empty
									// array replaces listData.
									if (!TextUtils.isEmpty(jsonObject.optString("commentList"))) {
										List<CommentBean> data = gson.fromJson(
												jsonObject.optString("commentList"),
												new TypeToken<List<CommentBean>>() {
												}.getType());
										if (data.size() > 0) {
											listData.clear();
											listData.addAll(data);
										} else {
											tv_show2.setVisibility(View.VISIBLE);
											iv_show.setVisibility(View.GONE);
										}
										adapter.notifyDataSetChanged();
									}

									// Runs after the comment block, so this decides iv_show's
									// final visibility and overrides the hide above unless both
									// counts are "0".
									if ("0".equals(productBean.commentCount)
											&& "0".equals(productBean.orderShareCount))
										iv_show.setVisibility(View.GONE);
									else
										iv_show.setVisibility(View.VISIBLE);
									publishDate.setText(productBean.publishTime);
									currentFinancingAmt.setText(productBean.currentFinancingAmt
											+ "万元");
									bidEndDate.setText(productBean.bidEndDate);
									annualInterestRate.setText(productBean.annualInterestRate
											+ "%");
									// parseInt needs a numeric string: "3" shows "3个月", while "0"
									// with investDays "15" shows "15天"; an empty value leaves the
									// old text.
									if (!TextUtils.isEmpty(productBean.investMonth)) {
										if (Integer.parseInt(productBean.investMonth) > 0)
											investMonth.setText(productBean.investMonth + "个月");
										else
											investMonth.setText(productBean.investDays + "天");
									}
									if (TextUtils.isEmpty(productBean.minInvestAmt))
										minInvestAmt.setText("¥0.00");
									else
										minInvestAmt.setText("¥" + productBean.minInvestAmt);
									// The "更多" button is only ever made visible here, never hidden
									// again, once a response carries templateUrl.
									if (!TextUtils.isEmpty(productBean.templateUrl))
										iv_right_operate.setVisibility(View.VISIBLE);
									if (!TextUtils.isEmpty(productBean.platformLogoUrl)) {
										ImageLoader.getInstance().displayImage(
												productBean.platformLogoUrl, platformLogoUrl,
												App.getInstance().getOptions2());
									}

									// Posting delays the scroll until the list has laid out, so
									// the view returns to the top after the content grows.
									lv_commentList.post(new Runnable() {
										@Override
										public void run() {
											pulltorefreshscrollview.getRefreshableView()
													.smoothScrollTo(0, 0);
										}
									});
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
					// Success opens the web page from destHtmlUrl; errCode "0012" opens login, and
					// any other code shows errMsg. This branch catches every Exception, not only
					// JSONException.
					case 1:
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							if (TextUtils.isEmpty(errCode)) {
								Intent intent = new Intent(activity, FinanceWebViewActivity.class);
								intent.putExtra("pageUrl", jsonObject.optString("destHtmlUrl"));
								startActivity(intent);
							} else {
								if ("0012".equals(errCode))
									startActivity(new Intent(activity, LoginActivity.class));
								else
									Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Only flag "S" flips isOpptional to "Y" and swaps the icon to minus; an empty
					// errCode with any other flag does nothing.
					case 2:
						try {
							JSONObject json = new JSONObject(baseData);
							String flag = json.optString("flag");
							String errCode = json.optString("errCode");
							if (TextUtils.isEmpty(errCode)) {
								if ("S".equals(json.optString("flag"))) {
									Toast.makeText(activity, "添加自选成功", Toast.LENGTH_SHORT).show();
									productBean.isOpptional = "Y";
									start.setImageResource(R.drawable.icon_reduce);
								}
							} else {
								if ("0012".equals(errCode))
									startActivity(new Intent(activity, LoginActivity.class));
								else
									Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
					// Mirror of key 2: flag "S" sets isOpptional to "N" and restores the plus
					// icon.
					case 3:
						try {
							JSONObject json = new JSONObject(baseData);
							String flag = json.optString("flag");
							String errCode = json.optString("errCode");
							if (TextUtils.isEmpty(errCode)) {
								if ("S".equals(json.optString("flag"))) {
									Toast.makeText(activity, "删除自选成功", Toast.LENGTH_SHORT).show();
									productBean.isOpptional = "N";
									start.setImageResource(R.drawable.icon_add);
								}
							} else {
								if ("0012".equals(errCode))
									startActivity(new Intent(activity, LoginActivity.class));
								else
									Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
					// With no error the flag goes unchanged to createDialog, so the dialog opens
					// only after this lookup succeeds.
					case 4:
						try {
							JSONObject json = new JSONObject(baseData);
							String flag = json.optString("flag");
							String errCode = json.optString("errCode");
							if (TextUtils.isEmpty(errCode)) {
								createDialog(flag);
							} else {
								if ("0012".equals(errCode))
									startActivity(new Intent(activity, LoginActivity.class));
								else
									Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// Success only shows a toast; the stored rating isn't kept here, so the next
					// face tap asks the server again.
					case 5:
						try {
							JSONObject json = new JSONObject(baseData);
							String flag = json.optString("flag");
							String errCode = json.optString("errCode");
							if (TextUtils.isEmpty(errCode)) {
								if ("S".equals(json.optString("flag"))) {
									Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
								}
							} else {
								if ("0012".equals(errCode))
									startActivity(new Intent(activity, LoginActivity.class));
								else
									Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
		};
	}

	/**
	 * Shared by all six requests; it shows no message and only ends the dialog and the refresh
	 * animation.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
			pulltorefreshscrollview.onRefreshComplete();
		}
	};

	// 按星级为每颗星显示整星、半星或空星
	public void showStartLevel(String starLevel, LinearLayout ll) {
		// An empty string or "0" empties every star. Otherwise each child i is full when starLevel
		// − i is more than 0.5, half when it is exactly 0.5, and empty from there on: "3.5" with
		// five stars gives three full, one half, one empty. Any other fraction counts as full, so
		// "3.3" gives four full stars. Every child of ll must be an ImageView.
		if ("".equals(starLevel) || "0".equals(starLevel)) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		} else {
			float xings = Float.parseFloat(starLevel);
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				if (i < xings) {
					if (0.5 == (xings - i)) {
						imageView.setImageResource(R.drawable.icon_xing2);
					} else {
						imageView.setImageResource(R.drawable.icon_xing1);
					}
				} else {
					imageView.setImageResource(R.drawable.icon_xing3);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back, face and share-order don't touch productBean, so they work before the detail
		// loads; every other click is ignored until then.
		if (productBean == null && v.getId() != R.id.iv_back_operate
				&& v.getId() != R.id.tv_face && v.getId() != R.id.tv_order)
			return;
		switch (v.getId()) {
			case R.id.start:
				// Login is checked against the app's stored user, not productBean.isLogined,
				// because addPtp and removePtp read that user's token.
				if (App.getInstance().getUserInfo() != null) {
					// The local flag is flipped only when the server confirms the change.
					if ("N".equals(productBean.isOpptional))//不在自选状态
					{
						// 接口 进入自选
						addPtp(productBean.id);
					} else {
						// 接口 退出自选
						removePtp(productBean.id);
					}
				} else {
					// 用户未登录
					startActivity(new Intent(activity, LoginActivity.class));
				}
				break;
			case R.id.btn_invest:
				// 跳转投资
				if ("N".equals(productBean.isLogined)) {
					startActivityForResult(new Intent(activity, LoginActivity.class), 1);
				} else {
					if ("N".equals(productBean.isBidable)) {
						showToast("该产品无法购买");
					} else {
						gotoInvest();
					}
				}
				break;
			case R.id.tv_comment:
			{
				Intent intent2 = new Intent(activity, CommentActivity.class);
				intent2.putExtra("id", productBean.id);
				intent2.putExtra("type", "addPtpComment");
				startActivity(intent2);
			}
			break;
			// Opens the platform screen with platformId from the loaded detail.
			case R.id.platformLogoUrl:
				// 平台详情
			{
				Intent intent = new Intent(activity, PlatformDetailActivity.class);
				intent.putExtra("platformId", productBean.platformId);
				startActivity(intent);
			}
			break;
			case R.id.ll_comment:
				// When both counts are "0" a toast replaces the list screen, matching the rule
				// that hides iv_show.
				if ("0".equals(productBean.commentCount) && "0".equals(productBean.orderShareCount)) {
					showToast("暂无内容");
				} else {
					Intent intent4 = new Intent(activity, UserOptActivity.class);
					intent4.putExtra("id", productBean.id);
					intent4.putExtra("type", "commentPtpList");
					intent4.putExtra("shareListUrl", "projectShareList");
					startActivity(intent4);
				}
				break;
			case R.id.tv_face:
				getPtpMySpcomment();
				break;
			// Built from projectId alone, which is why the guard lets it through before the detail
			// arrives.
			case R.id.tv_order: {
				Intent order = new Intent(activity, ShareOrderActivity.class);
				order.putExtra("getUrl", "projectGotoShare");
				order.putExtra("submitUrl", "projectSubmitShare");
				order.putExtra("type", "5");
				order.putExtra("productId", projectId);
				startActivity(order);
			}
			break;
			// 关闭
			case R.id.iv_back_operate:
				// 将当前界面关闭
				finish();
				break;
			// Request code 2 opens the coupon history; onActivityResult stores the choice only
			// when that screen returns result code 3.
			case R.id.ll_coupon:
				// 优惠券
				if ("N".equals(productBean.isLogined)) {
					startActivityForResult(new Intent(activity, LoginActivity.class), 1);
				} else {
					if (productBean.usableDiscountNum > 0) {
						Intent intent2 = new Intent(activity, HistoryCouponActivity.class);
						startActivityForResult(intent2, 2);

					}
				}

				break;
			case R.id.iv_right_operate:
				// 更多
			{
				// A guest gets an empty token, so the link ends in "&token="; with projectId "12"
				// the suffix is "?projectId=12&token=".
				String token = App.getInstance().getUserInfo() != null ? App.getInstance().getUserInfo().token : "";
				Intent intent3 = new Intent(activity, WebView3Activity.class);
				intent3.putExtra("pageUrl", productBean.templateUrl + "?projectId=" + projectId + "&token=" + token);
				intent3.putExtra("title", "产品详情");
				intent3.putExtra("type", "1");
				startActivity(intent3);
			}
			break;
		}

	}

	/**
	 * Request code 1 reloads only if a user is now stored, so backing out of login leaves the
	 * screen as it was.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		super.onActivityResult(arg0, arg1, data);
		if (arg0 == 1) {
			if (App.getInstance().getUserInfo() != null) {
				getDetailPTP();
			}
		}
		if (arg0 == 2 && arg1 == 3) {
			if (data != null) {
				// discountCode is stored even when empty, but discountDesc replaces the label only
				// when non-empty.
				discountCode = data.getStringExtra("discountCode");
				discountDesc = data.getStringExtra("discountDesc");
				if (!TextUtils.isEmpty(discountDesc))
					tv_show.setText(discountDesc);
			}
		}
	}

	/**
	 * Assumes a stored user, which the start case checks first; no progress dialog is started, so
	 * the list only changes once key 2 answers.
	 */
	private void addPtp(String productId) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("addPtp"), params, successListener(2), errorListener);
	}

	/**
	 * Same preconditions as addPtp; key 3 answers and restores the plus icon.
	 */
	private void removePtp(String productId) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("removePtp"), params, successListener(3), errorListener);
	}

	/**
	 * Serves pages from the supplied fragment list; the one-argument constructor leaves that list
	 * null, so getItem and getCount need the two-argument form.
	 */
	class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public TabFragmentPagerAdapter(FragmentManager fm,
									   List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
