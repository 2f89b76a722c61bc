/*
 * Builds the account tab: it binds the views, loads an ad banner once, and on each resume either
 * shows a logged-out overlay or fetches the account summary and the red-dot state. All three POST
 * requests share one response factory keyed by an int. Key 0 fills the asset total, the avatar and
 * the icon badges, key 2 reports to the host through fragmentListener, and key 3 decides the
 * banner. State kept from the key 0 response (assetBean, haveAcount, haveBank) decides what the
 * detail and benmi taps do, so those taps behave differently before and after the first response.
 * The view fields bound in initView are used by initData, initListener and onResume, so initView
 * has to run before them.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.AccountActivity;
import com.soldazo.activity.ActiveActivity;
import com.soldazo.activity.AssetsActivity;
import com.soldazo.activity.BeansActivity;
import com.soldazo.activity.BenMiCouponActivity;
import com.soldazo.activity.BenmiActivity;
import com.soldazo.activity.BindCardActivity;
import com.soldazo.activity.BindIdCardActivity;
import com.soldazo.activity.CaijinActivity;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.MyBankActivity;
import com.soldazo.activity.PTPAccountActivity;
import com.soldazo.activity.RiskActivity;
import com.soldazo.activity.SafeActivity;
import com.soldazo.activity.ScoreActivity;
import com.soldazo.activity.WebView3Activity;
import com.soldazo.activity.lock.GestureVerifyActivity;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.AdInfoBean;
import com.soldazo.bean.AssetBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CircleImageView;
import com.soldazo.views.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every registered view, switching on its id; the login state from App decides
 * several branches.
 */
public class FourFragment extends BaseFragment implements View.OnClickListener {
	RelativeLayout rl_common_title;
	private TextView tv_score;
	private TextView totalAsset;
	private LinearLayout ll_account_detail, ll_safe, ll_detail;
	private TextView ll_active, ll_account_rebate, ll_coupon;
	private LinearLayout ll_bg_show, view_transparent;
	private LinearLayout ll_fund;
	private Button btn_login;
	private TextView tv_right_operate, tv_top_title;
	private TextView tv_ad;
	private LinearLayout ll_add_bank, ll_benmi, ll_risk;
	private CircleImageView userLogoUrl;
	private ImageView iv_back_operate, iv_right_view;
	/**
	 * Null until the first successful index response; the ll_detail tap checks for null before
	 * using it.
	 */
	AssetBean assetBean;

	/**
	 * Both stay "" until an index response sets them; only the exact value "N" triggers a prompt
	 * in the ll_benmi tap, so the empty default goes straight to BenmiActivity.
	 */
	private String haveAcount = "";
	private String haveBank = "";

	/**
	 * Updated in onHiddenChanged: true while the tab is shown, false while hidden.
	 */
	private boolean isShow = true;
	/**
	 * Assigned only by a successful ad response (key 3); the banner row whose tap reads it is made
	 * visible only after that assignment.
	 */
	private AdInfoBean adInfoBean;
	private boolean flag;

	@Override
	public int getMianLayout() {
		return R.layout.frag_four;
	}

	@Override
	public void initView() {
		// The avatar is bound from R.id.iv_photo, which is why onClick matches that id for the
		// avatar tap.
		iv_back_operate = (ImageView) mianView.findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView) mianView.findViewById(R.id.iv_right_view);
		tv_top_title = (TextView) mianView.findViewById(R.id.tv_top_title);
		tv_right_operate = (TextView) mianView.findViewById(R.id.tv_right_operate);

		ll_account_detail = (LinearLayout) mianView.findViewById(R.id.ll_account_detail);
		ll_add_bank = (LinearLayout) mianView.findViewById(R.id.ll_add_bank);
		ll_safe = (LinearLayout) mianView.findViewById(R.id.ll_safe);
		ll_active = (TextView) mianView.findViewById(R.id.ll_active);
		ll_coupon = (TextView) mianView.findViewById(R.id.ll_coupon);
		ll_account_rebate = (TextView) mianView.findViewById(R.id.ll_account_rebate);

