/*
 * Collects a name and ID number, checks them on the device, then posts them with the session token
 * and channelCode to the "haveAccount" transaction endpoint. The success listener reads errCode.
 * When it is empty, haveChannelAccount "N" leads to TransPwdActivity carrying the typed identity,
 * and any other value leads to AuthorizeActivity carrying the identity the server returned. Code
 * "0012" offers a way to LoginActivity, "CL_8890" opens a two-button choice dialog, and other
 * codes show errMsg. channelCode is read from the launching Intent in init and forwarded on every
 * navigation path.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BindIdCardActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_top_title;

	private View iv_back_operate;
	private Button iv_right_operate,btn_bind,exit;

	private EditText et_userName, et_idNumber;
	/**
	 * Written from the input boxes on every bind tap, before validation, and read again later by
	 * the success listener, so the listener sees the values of the most recent tap.
	 */
	private String userName, idNumber;
	/**
	 * Taken from the "channelCode" extra in init; getStringExtra yields null when the extra is
	 * absent, and that null is then put into the request params and the forwarded intents.
	 */
	private String channelCode;
	private String valid_period;

	@Override
	public int getMianLayout() {
		return R.layout.act_bind_idcard;
	}
	
	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_idNumber = (EditText) findViewById(R.id.et_idNumber);
    }

	@Override
	public void init() {
		tv_top_title.setText("身份认证");
		
		channelCode = getIntent().getStringExtra("channelCode");
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_bind:
			// Trimming makes input that is only whitespace count as empty in the checks below.
			userName = et_userName.getText().toString().trim();
			idNumber = et_idNumber.getText().toString().trim();
			// The checks run in order and the first failure shows its toast and stops; for
			// example, an empty name with a valid number shows only the name prompt.
			if (TextUtils.isEmpty(userName)) {
				showToast("请输入姓名");
				break;
			}
			if (TextUtils.isEmpty(idNumber)) {
				showToast("请输入身份证号码");
				break;
			}
			// The format check is left to Tools.validateIdCard; only input it accepts reaches the
			// analytics event and the network call.
			if(!Tools.validateIdCard(idNumber)){
				showToast("请输入正确的身份证号码");
				break;
			}
			MobclickAgent.onEvent(activity, "o_r_i");
			haveAccount(userName, idNumber);
			break;
		case R.id.tv_phone:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent dialIntent = new Intent(
					Intent.ACTION_DIAL,
					Uri.parse("tel:" + "400-000-0000"));
			startActivity(dialIntent);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared by the request and only hides the progress dialog, so a network failure leaves the
	 * form as it was, with no message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * 查询该身份信息是否已有渠道账户
	 */
	private void haveAccount(String userName, String idNumber) {
		// The progress dialog started here is stopped in both the error and the success listener,
		// whichever one runs.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在验证身份信息中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		params.put("userName", userName);
		params.put("idNumber", idNumber);
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		httpVolleyRequest.HttpVolleyRequestStringPost(URLs
				.getTransPath("haveAccount"), params, successListener(),
				errorListener);
	}

	/**
	 * A new listener is built for each request. It reads the userName and idNumber fields rather
	 * than the method parameters, but both were set from the same tap.
	 */
	private Response.Listener<String> successListener() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					Gson gson = new Gson();
					// optString returns "" for a missing key, so a missing errCode and an empty
					// one are both treated as success.
					if (TextUtils.isEmpty(errCode)) {
						String haveChannelAccount=jsonObject.optString("haveChannelAccount");
						// Only the exact value "N" counts as having no account; any other value,
						// including a missing field, takes the authorize branch.
						if ("N".equals(haveChannelAccount)) {
							//没有渠道账户，去设置交易密码开户
							Intent intent = new Intent(BindIdCardActivity.this, TransPwdActivity.class);
							intent.putExtra("userName", userName);
							intent.putExtra("idNumber", idNumber);
							intent.putExtra("channelCode", channelCode);
				            // accountInfo repeats the typed name and number as a JSON string under
				            // the keys "name" and "car_no".
				            JSONObject json=new JSONObject();
							try {
								json.put("name", userName);
								json.put("car_no", idNumber);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("accountInfo", json.toString());
							startActivity(intent);
						} else {
							//已有渠道账户，去授权
							Intent intent = new Intent(BindIdCardActivity.this, AuthorizeActivity.class);
							// In this branch the identity comes from the server response, not from
							// the input boxes; missing keys become empty strings.
							intent.putExtra("userName", jsonObject.optString("userName"));
							intent.putExtra("idNumber", jsonObject.optString("idNumber"));
							intent.putExtra("channelCode", channelCode);
							startActivity(intent);
						}
					} else if ("0012".equals(errCode)) {
						Intent intent = new Intent(BindIdCardActivity.this,
								LoginActivity.class);
						AlertDialogUtils.createDialog(errMsg, BindIdCardActivity.this, intent);
					}else if ("CL_8890".equals(errCode)) {
						createDialog3(BindIdCardActivity.this);
					} else {
						AlertDialogUtils.createDialog(errMsg, BindIdCardActivity.this);
					}
				

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		return listener;
	}
	/**
	 * 选择提示框
	 * 
	 * @param act
	 */
	public void createDialog3(final Activity act) {
		final CustomDialog dialog = new CustomDialog(act,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		// setCancelable(false) is called last, so the back key cannot dismiss the dialog and the
		// user must press one of its two buttons.
		dialog.setCancelable(false);
		// 显示
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView tv_messge = (TextView) dialog.findViewById(R.id.message);
		TextView tv_title = (TextView) dialog.findViewById(R.id.title);
		tv_messge.setText("您的身份信息已经绑定其他来点财账户");
		tv_title.setText("提示");
		cancel.setText("退出");
		ok.setText("登录其他来点财账户");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens login without finishing this activity, so going back from login returns to
				// this form.
				dialog.dismiss();
				Intent intent = new Intent(act, LoginActivity.class);
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Exit both closes the dialog and finishes this screen.
				finish();
			}
		});

	}


}
