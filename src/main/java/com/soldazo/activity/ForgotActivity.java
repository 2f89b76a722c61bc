/*
 * First step of password recovery: the user enters a phone number, requests an SMS verification
 * code and submits it, and on success ReSetPwdActivity opens with that number. init() registers a
 * SmsContent observer on the SMS provider and gives it et_pwd, the field that submitResetVCode
 * sends as validateCode. Both requests report to successListener(key), where 0 means code sent and
 * 1 means code verified, and they share errorListener. A successful send starts CountTime, which
 * keeps the send button disabled for 60 seconds. onDestroy unregisters the observer and cancels
 * the timer.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
 * 忘记密码
 */
@SuppressLint("NewApi")
public class ForgotActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both buttons start disabled in findViews; the text watchers in addListeners turn them on.
	 */
	private Button next, send;
	private EditTextWithClear et_phone, et_pwd;
	// 顶部导航条
	private TextView tv_top_title;
	private View iv_back_operate;// 顶部导航条左边的按钮

	/**
	 * Filled from et_phone with spaces removed, both on send and on submit, and passed on to
	 * ReSetPwdActivity.
	 */
	private String phone;// 记录用户手机号

	private CountTime countTime;

	private SmsContent smsContent;

	@Override
	public int getMianLayout() {
		return R.layout.act_forgot;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = (View) findViewById(R.id.iv_back_operate);
		et_phone = (EditTextWithClear) findViewById(R.id.et_phone);
		et_pwd = (EditTextWithClear) findViewById(R.id.et_pwd);

		send = (Button) findViewById(R.id.send);
		next = (Button) findViewById(R.id.next);

		send.setClickable(false);
		send.setEnabled(false);
		next.setClickable(false);
		next.setEnabled(false);
	}

	/**
	 * Builds a one-button dialog that can be cancelled by touching outside; it shows a bad phone
	 * length or the server's errMsg.
	 */
	private void createDialog(String messgage) {
		final CustomDialog dialog = new CustomDialog(ForgotActivity.this,
				R.style.custom_dialog_style, R.layout.act_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button bt_ok = (Button) dialog.findViewById(R.id.ok);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void init() {
		tv_top_title.setText("找回密码");
		EditTextUtils.phoneNumAddSpace(et_phone);
		SmsContent content = new SmsContent(ForgotActivity.this, new Handler(),et_pwd);
		ContentResolver resolver = ForgotActivity.this.getContentResolver();
		resolver.registerContentObserver(Uri.parse("content://sms/"), true,content);
		smsContent = content;
	}

	@Override
	protected void onDestroy() {
		// smsContent and countTime can be null if init did not run or no code was ever sent.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
		}
		if (countTime != null) {
			countTime.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void addListeners() {
		send.setOnClickListener(this);
		next.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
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
				String mobile = s.toString();
				// Any non-empty text enables send; the 11-digit check happens only on click.
				if (TextUtils.isEmpty(mobile)) {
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
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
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
				// This check sets the final state: next is enabled only when both fields are
				// non-empty. Only edits to this field refresh it, and submitResetVCode checks both
				// fields again.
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
			// Spaces are stripped before the length check, so the field must contain exactly 11
			// characters apart from spaces; otherwise only the format dialog appears.
			phone = et_phone.getText().toString().trim().replace(" ", "");
			if(phone.length()==11){
				sendPwdResetVCode();
			}else{
				createDialog("手机号码格式不正确");	
			}
			break;
		case R.id.next:
			submitResetVCode();
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks again with toasts: the number must be non-empty and pass Tools.validatePhone before
	 * the request goes out.
	 */
	private void sendPwdResetVCode() {
		if (phone.equals("")) {
			showToast("手机号不能为空");
		} else if (!Tools.validatePhone(phone)) {
			showToast("请输入正确的手机号");
		} else {
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在发送验证码，请稍后...");
			HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(ForgotActivity.this,false);
			Response.Listener<BaseData> successListener = successListener(0);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			// The reply is parsed into BaseData and handled by successListener(0).
			request.HttpVolleyRequestPost(URLs.getTransPath("sendPwdResetVCode"), params,
					BaseData.class, null, successListener, errorListener);
		}
	}

	// 提交忘记密码的找回密码
	private void submitResetVCode() {
		phone = et_phone.getText().toString().trim().replace(" ", "");
		String pwd = et_pwd.getText().toString().trim();
		if (phone.equals("")) {
			showToast("手机号不能为空");
		} else if (!Tools.validatePhone(phone)) {
			showToast("请输入正确的手机号");
		} else if (pwd.equals("")) {
			showToast("验证码不能为空");
		} else if (pwd.length()<6) {
			showToast("验证码格式不正确");
		} else {
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在请求中，请稍后...");
			HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
					ForgotActivity.this, false);
			Response.Listener<BaseData> successListener = successListener(1);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			// The verification code from et_pwd is sent as validateCode with the stripped phone,
			// and the reply goes to successListener(1).
			params.put("validateCode", pwd);
			request.HttpVolleyRequestPost(URLs.getTransPath("submitResetVCode"), params, BaseData.class, null,
					successListener, errorListener);
		}
	}

	/**
	 * Shared by both requests; it only stops the dialog and shows no message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	private Response.Listener<BaseData> successListener(final int key) {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData baseData) {
				mDialogHelper.stopProgressDialog();
                switch (key) {
				case 0:
					// An empty errCode means the code was sent: a 60,000 ms countdown starts with
					// 1,000 ms ticks.
					if (TextUtils.isEmpty(baseData.errCode)) {
						countTime = new CountTime(60 * 1000, 1000);
						countTime.start();
					} else {
						createDialog(baseData.errMsg);
					}
					break;
				case 1:
					if (TextUtils.isEmpty(baseData.errCode)) {
						// This activity is not finished, so it stays under ReSetPwdActivity on the
						// back stack.
						Intent intent = new Intent(ForgotActivity.this,	ReSetPwdActivity.class);
						intent.putExtra("phone", phone);
						startActivity(intent);
					} else {
						createDialog(baseData.errMsg);
					}
					break;

				default:
					break;
				}

			}
		};
	}

	private class CountTime extends CountDownTimer {

		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			send.setBackgroundResource(R.drawable.general_btn_gray_shape);
			send.setClickable(false);
			send.setEnabled(false);
			// Integer division gives whole seconds, e.g. 59,500 ms remaining shows "59秒".
			send.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// When the countdown ends, send is enabled again with a green background and the
			// "retry" label.
			send.setText("重新获取");
			send.setBackgroundResource(R.drawable.general_btn_green_shape);
			send.setClickable(true);
			send.setEnabled(true);
		}
	}
}
