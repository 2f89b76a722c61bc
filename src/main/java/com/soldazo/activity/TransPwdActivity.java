/*
 * Lets the user choose a trade password and open an account with it. init reads a channel code and
 * an accountInfo JSON string from the launching Intent. The bind button checks both password
 * fields and both agreement check boxes, then createAccount adds the password to that JSON and
 * posts it with the user token. On a response without errCode, the success listener registers push
 * alias and tags and, when flag is "S", opens BindSuccessActivity; the error listener only closes
 * the progress dialog. trade_pwd is written in onClick and read later in createAccount, so the
 * checks must run first.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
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

/**
 * 设置交易密码
 */
@SuppressLint("NewApi")
public class TransPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_bind;
	private EditText et_pwd;
	private EditText et_confirmpwd;
	private TextView tv_top_title;
	private TextView tv_touzi, tv_kaihu;
	private View iv_back_operate;
	private Button iv_right_operate;
	/**
	 * Raw accountInfo JSON from the launching Intent; createAccount parses it and adds trade_pwd
	 * before sending.
	 */
	private String json;
	/**
	 * Trimmed password from the last bind click; createAccount reads this field, not the text box.
	 */
	private String trade_pwd;
	private String channelCode;
	private CheckBox checkbox;
	private CheckBox checkbox2;

	@Override
	public int getMianLayout() {
		return R.layout.act_trans_pwd;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_touzi = (TextView) findViewById(R.id.tv_touzi);
		tv_kaihu = (TextView) findViewById(R.id.tv_kaihu);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		checkbox2 = (CheckBox) findViewById(R.id.checkbox2);
	}

	@Override
	public void init() {
		tv_top_title.setText("设置交易密码");
		// Both extras stay null when absent; channelCode is passed unchanged into the request and
		// the success Intent.
		if (getIntent() != null) {
			channelCode = getIntent().getStringExtra("channelCode");
			json = getIntent().getStringExtra("accountInfo");
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		tv_touzi.setOnClickListener(this);
		tv_kaihu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:// 开户
			// Checks run in order, and each failure shows one toast and breaks out of the switch,
			// so createAccount is not reached. For example, "abc12" stops at the length check and
			// "abc12!" stops at Tools.isNumerAndZimu. Input is trimmed first, so surrounding
			// spaces neither count toward 6-20 nor cause a mismatch.
			trade_pwd = et_pwd.getText().toString().trim();
			String rsetpwd = et_confirmpwd.getText().toString().trim();
			if (Tools.isNull(trade_pwd)) {
				showToast("请输入交易密码");
				break;
			} else if (!(trade_pwd.length() >= 6 && trade_pwd.length() <= 20)) {
				showToast("交易密码为6-20位非空字符");
				break;
			} else if (!Tools.isNumerAndZimu(trade_pwd)) {
				showToast("密码只能是数字和字母");
				break;
			} else if (!trade_pwd.equals(rsetpwd)) {
				showToast("两次输入不一致");
				break;
			}
			// The agreement boxes are checked only after the password passes; returning here
			// leaves trade_pwd set but sends nothing.
			if (!checkbox.isChecked()) {
				AlertDialogUtils.createDialog("请勾选开户协议", this);
				return;
			}
			if (!checkbox2.isChecked()) {
				AlertDialogUtils.createDialog("请勾选投资协议", this);
				return;
			}

			createAccount();
			break;
		case R.id.tv_phone:// 客服电话
			final String phone = "400-000-0000";
			Intent intent3 = new Intent(
					"android.intent.action.DIAL", Uri.parse("tel:" + phone));
			startActivity(intent3);
			break;
		case R.id.iv_back_operate:// 返回
			finish();
			break;
		// Both agreement links open WebView2Activity and differ only in the "type" extra, "1" or
		// "2".
		case R.id.tv_kaihu:// 开户协议
			Intent intent = new Intent(TransPwdActivity.this,
					WebView2Activity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.tv_touzi:// 投资协议
			Intent intent2 = new Intent(TransPwdActivity.this,
					WebView2Activity.class);
			intent2.putExtra("type", "2");
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	// 创建账户
	private void createAccount() {
		// The progress dialog starts here and is stopped by whichever listener fires.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在开户中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		// If the accountInfo string is not valid JSON, the exception is only printed and the
		// request still goes out without an accountInfo parameter.
		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonObject.put("trade_pwd", trade_pwd);
			params.put("accountInfo", jsonObject.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("channelCode", channelCode);
		// Requires a logged-in user, because the token is read from the current user info.
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> httpRequest = new HttpVolleyRequest<String>(
				this);
		httpRequest.HttpVolleyRequestStringPost(URLs.getTransPath("createAccount"),
				params, successListener(), errorListener);
	}

	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					// A missing errCode reads as "" through optString and counts as success; any
					// non-empty errCode shows errMsg in a dialog instead.
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					if (TextUtils.isEmpty(errCode)) {
						// JPush极光推送, 设置别名和标签
						Gson gson = new Gson();
						// taglist is parsed from a JSON string; a missing key or an empty array
						// gives no tags. LinkedHashSet drops duplicates and keeps order, so tags
						// a, a, b become {a, b}.
						List<TagBean> datas = gson.fromJson(
								jsonObject.optString("taglist"),
								new TypeToken<List<TagBean>>() {
								}.getType());
						Set<String> tagSet = new LinkedHashSet<String>();// 标签集合
						if (datas != null && datas.size() > 0) {
							for (TagBean tagBean : datas) {
								tagSet.add(tagBean.tag);
							}
						}
						// Alias and tags are registered on every response without errCode, even
						// when flag is not "S" and no screen change follows.
						if(App.getInstance().getUserInfo()!=null){
							JPushInterface. setAliasAndTags(getApplicationContext(),
									App.getInstance().getUserInfo().id, tagSet, null);
						}
						
						if ("S".equals(jsonObject.optString("flag"))) {
							// 成功跳转
							Intent intent = new Intent(TransPwdActivity.this,
									BindSuccessActivity.class);
							intent.putExtra("channelCode", channelCode);
							startActivity(intent);
						}
					} else {
						AlertDialogUtils.createDialog(errMsg, TransPwdActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Volley errors only dismiss the progress dialog; no message is shown, and the screen stays
	 * open for another try.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

}
