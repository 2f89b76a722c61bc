/*
 * Links a phone number to an account identified by the unionid in a WeiXinBean passed in the
 * "weiXin" extra, using an SMS verification code. Tapping send validates the number and posts it
 * to sendNewPhoneVCode, and a successful reply starts a 60-second countdown on the send button.
 * Tapping next validates the phone, the code and the agreement checkbox, then posts all three
 * values to bindPhone. Both replies go through successListener, keyed 0 or 1. A registered user is
 * stored, tagged for push, and sent to MainActivity, while anyone else moves on to
 * WeiXinPwdActivity. An SmsContent observer on the SMS provider is given the code field and is
 * unregistered, along with the timer, in onDestroy.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.soldazo.bean.UserBean;
import com.soldazo.bean.WeiXinBean;
import com.soldazo.benmi.finance.broadcastreceiver.SmsContent;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.EditTextUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.EditTextWithClear;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WeiXinRegisterNextActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_top_title, tv_hint,tv_xieyi;
	private View iv_back_operate;
	/**
	 * phone holds the space-free number from the last send or bind tap, and the bind reply
	 * forwards it to the next screen.
	 */
	private String phone, userName, openid, unionid;
	private Button send, next;
	/**
	 * A new timer is created on each successful code request, and onDestroy cancels the current
	 * one.
	 */
	private CountTime countTime;
	private EditTextWithClear et_phone, et_pwd;
	private LinearLayout ll_phone, ll_show;
	private String logoImage = "";
	WeiXinBean weiXinBean;
	private CheckBox checkbox;
	private SmsContent content;

	@Override
	public int getMianLayout() {
		return R.layout.act_register;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		et_phone = (EditTextWithClear) findViewById(R.id.et_phone);
		et_pwd = (EditTextWithClear) findViewById(R.id.et_pwd);
		send = (Button) findViewById(R.id.send);
		next = (Button) findViewById(R.id.next);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// Both buttons start disabled, and only the text watchers in addListeners enable them.
		send.setClickable(false);
		send.setEnabled(false);
		next.setClickable(false);
		next.setEnabled(false);
		// The observer is given the code field and watches the SMS provider including descendant
		// URIs (the true flag), so any change to stored messages reaches it.
		content = new SmsContent(WeiXinRegisterNextActivity.this,
				new Handler(), et_pwd);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
				true, content);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the provider from notifying this activity after it is destroyed, and
		// cancelling the timer stops onTick from touching the send button afterwards.
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		if (countTime != null) {
			countTime.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Shows a one-button message dialog that closes on OK, on back, or on a tap outside.
	 */
	private void createDialog(String messgage) {
		final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog_style,
				R.layout.act_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button button = (Button) dialog.findViewById(R.id.ok);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void init() {
		tv_top_title.setText("手机绑定");
		next.setText("立即绑定");
		checkbox.setVisibility(View.VISIBLE);
		// Send and bind strip spaces before validating, so spacing added to the field never counts
		// toward the 11-digit check.
		EditTextUtils.phoneNumAddSpace(et_phone);

		if (getIntent() != null) {
			// weiXinBean supplies the unionid for bindPhone and is forwarded unchanged to
			// WeiXinPwdActivity.
			weiXinBean = (WeiXinBean) getIntent().getSerializableExtra("weiXin");
		}
	}

	@Override
	public void addListeners() {
		send.setOnClickListener(this);
		next.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		tv_xieyi.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String phone = editable.toString();
				if (TextUtils.isEmpty(phone)) {
					send.setBackgroundResource(R.drawable.general_btn_gray_shape);
					send.setClickable(false);
					send.setEnabled(false);
				} else {
					send.setBackgroundResource(R.drawable.general_btn_blue_shape);
					send.setClickable(true);
					send.setEnabled(true);
				}
			}
		});

		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String pwd = editable.toString();
				if (!TextUtils.isEmpty(pwd)) {
					if (TextUtils.isEmpty(et_phone.getText())) {
						next.setClickable(false);
						next.setEnabled(false);
						next.setBackgroundResource(R.drawable.general_btn_gray_shape);
					} else {
						next.setBackgroundResource(R.drawable.general_btn_blue_shape);
						next.setClickable(true);
						next.setEnabled(true);
					}
				}

				// This check runs last, so it decides the final state: next is enabled only when
				// both fields are non-empty, e.g. clearing the code with a phone present leaves it
				// gray and disabled.
				if (et_phone.getText().toString().length() > 0
						&& et_pwd.getText().toString().length() > 0) {
					next.setBackgroundResource(R.drawable.general_btn_blue_shape);
					next.setClickable(true);
					next.setEnabled(true);
				} else {
					next.setClickable(false);
					next.setEnabled(false);
					next.setBackgroundResource(R.drawable.general_btn_gray_shape);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.cancel:
				et_phone.setText("");
				break;
			case R.id.send:
				// For example, three groups of digits separated by spaces that total 11 digits
				// pass to the request, while 10 digits open the format dialog.
				phone = et_phone.getText().toString().trim().replace(" ", "");
				if (phone.length() == 11) {
					sendNewPhoneVCode();
				} else {
					createDialog("手机号码格式不正确");
				}
				break;
			case R.id.next:
				bindPhone();
				break;
			case R.id.iv_back_operate:
				finish();
				break;
		}
	}

	/**
	 * Drives the send button during the resend wait, keeping it disabled and gray while ticking.
	 */
	private class CountTime extends CountDownTimer {
		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {
			send.setText("重新获取");
			send.setBackgroundResource(R.drawable.general_btn_blue_shape);
			send.setClickable(true);
			send.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			send.setBackgroundResource(R.drawable.general_btn_gray_shape);
			send.setClickable(false);
			send.setEnabled(false);
			// Integer division truncates, so 59,500 ms remaining shows 59 seconds.
			send.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void sendNewPhoneVCode() {
		// Checks an empty number first and then Tools.validatePhone, and only a valid number
		// starts the progress dialog and the request.
		if (phone.equals("")) {
			showToast("手机号不能为空");
		} else if (!Tools.validatePhone(phone)) {
			showToast("请输入正确的手机号");
		} else {
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在发送验证码，请稍后...");
			HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
					activity);
			HashMap<String, String> params = new HashMap<String, String>();
			// The reply is handled by successListener key 0.
			params.put("newPhone", phone);
			httpVolleyRequest.HttpVolleyRequestStringPost(
					URLs.getTransPath("sendNewPhoneVCode"),
					params, successListener(0), errorListener);
		}
	}

	/**
	 * Re-reads the phone from the field rather than trusting the value from the last send tap.
	 */
	private void bindPhone() {
		phone = et_phone.getText().toString().trim().replace(" ", "");
		String pwd = et_pwd.getText().toString().trim();
		if (phone.equals("")) {
			showToast("手机号不能为空");
		} else if (!Tools.validatePhone(phone)) {
			showToast("请输入正确的手机号");
		} else if (pwd.equals("")) {
			showToast("验证码不能为空");
		} else if (pwd.length() < 6) {
			showToast("验证码格式不正确");
		} else if(!checkbox.isChecked()){
			createDialog("请勾选协议");
		} else {
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在请求中，请稍后...");
			HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
					activity);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("validateCode", pwd);
			// The reply is handled by successListener key 1.
			params.put("unionid", weiXinBean.unionid);
			httpVolleyRequest.HttpVolleyRequestStringPost(
					URLs.getTransPath("bindPhone"),
					params, successListener(1), errorListener);
		}
	}

	/**
	 * Builds one listener per request type, and the key chooses the branch after the progress
	 * dialog is stopped for every reply.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", baseData);
				switch (key) {
					case 0:// 发送验证码
						try {
							JSONObject json = new JSONObject(baseData);
							String errMsg = json.optString("errMsg");
							String errCode = json.optString("errCode");
							// optString returns an empty string for a missing key, so a reply
							// without errCode counts as success and reveals ll_show before
							// starting a 60 s, 1 s-interval countdown.
							if (TextUtils.isEmpty(errCode)) {
								ll_show.setVisibility(View.VISIBLE);
								countTime = new CountTime(60 * 1000, 1000);
								countTime.start();
							} else {
								Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 1:// 微信绑定手机号
						try {
							JSONObject json = new JSONObject(baseData);
							String is_register = json
									.optString("is_register");
							// Only the exact string "Y" counts as already registered, and any
							// other value or a missing field takes the password-screen path.
							if ("Y".equals(is_register)) {
								String userInfo = json.optString("userInfo");
								Gson gson = new Gson();
								UserBean userBean = gson.fromJson(userInfo,UserBean.class);
								App.getInstance().setUserInfo(userBean);
								// Tags are read from the taglist string inside the userInfo
								// object, and the LinkedHashSet keeps their order while dropping
								// duplicate tag names.
								List<TagBean> datas = gson.fromJson(json
												.optJSONObject("userInfo")
												.optString("taglist"),
										new TypeToken<List<TagBean>>() {
										}.getType());
								Set<String> tagSet = new LinkedHashSet<String>();
								if (datas != null && datas.size() > 0) {
									for (TagBean tagBean : datas) {
										tagSet.add(tagBean.tag);
									}
								}
								// The push alias and tags are set only when userInfo parsed into a
								// bean, using its id as the alias.
								if (userBean != null) {
									JPushInterface.setAliasAndTags(
											getApplicationContext(),
											userBean.id,tagSet,
											null);
								}
								// Closes the login screen before opening the main screen and
								// finishing this one, so going back does not return to either.
								AppManager.getAppManager().finishActivity(LoginActivity.class);
								Intent intent = new Intent(activity,
										MainActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.in_right_left,
										R.anim.out_right_left);
								finish();
							} else {
								// This activity is not finished here, so going back from the
								// password screen returns to it.
								Intent intent = new Intent(WeiXinRegisterNextActivity.this,WeiXinPwdActivity.class);
								intent.putExtra("weiXin", weiXinBean);
								intent.putExtra("phone", phone);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		};
	}

	/**
	 * Network failures only stop the progress dialog, with no message shown and the buttons left
	 * as they were.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};
}
