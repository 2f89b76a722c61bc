/*
 * Signs the user in, either with phone and password or by starting a WeChat authorization request.
 * onClick routes each tap. login() checks both fields, opens a progress dialog and posts the form
 * to the "login" path; successListener() and errorListener both close that dialog. A reply with no
 * errCode is read as a UserBean and stored in App, push alias and tags are registered, and
 * MainActivity replaces this screen; otherwise errMsg is shown in a dialog. The gestureType extra
 * from the launching intent decides whether a successful login also clears the gesture flag and
 * closes GestureVerifyActivity.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.lock.GestureVerifyActivity;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.EditTextUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.EditTextWithClear;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private View cancel;
	private EditTextWithClear et_phone;
	private EditTextWithClear et_pwd;
	private Button login;
	private Button register;
	private Button forgot;
	private ImageView weixin;
	private IWXAPI mWeixinAPI; // 微信api
	private ImageView iv_yan;
	private View iv_back_operate;
	/**
	 * True while the password is shown as plain text; the eye icon flips it, so the first tap
	 * reveals the password.
	 */
	private boolean flag;
	private String type;


	@Override
	public int getMianLayout() {
		return R.layout.act_login;
	}

	@Override
	public void findViews() {
		et_phone = (EditTextWithClear) findViewById(R.id.et_phone);
		et_pwd = (EditTextWithClear) findViewById(R.id.et_pwd);
		login = (Button) findViewById(R.id.btn_login);
		register = (Button) findViewById(R.id.register);
		forgot = (Button) findViewById(R.id.forgot);
		weixin = (ImageView) findViewById(R.id.weixin);
		iv_yan = (ImageView) findViewById(R.id.iv_yan);
		iv_back_operate = findViewById(R.id.iv_back_operate);
	}

	/**
	 * Read from the launching intent and also put into the app-wide cache under "gestureType"; the
	 * value "1" turns on the gesture reset after a successful login.
	 */
	private String gestureType;

	@Override
	public void init() {
		// login() removes every space from the phone text before sending, so spacing shown in this
		// field never reaches the server.
		EditTextUtils.phoneNumAddSpace(et_phone);

		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
			gestureType = getIntent().getStringExtra("gestureType");
			App.getInstance().getCacheData().put("gestureType", gestureType);

		}
		// Prefills the phone number of a user already held by App.
		if (App.getInstance().getUserInfo() != null) {
			et_phone.setText(App.getInstance().getUserInfo().phone);
		}

		// Created only once per activity instance and reused by loginWithWeixin().
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(LoginActivity.this,
					"YOUR_WEIXIN_APP_ID", false);
		}

	}

	@Override
	public void addListeners() {
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		forgot.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		weixin.setOnClickListener(this);
		iv_yan.setOnClickListener(this);
	}

	private void loginWithWeixin() {

		// Without the WeChat app nothing is sent and no progress dialog opens.
		if (!mWeixinAPI.isWXAppInstalled()) {
			showToast("请安装微信App");
             return;
		}else{
			// This dialog stays up while WeChat handles the request; onResume closes it when the
			// user comes back.
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在加载中，请稍后...");
			mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "bralanex_finance";
			mWeixinAPI.sendReq(req);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;

		case R.id.iv_back_operate:
			finish();
			break;

		case R.id.iv_yan:
			// Each tap switches between plain and masked text and swaps the eye icon to match.
			flag = !flag;
			if (flag) {
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				iv_yan.setImageResource(R.drawable.icon_yan_on);
			} else {
				et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				iv_yan.setImageResource(R.drawable.icon_yan_off);
			}
			break;

		case R.id.register:
			MobclickAgent.onEvent(activity, "L_R");
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		case R.id.forgot:
			startActivity(new Intent(this, ForgotActivity.class));
			break;

		case R.id.weixin:
			MobclickAgent.onEvent(activity, "L_W");
			loginWithWeixin();
			break;

		default:
			break;
		}
	}

	private void login() {
		// Example: "138 0013 8000 " is trimmed to "138 0013 8000" and then becomes "13800138000".
		String phone = et_phone.getText().toString().trim().replace(" ", "");
		String password = et_pwd.getText().toString().trim();

		// The phone is checked first, so with both fields empty only the phone message appears.
		if (phone.equals("")) {
			showToast("手机号不能为空");
		} else if (password.equals("")) {
			showToast("密码不能为空");
		} else {
			MobclickAgent.onEvent(activity, "L_R_L");
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在登录中，请稍后...");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("passwd", password);
			params.put("appCode", "PTP");

			HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(LoginActivity.this);
			// A network failure goes to errorListener, which only closes the dialog and shows no
			// message.
			request.HttpVolleyRequestString(URLs.getTransPath("login"), params, successListener(), errorListener);

		}

	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (mDialogHelper.getProgressDialog() != null) {
			mDialogHelper.stopProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialogHelper.getProgressDialog() != null) {
			mDialogHelper.stopProgressDialog();
		}
	}

	private Response.Listener<String> successListener() {

		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					// optString gives "" for a missing key, so a reply without errCode counts as a
					// success.
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");

					if ("1".equals(gestureType)) {
					}

					App.getInstance().setAppBackGround(false);

					if (TextUtils.isEmpty(errCode)) {
						Gson gson = new Gson();
						UserBean user = gson.fromJson(baseData,
								UserBean.class);

						Logger.e("TAG", user.toString());
						App.getInstance().setUserInfo(user);

						// Only when gestureType is "1": gesture_Flag is stored as false and the
						// gesture verification screen is closed.
						if ("1".equals(gestureType)) {
							editor.putBoolean("gesture_Flag", false)
									.commit();
							// 手势密码用户切换用户
							AppManager.getAppManager().finishActivity(
									GestureVerifyActivity.class);
						}

						App.getInstance().setAppBackGround(false);

						// A missing taglist becomes an empty string, which Gson parses to null;
						// the check below handles that case.
						List<TagBean> datas = gson.fromJson(jsonObject.optString("taglist"), new TypeToken<List<TagBean>>() {
						}.getType());
						// A LinkedHashSet drops repeated tags and keeps them in server order.
						Set<String> tagSet = new LinkedHashSet<String>();

						if (datas != null && datas.size() > 0) {
							for (TagBean tagBean : datas) {
								tagSet.add(tagBean.tag);
							}
						}

						if (App.getInstance().getUserInfo() != null) {
							// The alias is the id of the user just stored.
							JPushInterface.setAliasAndTags(getApplicationContext(), App.getInstance().getUserInfo().id, tagSet, null);
						}

						Intent menu_intent = new Intent(activity,
								MainActivity.class);
						startActivity(menu_intent);
						// Finishing here keeps the back key from returning to the login form.
						finish();
					} else {
						AlertDialogUtils.createDialog(errMsg, LoginActivity.this);
					}
				} catch (JSONException e) {
					// For a reply that is not JSON, only the stack trace is logged; the dialog was
					// already closed above.
					e.printStackTrace();
				}

			}

		};
	}
}
