/*
 * Authorizes the logged-in user's fund account. It submits the name, ID number and channel code
 * passed in the intent, along with a trade password typed on screen. A tap on the bind button
 * validates the password length before auth() posts the request. On success, the reply's tag list
 * and the user id are registered with JPush. The user is then either offered bank-card binding or
 * the ID-card binding screen is closed. Known error codes route to a login prompt or an
 * account-conflict dialog; any other code shows the server message.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.soldazo.views.CustomDialog;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AuthorizeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private TextView tv_name;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button btn_bind;
	private EditText et_trade_pwd;
	private TextView et_idNumber;
	/**
	 * trade_pwd is read from the field on each bind tap. The other three values come from the
	 * intent and are sent unchanged.
	 */
	private String trade_pwd;
	private String channelCode;
	private String idNumber;
	private String name;
	private Button exit;
	@Override
	public int getMianLayout() {
		return R.layout.act_authorize;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);
		et_idNumber = (TextView) findViewById(R.id.et_idNumber);
	}

	@Override
	public void init() {
		tv_top_title.setText("账户授权");
		// The name and ID number are displayed for confirmation only; they come from the intent.
		if (getIntent() != null) {
			channelCode = getIntent().getStringExtra("channelCode");
			idNumber = getIntent().getStringExtra("idNumber");
			name = getIntent().getStringExtra("userName");
			tv_name.setText(name);
			et_idNumber.setText(idNumber);
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			trade_pwd = et_trade_pwd.getText().toString();
			// Checks run in order: empty first, then length. 6 to 20 characters are accepted, so a
			// 5-character password shows the length message and no request is sent.
			if (TextUtils.isEmpty(trade_pwd)) {
				showToast("请输入交易密码");
				return;
			}
			if (trade_pwd.length() < 6 || trade_pwd.length() > 20) {
				showToast("交易密码为6-20位非空字符");
				return;
			}
			auth();
			break;
		case R.id.iv_back_operate:
			this.finish();
			break;
		default:
			break;
		}

	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}

	};

	private void auth() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在用户授权中，请稍后...");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The user info must already be set, because .token is read from it directly.
		hashMap.put("token", App.getInstance().getUserInfo().token);
		hashMap.put("channelCode", channelCode);
		hashMap.put("idNumber", idNumber);
		hashMap.put("name", name);
		hashMap.put("trade_pwd", trade_pwd);
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		httpVolleyRequest.HttpVolleyRequestStringPost(
				URLs.getTransPath("auth"), hashMap, successListener(),
				errorListener);
	}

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
					// An empty or absent errCode is treated as success; any other value goes to
					// the error branches below.
					if (TextUtils.isEmpty(errCode)) {
						Gson g = new Gson();
						List<TagBean> datas = g.fromJson(
								jsonObject.optString("taglist"),
								new TypeToken<List<TagBean>>() {
								}.getType());
						// LinkedHashSet drops duplicate tags but keeps server order. For example,
						// tags a, b, a become {a, b}.
						Set<String> tagSet = new LinkedHashSet<String>();
						if (datas != null && datas.size() > 0) {
							for (TagBean tagBean : datas) {
								tagSet.add(tagBean.tag);
							}
						}
						// The push alias is the user id, and no callback is passed, so the
						// registration result is not observed.
						if (App.getInstance().getUserInfo() != null)
							JPushInterface
									.setAliasAndTags(
											AuthorizeActivity.this
													.getApplicationContext(),
											App.getInstance().getUserInfo().id,
											tagSet, null);
						// Only the exact value "N" offers bank-card binding; a missing or any
						// other value takes the else branch. The intent forwards the same name, ID
						// number and channel code.
						if ("N".equals(jsonObject.optString("haveBank"))) {
							Intent intent = new Intent(AuthorizeActivity.this,
									BindCardActivity.class);
							intent.putExtra("userName", name);
							intent.putExtra("idNumber", idNumber);
							intent.putExtra("channelCode", channelCode);
							AlertDialogUtils
									.createDialog2(
											"您的长量基金账户还未绑定银行卡,是否立即绑定",
											AuthorizeActivity.this, intent);
						} else {
							// When cached data exists, the ID-card binding activity is closed
							// through AppManager.
							if(App.getInstance().getCacheData()!=null)
							{
								App.getInstance().getCacheData();
								AppManager.getAppManager().finishActivity(BindIdCardActivity.class);
							}
						}

					}else if ("0012".equals(errCode)){
						// Code 0012 shows the server message in a dialog built with a
						// LoginActivity intent.
						Intent intent = new Intent(AuthorizeActivity.this,
								LoginActivity.class);
						AlertDialogUtils.createDialog(errMsg,
								AuthorizeActivity.this, intent);
					}else if ("CL_8889".equals(errCode)) {
						// CL_8889 means the identity is already bound to another account; a
						// two-choice dialog is shown.
						createDialog3((Activity) AuthorizeActivity.this);
					}else {
						// Any other error code shows the server's message with no follow-up
						// action.
						AlertDialogUtils.createDialog(errMsg,
								AuthorizeActivity.this);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the dialog was already closed above.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Offers two ways out of the identity conflict. OK opens LoginActivity and leaves this screen
	 * open. Cancel closes both the ID-card binding screen and this one.
	 */
	public void createDialog3(final Activity act) {

		final CustomDialog dialog = new CustomDialog(act,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		// setCancelable(false) runs after setCanceledOnTouchOutside(true), so neither the back key
		// nor an outside tap dismisses the dialog; only the two buttons close it.
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);

		message.setText("您的身份信息已经绑定其他来点财账户");
		title.setText("提示");
		cancel.setText("退出");
		ok.setText("登录其他来点财账户");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(act, LoginActivity.class);
				// startActivity is called on this activity, not on act.
				startActivity(intent);

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The ID-card binding screen is finished through AppManager before this activity,
				// so both leave the back stack.
				AppManager.getAppManager().finishActivity(BindIdCardActivity.class);
				AuthorizeActivity.this.finish();
			}
		});
	}

}
