/*
 * Confirmation screen for buying a fund with activity money. It shows the fund name, amount, fee
 * rates and bank account passed in the launching intent, and it submits the purchase when btn_bind
 * is pressed. On success it turns itself into a result view with a done button and a share button.
 * Sharing goes through an ActionSheet2 menu whose item index picks the WeChat scene used by
 * wechatShare. findViews must run before init and addListeners, which use the bound views, and
 * init must run before any share because it creates the IWXAPI instance.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.ActionSheet2;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 申购彩金留存详情
 */
@SuppressLint("NewApi")
public class ApplyFundDetail2Activity extends BaseActivity implements
		View.OnClickListener, ActionSheet2.MenuItemClickListener {
	/**
	 * App id handed to WXAPIFactory when the IWXAPI instance is created in init.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 商户的APPID
	/**
	 * Null until init runs; wechatShare calls sendReq on it.
	 */
	private IWXAPI api;
	
	/* 头部控件 */
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button btn_bind;
	private Button btn_bind2;
	private Button btn_share;// 分享
	private EditText et_trade_pwd;
	private TextView tv_fundName;// 基金名称
	private TextView tv_applyPrice;// 金额
	private TextView tv_bankInfo;// 开户行
	private TextView tv_feeRate;
	private TextView tv_show;
	private TextView tv_discountFeeRate;
	private TextView tv_pay_show;
	private LinearLayout ll_pwd;
	private LinearLayout ll_show;
	private String trade_pwd;
	private LinearLayout ll_showpwd;
	private LinearLayout ll_pay_show;
	private String fundName;// 基金名称
	private String price;// 金额
	private String bankAccount;// 银行卡
	private String bankHeadOffice;
	private String channelCode;
	private String fundCode;// 基金代码
	private String feeRate;
	private String discountFeeRate;

	@Override
	public int getMianLayout() {
		return R.layout.act_apply_fund_detail;
	}

	public void findViews() {
		this.tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		this.iv_back_operate = this.findViewById(R.id.iv_back_operate);
		this.iv_right_operate = (Button) this
				.findViewById(R.id.iv_right_operate);
		this.btn_bind = (Button) this.findViewById(R.id.btn_bind);
		this.btn_bind2 = (Button) this.findViewById(R.id.btn_bind2);
		this.btn_share = (Button) this.findViewById(R.id.btn_share);
		this.ll_showpwd = (LinearLayout) this.findViewById(R.id.ll_showpwd);
		this.ll_pay_show = (LinearLayout) this.findViewById(R.id.ll_pay_show);
		this.tv_pay_show = (TextView) this.findViewById(R.id.tv_pay_show);
		this.tv_fundName = (TextView) this.findViewById(R.id.tv_fundName);
		this.tv_applyPrice = (TextView) this.findViewById(R.id.tv_applyPrice);
		this.tv_bankInfo = (TextView) this.findViewById(R.id.tv_bankInfo);
		this.tv_feeRate = (TextView) this.findViewById(R.id.tv_feeRate);
		this.tv_show = (TextView) this.findViewById(R.id.tv_show);
		this.tv_discountFeeRate = (TextView) this
				.findViewById(R.id.tv_discountFeeRate);
		this.et_trade_pwd = (EditText) this.findViewById(R.id.et_trade_pwd);
		this.ll_pwd = (LinearLayout) this.findViewById(R.id.ll_pwd);
		this.ll_show = (LinearLayout) this.findViewById(R.id.ll_show);

		// ll_show is hidden even though tv_show receives its notice text just below.
		ll_show.setVisibility(View.GONE);

		// 提示
		tv_show.setText("活动申购资金由App支付,不会从您的银行卡内扣款");
		tv_show.setTextColor(getResources().getColor(R.color.tv_red));
	}

	public void showActionSheet() {
		// Changes the activity's own theme, not only the menu's, and nothing here sets it back
		// afterwards.
		activity.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet2 menuView = new ActionSheet2(activity);
		menuView.setCancelButtonTitle("取消");// before add items
		// Item order matters: onItemClick maps index 0 to the timeline and index 1 to a chat
		// session.
		menuView.addItems("分享到微信朋友圈", "分享到微信好友");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	private void showPhone() {
		TextView tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:400-000-0000"));
				startActivity(intent);
			}
		});
	}

	public void init() {
		tv_top_title.setText("申购基金");
		// Both password rows are hidden, and the purchase request below sends no password.
		ll_pwd.setVisibility(View.GONE);
		ll_showpwd.setVisibility(View.GONE);
		
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(activity, APP_ID, false);

		// Extras are read only when an intent is present; otherwise the text views keep their
		// layout defaults.
		if (getIntent() != null) {
			fundCode = getIntent().getStringExtra("fundCode");
			fundName = getIntent().getStringExtra("fundName");
			channelCode = getIntent().getStringExtra("channelCode");
			bankAccount = getIntent().getStringExtra("bankAccount");
			bankHeadOffice = getIntent().getStringExtra("bankHeadOffice");
			price = getIntent().getStringExtra("price");
			feeRate = getIntent().getStringExtra("feeRate");
			discountFeeRate = getIntent().getStringExtra("discountFeeRate");

			tv_fundName.setText(fundName);
			tv_applyPrice.setText(price);
			// Rates are shown only when feeRate is non-empty. When feeRate equals discountFeeRate,
			// the original rate is hidden so that a single rate appears. For example, 0.15%
			// against 0.15% hides tv_feeRate, while 1.5% against 0.15% shows both.
			if(!TextUtils.isEmpty(feeRate)){
				if(feeRate.equals(discountFeeRate)){
					tv_feeRate.setVisibility(View.GONE);
				}else{
					tv_feeRate.setVisibility(View.VISIBLE);
				}
				tv_feeRate.setText(feeRate);
				tv_discountFeeRate.setText(discountFeeRate);
			}
			// Bank name followed by the account number passed through Tools.getProtectedMobile; a
			// null bankHeadOffice is concatenated as the text null.
			tv_bankInfo.setText(bankHeadOffice
					+ Tools.getProtectedMobile(bankAccount));
		}
	}

	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		btn_bind2.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			purGiftFund();
			break;
		case R.id.btn_bind2:
			// btn_bind2 becomes visible only after a successful purchase. It asks AppManager to
			// finish the five listed screens, then closes this one.
			AppManager.getAppManager().finishActivity(ApplyFundActivity.class);
			AppManager.getAppManager().finishActivity(TransFundActivity.class);
			AppManager.getAppManager().finishActivity(AccountActivity.class);
			AppManager.getAppManager().finishActivity(WebView2Activity.class);
			AppManager.getAppManager().finishActivity(BenMiCouponActivity.class);
			finish();
			break;
		case R.id.btn_share: // 分享
			showActionSheet();
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}

	/**
	 * 申购彩金留存
	 */
	private void purGiftFund() {

		// The dialog opened here is closed by either listener.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在购买活动基金中，请稍后...");

		HashMap<String, String> paramsPost = new HashMap<String, String>();
		// Only the token and fundCode are sent; unlike the coupon screen, no giftAssetId goes with
		// this request.
		paramsPost.put("token", App.getInstance().getUserInfo().token);
		paramsPost.put("fundCode", fundCode);

		HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(this);
		mRequest.HttpVolleyRequestStringPost(URLs.getTransPath("purGiftFund"),
				paramsPost, successListener(), errorListener);
	}

	/**
	 * Handles the purchase reply: an empty errCode with flag S switches the layout to its result
	 * state, and any errCode shows errMsg in a dialog.
	 */
	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					if (TextUtils.isEmpty(errCode)) {
						if ("S".equals(jsonObject.optString("flag"))) {
							showToast("申购成功");
							// The title is assigned twice in this block; the later value, 交易信息, is
							// the one left on screen.
							tv_top_title.setText("提交成功");
							ll_showpwd.setVisibility(View.GONE);
							btn_bind.setVisibility(View.GONE);
							btn_bind2.setVisibility(View.VISIBLE);
							btn_share.setVisibility(View.VISIBLE);
							tv_top_title.setText("交易信息");
							ll_pay_show.setVisibility(View.VISIBLE);
							tv_pay_show.setText("提交成功");
						}
					} else {
						// errCode 0012 shows a dialog built with a LoginActivity intent and leaves
						// the password field untouched.
						if ("0012".equals(errCode)) {
							Intent intent = new Intent(
									ApplyFundDetail2Activity.this,
									LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg,
									ApplyFundDetail2Activity.this, intent);
						} else if ("CL_2001".equals(errCode)) {
							AlertDialogUtils.createDialog(errMsg,
									ApplyFundDetail2Activity.this);
							// For CL_2001 and any other non-0012 code, the password field is
							// emptied after the dialog is shown.
							et_trade_pwd.setText("");
						} else {
							AlertDialogUtils.createDialog(errMsg,
									ApplyFundDetail2Activity.this);
							et_trade_pwd.setText("");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * A failed request only closes the progress dialog, with no message and no retry.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public void onItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0:// 分享到微信朋友圈
			wechatShare(1);
			break;
		case 1:// 分享到微信好友
			wechatShare(0);
			break;
		}
	}

	/**
	 * flag 0 sends to a chat session, and any other value sends to the timeline.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The link carries the current user's id as user_id, so getUserInfo must return a non-null
		// object here or this line throws.
		webpage.webpageUrl = "http://www.app.example/fundService/activity/sale?user_id="+App.getInstance().getUserInfo().id;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "来点财选基金，上线送现金！";
		msg.description = "最好的基金搜索平台，送您8888元去买基金";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_88);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A fresh millisecond timestamp tags each request's transaction.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// The boolean result of sendReq is ignored, so a failed hand-off to WeChat is not reported
		// to the user.
		api.sendReq(req);
	}
}