		ll_bg_show = (LinearLayout) mianView.findViewById(R.id.ll_bg_show);
		tv_ad = (TextView) mianView.findViewById(R.id.tv_ad);
		tv_score = (TextView) mianView.findViewById(R.id.tv_score);
		totalAsset = (TextView) mianView.findViewById(R.id.totalAsset);

		userLogoUrl = (CircleImageView) mianView.findViewById(R.id.iv_photo);
		view_transparent = (LinearLayout) mianView.findViewById(R.id.view_transparent);

		ll_benmi = (LinearLayout) mianView.findViewById(R.id.ll_benmi);
		ll_risk = (LinearLayout) mianView.findViewById(R.id.ll_risk);
		ll_fund = (LinearLayout) mianView.findViewById(R.id.ll_fund);
		ll_detail = (LinearLayout) mianView.findViewById(R.id.ll_detail);
		btn_login = (Button) mianView.findViewById(R.id.btn_login);
		rl_common_title = (RelativeLayout) mianView.findViewById(R.id.rl_common_title);
	}

	public void setTitle() {
		// Alpha 255 is the maximum on the 0 to 255 scale, so the title bar background is fully
		// opaque; this runs again on every resume and each time the tab is shown.
		rl_common_title.getBackground().setAlpha(255);
	}

	@Override
	public void initData() {
		tv_top_title.setText("账户");
		tv_right_operate.setText("签到");

		userLogoUrl.setVisibility(View.VISIBLE);
		userLogoUrl.setDefaultImagId(R.drawable.yhmz);
		iv_back_operate.setVisibility(View.GONE);
		tv_right_operate.setVisibility(View.VISIBLE);
		tv_right_operate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.signin_andorid), null, null, null);
		// Alpha 180 of 255 makes the overlay roughly 70 percent opaque; it is then hidden until
		// onResume finds no logged-in user.
		view_transparent.getBackground().setAlpha(180);

		view_transparent.setVisibility(View.GONE);

		// The progress dialog opened here is closed by the first response of any key or by any
		// request error, not only by the ad request.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		getAdInfo();
	}

	@Override
	public void initListener() {
		ll_account_detail.setOnClickListener(this);
		ll_safe.setOnClickListener(this);
		ll_active.setOnClickListener(this);
		ll_coupon.setOnClickListener(this);
		ll_account_rebate.setOnClickListener(this);
		ll_bg_show.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		view_transparent.setOnClickListener(this);
		ll_add_bank.setOnClickListener(this);
		tv_score.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		ll_risk.setOnClickListener(this);
		ll_benmi.setOnClickListener(this);
		ll_fund.setOnClickListener(this);
		ll_detail.setOnClickListener(this);
		userLogoUrl.setOnClickListener(this);
		tv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle();
		// Logged out: the overlay covers the page and the total reads "0.00", with no requests
		// sent. Logged in: two independent requests go out (index to key 0, showAccRedIcon to key
		// 2), and their responses can arrive in either order.
		if (App.getInstance().getUserInfo() == null) {
			view_transparent.setVisibility(View.VISIBLE);
			totalAsset.setText("0.00");
		} else {
			index();
			showAccRedIcon();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// super is called after the flag is updated, so isShow is already current for anything the
		// base class does.
		if (!hidden) {
			isShow = true;
			setTitle();
		} else {
			isShow = false;
		}
		super.onHiddenChanged(hidden);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_detail:
			// A total of null, "", "0" or "0.00" makes the tap do nothing; for example "12.50"
			// opens AssetsActivity with assetBean as an extra.
			if (assetBean != null && !TextUtils.isEmpty(assetBean.totalAsset) && !"0".equals(assetBean.totalAsset) && !"0.00".equals(assetBean.totalAsset)) {
				intent = new Intent(activity, AssetsActivity.class);
				intent.putExtra("assetBean", assetBean);
				activity.startActivity(intent);
			}
			break;
		case R.id.btn_login: // 登录
			activity.startActivity(new Intent(activity, LoginActivity.class));
			break;

		case R.id.ll_fund: // 宝米账户
			MobclickAgent.onEvent(activity, "book_test");
			activity.startActivity(new Intent(activity, AccountActivity.class));
			break;
		case R.id.ll_bg_show:
			ll_bg_show.setVisibility(View.GONE);
			// Saving the ad id under the same key used as the request's pageType makes the key 3
			// handler skip this ad on later loads; the banner is hidden first so it disappears at
			// once.
			shareSetting.edit().putString("PTP_AD_PAGE_TYPE04", adInfoBean.id).commit();
			intent = new Intent(activity, WebView3Activity.class);
			intent.putExtra("pageUrl", adInfoBean.destUrl);
			intent.putExtra("type", "1");
			activity.startActivity(intent);
			break;
		case R.id.iv_back_operate: // 返回
			// The back arrow and the avatar both send code 5 to the host.
			fragmentListener.onClickListener(5);
			break;
		case R.id.ll_coupon: // 宝米券
			// Logged-out taps on the coupon and activity rows are ignored, while the rebate row
			// below sends the user to LoginActivity instead.
			if (App.getInstance().getUserInfo() != null) {
				MobclickAgent.onEvent(activity, "book_quan");
				activity.startActivity(new Intent(activity, BenMiCouponActivity.class));
			}
			break;
		case R.id.iv_photo: // 头像
			fragmentListener.onClickListener(5);
			break;
		case R.id.ll_risk: // 风险等级
			MobclickAgent.onEvent(activity, "book_bank");
			activity.startActivity(new Intent(activity, RiskActivity.class));

			break;
		case R.id.tv_right_operate: // 签到
			activity.startActivity(new Intent(activity, BeansActivity.class));
			break;
		case R.id.ll_account_rebate: // 投资获奖
			if (App.getInstance().getUserInfo() == null) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				MobclickAgent.onEvent(activity, "book_fan");
				activity.startActivity(new Intent(activity, CaijinActivity.class));
			}

			break;

		case R.id.tv_score:
			MobclickAgent.onEvent(activity, "book_dou");
			activity.startActivity(new Intent(activity, ScoreActivity.class));
			break;
		case R.id.ll_active:
			if (App.getInstance().getUserInfo() != null) {
				MobclickAgent.onEvent(activity, "book_activity");
				activity.startActivity(new Intent(activity, ActiveActivity.class));
			}

			break;
		case R.id.ll_benmi:
			MobclickAgent.onEvent(activity, "book_mi");
			// Whether or not a cache map exists, it ends up holding the same three entries; an
			// existing map keeps its other keys.
			if (App.getInstance().getCacheData() != null) {
				Map<String, String> map = App.getInstance().getCacheData();
				map.put("pageType", "3");
				map.put("interfaceUrl", "trade#charge");
				map.put("channelCode", "00001");
				App.getInstance().setCacheData(map);
			} else {
				Map<String, String> cacheData = new HashMap<>();
				cacheData.put("pageType", "3");
				cacheData.put("interfaceUrl", "trade#charge");
				cacheData.put("channelCode", "00001");
				App.getInstance().setCacheData(cacheData);
			}
			// The account check comes first: with haveAcount "N" and haveBank "N" only the
			// open-account dialog shows. This branch uses the fragment's own startActivity, not
			// activity.startActivity as the other branches do.
			if (haveAcount.equals("N")) {
				intent = new Intent(activity, BindIdCardActivity.class);
				intent.putExtra("channelCode", "00001");
				AlertDialogUtils.createDialog2("您的账户还未开通,是否立即开户?", activity, intent);
			} else if (haveBank.equals("N")) {
				intent = new Intent(activity, BindCardActivity.class);
				intent.putExtra("channelCode", "00001");
				AlertDialogUtils.createDialog2("您的账户还未绑定银行卡,是否立即绑定?", activity, intent);
			} else {
				intent = new Intent(activity, BenmiActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.ll_account_detail: // 贷出明细
			MobclickAgent.onEvent(activity, "book_licai");
			activity.startActivity(new Intent(activity, PTPAccountActivity.class));
			break;
		case R.id.ll_add_bank: // 我的银行卡
			MobclickAgent.onEvent(activity, "book_bank");
			activity.startActivity(new Intent(activity, MyBankActivity.class));
			break;
		case R.id.ll_safe: // 安全中心
			MobclickAgent.onEvent(activity, "book_safe");
			activity.startActivity(new Intent(activity, SafeActivity.class));
			break;
		default:
			break;
		}
	}

	// 获取广告信息
	private void getAdInfo() {
		// The pageType value doubles as the preferences key that stores the last dismissed ad id;
		// the response is handled by key 3.
		HttpVolleyRequest<String> httpRequest = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageType", "PTP_AD_PAGE_TYPE04");
		httpRequest.HttpVolleyRequestStringPost(URLs.getTransPath("getAdInfo"), params, successListener(3), errorListener);
	}

	// 首页
	private void index() {
		// Needs a logged-in user because it reads the token; it is only called from onResume after
		// the null check.
		HttpVolleyRequest<String> httpRequest = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		httpRequest.HttpVolleyRequestStringPost(URLs.getTransPath("index"), params, successListener(0), errorListener);
	}

	// 账号红点
	private void showAccRedIcon() {
		// Its response goes to key 2, which passes the red-dot state to the host.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> httpRequest = new HttpVolleyRequest<String>(activity);
		httpRequest.HttpVolleyRequestStringPost(URLs.getTransPath("showAccRedIcon"), params, successListener(2), errorListener);
	}

	/**
	 * Returns a new listener bound to key; each branch parses the body as JSON and treats an empty
	 * errCode as success. The progress dialog is stopped before the switch, whatever the key.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				String errCode = null, errMsg = null;
				Logger.e("TAG", "baseData==" + baseData);
				mDialogHelper.stopProgressDialog();
				switch (key) {
				case 0:
					try {
						JSONObject jObject = new JSONObject(baseData);
						errCode = jObject.optString("errCode");
						errMsg = jObject.optString("errMsg");
						// optString returns "" for a missing field, so a body without errCode
						// counts as success.
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							// The same body is parsed twice: Gson fills assetBean for the
							// asset-detail tap, while the fields below are read directly from
							// jObject.
							assetBean = gson.fromJson(baseData, AssetBean.class);
							view_transparent.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(jObject.optString("userLogoUrl"))) {
								userLogoUrl.setImageUrl(jObject.optString("userLogoUrl"), App.getInstance().mImageLoader);
							}
							totalAsset.setText(jObject.optString("totalAsset"));

							haveAcount = jObject.optString("haveAcount");
							haveBank = jObject.optString("haveBank");

							// Each of the four badges uses its red variant only for "Y"; any other
							// value, including a missing field, restores the plain icon.
							if ("Y".equals(jObject.optString("credit_icon"))) {
								tv_score.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bmdfh_redicon), null, null);
							} else {
								tv_score.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bmdfh), null, null);
							}
							if ("Y".equals(jObject.optString("gift_icon"))) {
								ll_account_rebate.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.fanlih_redicon), null, null);
							} else {
								ll_account_rebate.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.fanlih), null, null);
							}
							if ("Y".equals(jObject.optString("activity_icon"))) {
								ll_active.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.huodl_redicon), null, null);
							} else {
								ll_active.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.huodl), null, null);
							}
							if ("Y".equals(jObject.optString("discount_icon"))) {
								ll_coupon.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bmql_redicon), null, null);
							} else {
								ll_coupon.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bmql), null, null);
							}

							// After each successful summary load, GestureVerifyActivity opens only
							// when App reports the app as backgrounded and the gesture_Flag
							// preference is true; this local flag hides the field of the same
							// name.
							if (App.getInstance().isAppBackGround()) {
								boolean flag = shareSetting.getBoolean("gesture_Flag", false);
								if (flag) {
									Intent intent = new Intent(activity, GestureVerifyActivity.class);
									activity.startActivity(intent);
								}
							}

						} else {
							// For errCode "0012" the stored user is cleared and the overlay comes
							// back; every other error shows errMsg as a toast. This branch catches
							// any Exception, while the other keys catch only JSONException.
							if ("0012".equals(errCode)) {
								userLogoUrl.setDefaultImagId(R.drawable.yhmz);
								App.getInstance().clearUserInfo(null);
								view_transparent.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						// Sets the tv_score icon from showRedIcon, using a different red drawable
						// than key 0 does.
						JSONObject jsonObject = new JSONObject(baseData);
						errCode = jsonObject.optString("errCode");
						errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							if ("Y".equals(jsonObject.optString("showRedIcon"))) {
								tv_score.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bmdfhd), null, null);
							} else {
								tv_score.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bmdfh), null, null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						errCode = jsonObject.optString("errCode");
						errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							// "Y" sends code 8 to the host and anything else sends 9; on an error
							// code nothing is sent.
							if ("Y".equals(jsonObject.optString("showRedIcon"))) {
								fragmentListener.onClickListener(8);
							} else {
								fragmentListener.onClickListener(9);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						errCode = jsonObject.optString("errCode");
						errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							adInfoBean = gson.fromJson(baseData, AdInfoBean.class);
							// The stored id defaults to "", so any ad not yet tapped passes; for
							// example stored "7" with a new ad id "7" leaves the banner as it is.
							String id = shareSetting.getString("PTP_AD_PAGE_TYPE04", "");
							if (!id.equals(adInfoBean.id)) {
								// The position string chooses the layout; any value other than the
								// two named types, including null, takes the fixed-display branch.
								if ("AD_POSITION_TYPE01".equals(adInfoBean.adPosition)) {// 全屏显示
									if (!TextUtils.isEmpty(adInfoBean.imgUrl)) {
									}
								} else if ("AD_POSITION_TYPE02".equals(adInfoBean.adPosition)) {//滚动显示
									if (!TextUtils.isEmpty(adInfoBean.adDescription)) {
										ll_bg_show.setVisibility(View.VISIBLE);
										tv_ad.setText(adInfoBean.adDescription);
										// Only the scrolling position asks for focus on tv_ad; the
										// fixed branch sets the same text without it.
										tv_ad.requestFocus();
									} else {
										ll_bg_show.setVisibility(View.GONE);
									}
								} else {//固定显示
									if (!TextUtils.isEmpty(adInfoBean.adDescription)) {
										ll_bg_show.setVisibility(View.VISIBLE);
										tv_ad.setText(adInfoBean.adDescription);
									} else {
										ll_bg_show.setVisibility(View.GONE);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * Failures only close the progress dialog; nothing is retried or shown, and fields keep their
	 * earlier values.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();

		}
	};

	/**
	 * The OK button closes the dialog and starts LoginActivity from act for result with request
	 * code 1; Cancel closes it and sends code 0 to the host.
	 */
	public void createDialog2(String messgage, final Activity act) {

		final CustomDialog dialog = new CustomDialog(act, R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();

		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);
		cancel.setText("取消");
		ok.setText("登录");

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, LoginActivity.class);
				act.startActivityForResult(intent, 1);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				fragmentListener.onClickListener(0);

			}
		});

	}

}
