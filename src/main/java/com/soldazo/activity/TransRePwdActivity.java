/*
 * Changes the user's trade password. The bind button checks the old password, then the new one and
 * its confirmation, and tradePwd sends the token, channel code and both passwords. The response
 * listener shows a toast and closes the screen when flag is "S", or shows errMsg in a dialog.
 * old_trade_pwd and new_trade_pwd are fields filled in onClick and read by tradePwd, so they hold
 * the values from the click that passed the checks.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改 交易密码
 */
@SuppressLint("NewApi")
public class TransRePwdActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_bind;
	private EditText et_oldpwd;
	private EditText et_pwd;
	private EditText et_confirmpwd;
	private TextView tv_top_title;
	private TextView tv_phone;
	private View iv_back_operate;
	private Button iv_right_operate;
	private String old_trade_pwd;
	private String new_trade_pwd;
	private String channelCode;

	@Override
	public int getMianLayout() {
		return R.layout.act_trans_repwd;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
	}

	@Override
	public void init() {
		tv_top_title.setText("修改交易密码");
		if (getIntent() != null) {
			// channelCode stays null if the extra is missing, and tradePwd passes it on unchanged.
			channelCode = getIntent().getStringExtra("channelCode");
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:// 修改密码
			old_trade_pwd = et_oldpwd.getText().toString().trim();
			new_trade_pwd = et_pwd.getText().toString().trim();
			String rsetpwd = et_confirmpwd.getText().toString().trim();
			// The old password must meet the same 6-20 length and letters-and-digits rules as the
			// new one, so a malformed old password is rejected before any request. Each failure
			// shows a toast and breaks out of the switch.
			if (Tools.isNull(old_trade_pwd)) {
				showToast("请输入原交易密码");
				break;
			} else if (!(old_trade_pwd.length() >= 6
					&& old_trade_pwd.length() <= 20)) {
				showToast("交易密码为6-20位非空字符");
				break;
			} else if (!Tools.isNumerAndZimu(old_trade_pwd)) {
				showToast("密码只能是数字和字母");
				break;
			}
			// The confirmation is compared only with the new password; for example, new "abc123"
			// with confirmation "abc124" stops here. Old and new are never compared, so reusing
			// the old password still reaches tradePwd.
			if (Tools.isNull(new_trade_pwd)) {
				showToast("请输入新交易密码");
				break;
			} else if (!(new_trade_pwd.length() >= 6
					&& new_trade_pwd.length() <= 20)) {
				showToast("请输入6-20位的字符");
				break;
			} else if (!Tools.isNumerAndZimu(new_trade_pwd)) {
				showToast("密码只能是数字和字母");
				break;
			} else if (!rsetpwd.equals(new_trade_pwd)) {
				showToast("两次输入不一致");
				break;
			}
			tradePwd();
			break;
		case R.id.tv_phone:// 客服电话
			String phone = tv_phone.getText().toString();
			phone = "400-000-0000";
			Intent intent = new Intent(
					"android.intent.action.DIAL", Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.iv_back_operate:// 返回
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Uses HttpVolleyRequestString rather than the Post variant that account creation uses.
	 */
	private void tradePwd(){
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在修改交易密码信息中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		// Requires a logged-in user, because the token comes from the current user info.
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		params.put("old_trade_pwd", old_trade_pwd);
		params.put("new_trade_pwd", new_trade_pwd);
		HttpVolleyRequest<String> jr = new HttpVolleyRequest<String>(this);
		jr.HttpVolleyRequestString(URLs.getTransPath("tradePwd"), params, successListener(),
				errorListener);
	}
	
	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					// A missing errCode reads as "" and counts as success. The screen closes only
					// when flag is also "S"; otherwise it stays open with no message.
					if (TextUtils.isEmpty(errCode)) {
						if ("S".equals(jsonObject.optString("flag"))) {
							showToast("修改成功!");
							finish();
						}
					} else {
						AlertDialogUtils.createDialog(errMsg, TransRePwdActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Network errors only close the progress dialog and leave the entered passwords in place.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

}
