/*
 * Confirms and submits a fund purchase from string extras, using the same layout and flow as
 * ApplyFundDetail3Activity, with the differences shown here. The endpoint comes from
 * URLs.getTransPath("purchase"). The original fee rate is struck through. On success, the server
 * can also send push tags, which are re-registered with JPush before the result screen opens.
 * findViews fills the view fields that init and addListeners read. init stores the extras, which
 * purchase and the success listener read later. The second button skips the request and opens
 * ApplyResultActivity with no extras.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ApplyFundDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView tv_top_title,tv_fundName, tv_applyPrice, tv_feeRate, tv_bankInfo,
			tv_discountFeeRate;
	private View iv_back_operate;
	private Button iv_right_operate, btn_bind,btn_bind2;
	private EditText et_trade_pwd;
	private LinearLayout ll_showpwd, ll_pay_show;
	private TextView tv_pay_show;
	/**
	 * Filled in init from the launching Intent and reused when the request and the result Intent
	 * are built.
	 */
	private String fundCode, fundName,channelCode, bankAccount, bankHeadOffice,price,feeRate,discountFeeRate;
	/**
	 * Password taken from the field on confirm and read by purchase for the JSON body.
	 */
	private String trade_pwd;

	@Override
	public int getMianLayout() {
		return R.layout.act_apply_fund_detail;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = (View) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind2 = (Button) findViewById(R.id.btn_bind2);
		ll_showpwd = (LinearLayout) findViewById(R.id.ll_showpwd);
		ll_pay_show = (LinearLayout) findViewById(R.id.ll_pay_show);
		tv_pay_show = (TextView) findViewById(R.id.tv_pay_show);
		tv_fundName =(TextView) findViewById(R.id.tv_fundName);
		tv_discountFeeRate = (TextView) findViewById(R.id.tv_discountFeeRate);
		tv_applyPrice = (TextView) findViewById(R.id.tv_applyPrice);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		tv_feeRate = (TextView) findViewById(R.id.tv_feeRate);
		et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);
		// Strikes through the original rate, so when it differs from the discounted rate both
		// appear with the old one crossed out. setFlags replaces the paint's whole flag set with
		// this one value.
		tv_feeRate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

	}
	/**
	 * Makes tv_phone open the dialer with a fixed number; ACTION_DIAL lets the user place the
	 * call.
	 */
	private void showPhone(){
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Intent intent3 =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+"400-000-0000"));  
				    startActivity(intent3);
				}
			});
	}

	@Override
	public void init() {
		tv_top_title.setText("申购基金");
		if (getIntent() != null){
			fundCode = getIntent().getStringExtra("fundCode");
			fundName = getIntent().getStringExtra("fundName");
			channelCode = getIntent().getStringExtra("channelCode");
			bankAccount = getIntent().getStringExtra("bankAccount");
			bankHeadOffice = getIntent().getStringExtra("bankHeadOffice");
			price = getIntent().getStringExtra("price");
			feeRate = getIntent().getStringExtra("feeRate");
			discountFeeRate = getIntent().getStringExtra("discountFeeRate");
			tv_fundName.setText(fundName);
			tv_applyPrice.setText(Tools.customFormat(price));
			
			// When feeRate is empty, neither rate view is changed. Equal rates hide the
			// struck-through view, so "0.15%" against "0.15%" shows a single rate, while "0.15%"
			// against "0.06%" shows both.
			if (!TextUtils.isEmpty(feeRate)) {
				if (feeRate.equals(discountFeeRate)) {
					tv_feeRate.setVisibility(View.GONE);
				}else {
					tv_feeRate.setVisibility(View.VISIBLE);
				}
				tv_feeRate.setText(feeRate);
				tv_discountFeeRate.setText(discountFeeRate);
			}
			// The bank name is joined to the account after Tools.getProtectedMobile; the success
			// listener builds the same string again for the result screen.
			tv_bankInfo.setText(bankHeadOffice+Tools.getProtectedMobile(bankAccount));
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		btn_bind2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_bind:
				// Trimming means an all-space entry counts as empty. Lengths outside 6 to 20 show
				// a toast, and the break ends the click with no request sent.
				trade_pwd = et_trade_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(trade_pwd)) {
					showToast("请输入交易密码");
					break;
				}
				if (trade_pwd.length() < 6 || trade_pwd.length() > 20) {
					showToast("交易密码为6-20位非空字符");
					break;
				}
			purchase();
			break;
		
		case R.id.btn_bind2:
			// Closes the earlier screens and opens ApplyResultActivity with no extras. That screen
			// then gets null for every text, and it hides ll_show because its type is not "0".
			AppManager.getAppManager().finishActivity(ApplyFundActivity.class);
			AppManager.getAppManager().finishActivity(TransFundActivity.class);
			Intent intent = new Intent(activity, ApplyResultActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 基金申购
	 * </p>
	 */
	private void purchase() {
		// The dialog started here is closed by whichever listener the request reaches.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在申购中，请稍后...");
		// Purchase fields are packed into one JSON string under purchaseInfo, beside the token and
		// channelCode form parameters. A JSONException is only printed, and sending continues.
		JSONObject json = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		try {
			json.put("fund_code", fundCode);
			json.put("trade_pwd", trade_pwd);
			json.put("bank_card_no", bankAccount);
			json.put("apply_amount", price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("purchaseInfo", json.toString());
		HttpVolleyRequest<String> volley = new HttpVolleyRequest<String>(this);
		// Unlike ApplyFundDetail3Activity, this screen uses an endpoint fixed by URLs.getTransPath
		// rather than one read from the cache.
		volley.HttpVolleyRequestString(
				URLs.getTransPath("purchase"), params,
				successListener(), errorListener);
	}

	/**
	 * Failure only closes the dialog; the entered password stays in the field.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// The dialog is closed before parsing, so each outcome below leaves the screen
				// usable.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					// An empty or missing errCode counts as acceptance, because optString gives an
					// empty string for a missing key. Only flag "S" then acts.
					if (TextUtils.isEmpty(errCode)) {
						String flag = jsonObject.optString("flag");
						if ("S".equals(flag)) {
							showToast("申购成功");
							Gson gson = new Gson();
							// 标签更新
							String isTagUpdated = jsonObject.optString("isTagUpdated");
							// When isTagUpdated is "Y", the tags are rebuilt from taglist and sent
							// to JPush with the user id as the alias. The LinkedHashSet drops
							// duplicate tags and keeps the server's order. A missing taglist
							// parses to null under Gson, so an empty set is sent.
							if ("Y".equals(isTagUpdated)) {
								List<TagBean> datas = gson.fromJson(jsonObject.optString("taglist"), new TypeToken<List<TagBean>>() {}.getType());
								Set<String> tagSet = new LinkedHashSet<String>();
								if (datas != null && datas.size() > 0) {
									for (TagBean tagBean : datas) {
										tagSet.add(tagBean.tag);
									}
								}
								// The JPush call is skipped when no user info is present.
								if (App.getInstance().getUserInfo() != null) {
									JPushInterface.setAliasAndTags(getApplicationContext(), App.getInstance().getUserInfo().id, tagSet, null);
								}
							}
							
							// Asks AppManager to close the earlier screens of this flow, then
							// opens the result screen with type "0" and the response dates, and
							// finishes this screen.
							AppManager.getAppManager().finishActivity(ApplyFundActivity.class);
							AppManager.getAppManager().finishActivity(TransFundActivity.class);
							AppManager.getAppManager().finishActivity(PTPAccountDetailActivity.class);
							Intent intent = new Intent(activity, ApplyResultActivity.class);
							intent.putExtra("fundName", fundName);
							intent.putExtra("type", "0");
							intent.putExtra("title", "申购提交成功");
							intent.putExtra("price", Tools.customFormat(price));
							intent.putExtra("createdDate", jsonObject.optString("createdDate"));
							intent.putExtra("completeDate", jsonObject.optString("completeDate"));
							intent.putExtra("bankInfo", bankHeadOffice+Tools.getProtectedMobile(bankAccount));
							startActivity(intent);
							finish();
						}
					} else {
						// Every error clears the password. "0012" gets createDialog2 with a
						// LoginActivity Intent; other codes show errMsg in a plain dialog.
						et_trade_pwd.setText("");
						if ("0012".equals(errCode)) {
							Intent intent = new Intent(ApplyFundDetailActivity.this, LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg, ApplyFundDetailActivity.this, intent);
						} else if ("CL_2001".equals(errCode)) {
							AlertDialogUtils.createDialog(errMsg, ApplyFundDetailActivity.this);
							et_trade_pwd.setText("");
						} else {
							AlertDialogUtils.createDialog(errMsg, ApplyFundDetailActivity.this);
							et_trade_pwd.setText("");
						}

					}
				} catch (JSONException e) {
					// A body that is not JSON is only printed; the dialog is already closed.
					e.printStackTrace();
				}
			}
		};
	}

}
