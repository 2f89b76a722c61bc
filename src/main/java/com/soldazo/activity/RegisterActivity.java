/*
 * Registration screen where the user enters a phone number, asks the server for an SMS
 * verification code, and then submits the phone number and code. On success it opens
 * UserRegisterActivity with the phone number. Text watchers on the two fields switch the send and
 * next buttons on and off. After a code is sent, a 60-second CountTime keeps the send button
 * disabled. An SmsContent observer gets the code field, is registered on the SMS provider in
 * findViews and is unregistered in onDestroy. findViews must run before init and addListeners,
 * because both use the views it looks up.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.base.BaseData;
import com.soldazo.benmi.finance.broadcastreceiver.SmsContent;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.EditTextUtils;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.EditTextWithClear;

import java.util.HashMap;

/**
 * Suppresses the NewApi lint check, because CountTime calls View.setBackground, which needs API
 * 16.
 */
@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements
		OnClickListener {
	private TextView tv_xieyi;// 服务协议
	private View iv_back_operate;// 返回按钮
	private Button next;
	private Button send;
	private EditTextWithClear et_phone;
	private EditTextWithClear et_pwd;
	private String phone;
	private TextView tv_top_title;
	private LinearLayout ll_show;
	private CheckBox checkbox;
	/**
	 * Replaced after each successful send. The old one is cancelled first, so two timers never
	 * write to the send button at once.
	 */
	private CountTime countTime;
	/**
	 * Registered in findViews. It must be unregistered in onDestroy, or the activity stays
	 * referenced by the content resolver.
	 */
	private SmsContent content;
	@Override
	public int getMianLayout() {
		return R.layout.act_register;
	}

	@Override
	protected void onDestroy() {
		// Stop the observer and the timer before super.onDestroy so that no callback touches views
		// after the activity is gone.
		if (content != null) {
			this.getContentResolver().unregisterContentObserver(content);
		}
		if (countTime != null) {
			countTime.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		et_phone = (EditTextWithClear) findViewById(R.id.et_phone);
		et_pwd = (EditTextWithClear) findViewById(R.id.et_pwd);
		send = (Button) findViewById(R.id.send);
		next = (Button) findViewById(R.id.next);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// Both buttons start disabled. The text watchers in addListeners are the only thing that
		// turns them on.
		send.setClickable(false);//设置是否可点击
		send.setEnabled(false);// 还要设置是否可用
		next.setClickable(false);//设置是否可点击
		next.setEnabled(false);// 还要设置是否可用
		content = new SmsContent(RegisterActivity.this,
				new Handler(), et_pwd);
		// 注册短信变化监听
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);

	}

	/*
	 * 提示对话框
	 */
	private void createDialog(String messgage) {
		// The dialog closes on an outside touch, on back, or on its ok button. It has no other
		// action.
		final CustomDialog dialog = new CustomDialog(this,
				R.style.custom_dialog_style, R.layout.act_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button button = (Button) dialog.findViewById(R.id.ok);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void init() {
		tv_top_title.setText("注册");
		// onClick and register strip spaces again before the number is checked or sent.
		EditTextUtils.phoneNumAddSpace(et_phone);

	}

	@Override
	public void addListeners() {
		send.setOnClickListener(this);
		next.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		tv_xieyi.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled whenever the phone field is not empty, whatever its length. The
				// 11-digit check happens on click.
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					send.setBackgroundResource(R.drawable.general_btn_gray_shape);
					send.setClickable(false);// 设置是否可点击
					send.setEnabled(false);// 还要设置是否可用
				} else {
					send.setBackgroundResource(R.drawable.general_btn_blue_shape);
					send.setClickable(true);// 设置是否可点击
					send.setEnabled(true);// 还要设置是否可用
				}
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// This block is always overridden by the length check below. The final state is
				// therefore: next is enabled only when both fields are non-empty. For example,
				// phone "138" with an empty code leaves it disabled.
				if (!TextUtils.isEmpty(str)) {
					if (TextUtils.isEmpty(et_phone.getText())) {
						next.setClickable(false);// 设置是否可点击
						next.setEnabled(false);// 还要设置是否可用
						next.setBackgroundResource(R.drawable.general_btn_gray_shape);
					} else {
						next.setBackgroundResource(R.drawable.general_btn_blue_shape);
						next.setClickable(true);// 设置是否可点击
						next.setEnabled(true);// 还要设置是否可用
					}
				}
				int phoneLen = et_phone.getText().toString().length();
				int pwdLen = et_pwd.getText().toString().length();
				if (phoneLen > 0 && pwdLen > 0) {
					next.setBackgroundResource(R.drawable.general_btn_blue_shape);
					next.setClickable(true);// 设置是否可点击
					next.setEnabled(true);// 还要设置是否可用
				} else {
					next.setClickable(false);// 设置是否可点击
					next.setEnabled(false);// 还要设置是否可用
					next.setBackgroundResource(R.drawable.general_btn_gray_shape);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cancel:
			et_phone.setText("");
			break;
		case R.id.send:// 发送验证码
			// For example, "138 0013 8000" becomes "13800138000". Its length is 11, so a code is
			// requested. Any other length shows the format dialog.
			phone = et_phone.getText().toString().trim().replace(" ", "");
			if (phone.length() == 11) {
				sendMesagePwd();
			} else {
				createDialog("手机号码格式不正确");
			}
			break;
		case R.id.next:
			// The agreement checkbox is checked before any field validation or network call.
			if (!checkbox.isChecked()) {
				createDialog("请勾选协议");
			} else {
				register();
			}
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.tv_xieyi:
			intent = new Intent(this, WebView2Activity.class);
			intent.putExtra("type", "5");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendMesagePwd() {
		// phone already holds the space-stripped number set in onClick. Tools.validatePhone
		// decides whether the format is accepted.
		if (phone.equals("")) {
			showToast("手机号不能为空");
			return;
		}
		if (!Tools.validatePhone(phone)) {
			showToast("请输入正确的手机号");
			return;
		}
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在发送验证码，请稍后...");
		HttpVolleyRequest<BaseData> requestPost = new HttpVolleyRequest<BaseData>(
				this, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		// The response is parsed as BaseData. Key 0 routes it to the send-code branch of
		// successListener.
		requestPost.HttpVolleyRequestPost(URLs.getTransPath("sendRegisterVCode"),
				map, BaseData.class, null, successListener(0), errorListener);
	}

	/**
	 * 注册请求
	 */
	private void register() {
		// The phone number is read again from the field, so the number submitted and later passed
		// on is what the field holds now. The code is only trimmed, not space-stripped.
		phone = et_phone.getText().toString().trim().replace(" ", "");
		String pwd = et_pwd.getText().toString().trim();
		if (phone.equals("")) {
			showToast("手机号不能为空");
			return;
		}
		if (!Tools.validatePhone(phone)) {
			showToast("请输入正确的手机号");
			return;
		}
		if (pwd.equals("")) {
			showToast("验证码不能为空");
			return;
		}
		// Codes shorter than 6 characters are rejected here. Longer codes pass to the server.
		if (pwd.length() < 6) {
			showToast("验证码格式不正确");
			return;
		}
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在请求中，请稍后...");
		HttpVolleyRequest<BaseData> requestPost = new HttpVolleyRequest<BaseData>(
				this, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("validateCode", pwd);
		// The same fixed appCode is sent with every submission.
		map.put("appCode", "PTP");
		requestPost.HttpVolleyRequestPost(URLs.getTransPath("submitRegisterVCode"),
				map, BaseData.class, null, successListener(1), errorListener);
	}

	/**
	 * One listener shape serves both requests. key 0 means send code and key 1 means submit. An
	 * empty errCode counts as success; otherwise the server's errMsg is shown in a dialog. The
	 * progress dialog is stopped first in every case.
	 */
	private Response.Listener<BaseData> successListener(final int key) {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData baseData) {
				mDialogHelper.stopProgressDialog();
				switch (key) {
				case 0:
					if(TextUtils.isEmpty(baseData.errCode)){
						ll_show.setVisibility(View.VISIBLE);
						 if (countTime != null) {
							countTime.cancel();
						 }
						 // 60000 ms with 1000 ms ticks, so the label counts down from about 60秒 to
						 // the finish text.
						 countTime = new CountTime(60000, 1000);
						countTime.start();
					}else{
						createDialog(baseData.errMsg);
					}
					break;
				case 1:
					if(TextUtils.isEmpty(baseData.errCode)){
						Intent intent = new Intent(RegisterActivity.this,
								UserRegisterActivity.class);
						// phone is the value set in register just before this request.
						intent.putExtra("phone", phone);
						startActivity(intent);
					}else{
						createDialog(baseData.errMsg);
					}
					
					break;
				}

			}
		};

	}
	/**
	 * Shared by both requests. It only closes the progress dialog and shows the user no message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			 mDialogHelper.stopProgressDialog();
		}
	};
	/**
	 * Each tick disables send again. This means typing in the phone field, which re-enables send
	 * through its watcher, is undone within a second until the countdown ends.
	 */
	private class CountTime extends CountDownTimer{

		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			send.setBackground(getResources().getDrawable(
					R.drawable.general_btn_gray_shape));// 设置背景颜色
			send.setClickable(false);//设置是否可点击
			send.setEnabled(false);// 还要设置是否可用
			// Integer division truncates, so 45999 ms remaining shows "45秒".
			send.setText(millisUntilFinished/1000 + "秒");
			
		}
		@Override
		public void onFinish() {
			// Restores the send button so a new code can be requested.
			send.setText("重新获取");
			send.setBackground(getResources().getDrawable(
					R.drawable.general_btn_blue_shape));// 设置背景颜色
			send.setClickable(true);//设置是否可点击
			send.setEnabled(true);// 还要设置是否可用
		}
	}

}
