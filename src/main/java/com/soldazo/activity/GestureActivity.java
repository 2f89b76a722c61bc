/*
 * Re-checks the user's login password before a gesture password is added or removed. The boolean
 * "flag" extra picks the mode: true removes, and false, the default, adds; `init` sets the title,
 * hint and button text to match. The main button sends the stored phone and the typed password to
 * the login endpoint. On success the returned user replaces the app's user info and the push alias
 * is set to its id; the gesture editor then opens (add), or the "gesture_Flag" preference is set
 * false (remove), before the screen closes. A non-empty `errCode` shows `errMsg` in a dialog and
 * keeps the screen open.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.lock.GestureEditActivity;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.EditTextWithClear;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码界面
 * 
 */
@SuppressLint("NewApi")
public class GestureActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_top_title, tv_phone,tv_hint;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button btn_forgot, btn_login;
	
	EditTextWithClear et_pwd; //登录密码

	/**
	 * Mode switch read once in init: true means remove, false means add.
	 */
	boolean flag;
	
	/**
	 * 布局文件
	 */
	@Override
	public int getMianLayout() {
		return R.layout.act_guesture;
	}

	/**
	 * 当前类注释:view
	 */
	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		
		btn_forgot = (Button) findViewById(R.id.btn_forgot);
		btn_login = (Button) findViewById(R.id.btn_login);
		
		et_pwd =  (EditTextWithClear) findViewById(R.id.et_pwd);
	}

	/**
	 * 当前类注释:Activity初始化
	 */
	@Override
	public void init() {
		flag = getIntent().getBooleanExtra("flag", false);
		// Requires App to already hold a user; the phone shown here is the same one later sent
		// with the password.
		tv_phone.setText("当前账号:" + App.getInstance().getUserInfo().phone);
		
		if(flag){
			tv_top_title.setText("删除手势密码");
			tv_hint.setText("为了账户安全,删除手势需要验证登录密码");
			btn_login.setText("删除手势密码");
		}else {
			tv_top_title.setText("添加手势密码");
			tv_hint.setText("为了账户安全,添加手势需要验证登录密码");
			btn_login.setText("添加手势密码");
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String phone = App.getInstance().getUserInfo().phone;
		// Only trimmed; there is no emptiness check, so an empty password is sent as is.
		String passwd = et_pwd.getText().toString().trim();
		
		// An analytics event with this fixed key is recorded on every attempt, before the request
		// goes out.
		MobclickAgent.onEvent(activity, "L_R_L");
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在验证密码中，请稍后...");
		HashMap<String, String> _params = new HashMap<String, String>();
		_params.put("phone", phone);
		_params.put("passwd", passwd);
		HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(this);
		mRequest.HttpVolleyRequestString(URLs.getTransPath("login"), _params, successListener(), errorListener);
	}

	/**
	 * 登录成功的回调
	 */
	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				JSONObject base;
				try {
					base = new JSONObject(baseData);
					// optString returns an empty string when errCode is absent, and the check
					// below treats that as success.
					String errCode = base.optString("errCode");
					String errMsg = base.optString("errMsg");
					Gson mGson = new Gson();
					// The whole body is mapped onto UserBean before errCode is checked, but the
					// bean is stored only on success.
					UserBean userBean = mGson.fromJson(baseData, UserBean.class);
					Logger.e("TAG",userBean.toString());
					
					if (TextUtils.isEmpty(errCode)) {
						App.getInstance().setUserInfo(userBean);
						
						// JPush 设置别名 --- setAlias
						JPushInterface.setAlias(activity, App.getInstance().getUserInfo().id, null);
						
						//验证通过,进入手势编辑
						if(!flag){
							Intent myIntent = new Intent(activity,GestureEditActivity.class);
							startActivity(myIntent);
						}else {//删除手势
							// commit writes synchronously, so the preference is already off when
							// finish runs.
							editor.putBoolean("gesture_Flag",false).commit();
						}
						
						finish();
					} else {
						// 处理错误
						AlertDialogUtils.createDialog(errMsg, activity);
					}

				} catch (JSONException e) {
					// A body that is not a JSON object ends here; the dialog is closed and nothing
					// is shown.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 给控件添加监听
	 */
	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_forgot.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	/**
	 * 当前类注释:点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
			
		case R.id.btn_forgot:
			// The forgot-password screen opens without finishing this one, so going back returns
			// here.
			intent = new  Intent(GestureActivity.this,ForgotActivity.class);
			startActivity(intent);
		
			break;
	
		case R.id.iv_back_operate:
			finish();
			break;

		}

	}


	/**
	 * 失败的回调
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Only the dialog is dismissed; the typed password stays in the field for another try.
			mDialogHelper.stopProgressDialog();
		}
	};
}
