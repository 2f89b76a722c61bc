/*
 * Lets the signed-in user edit a personal signature and save it to the server. The text box starts
 * with the signature held in the app-wide user info. The save button trims the text, rejects it
 * when it is too long, and posts it with the user's token. A successful reply is parsed as the
 * full user record and replaces the app-wide copy, so other screens read the new signature.
 */
package com.soldazo.activity;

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
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSignatureActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private EditText et_nick;
	private Button iv_right_operate;
	/**
	 * Holds the trimmed text read in onClick, which updateInfo sends, so it must be set before
	 * updateInfo runs.
	 */
	private String userName;

	@Override
	public int getMianLayout() {
		return R.layout.act_personal_signature;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = (View) findViewById(R.id.iv_back_operate);
		et_nick = (EditText) findViewById(R.id.et_nick);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
	}

	@Override
	public void init() {
		tv_top_title.setText("个性签名");
		iv_right_operate.setVisibility(View.VISIBLE);
		UserBean userBean = App.getInstance().getUserInfo();
		// When no signature is stored, the box is left as the layout gives it.
		if (!TextUtils.isEmpty(userBean.personalSignature)) {
			et_nick.setText(userBean.personalSignature);
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			userName = et_nick.getText().toString().trim();
			int length = Tools.getInputLengh(userName);
			// The limit applies to the value Tools.getInputLengh returns, not to the plain
			// character count; above 50 a dialog shows and nothing is sent.
			if (length > 50) {
				AlertDialogUtils.createDialog("您的个性签名太长", this);
				return;
			}
			updateInfo();
			break;
		case R.id.cancel:
			et_nick.setText("");
			break;
		}

	}

	/**
	 * 修改用户信息
	 */
	private void updateInfo() {
		// Both the success listener and the error listener close the progress dialog opened here.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在保存信息中，请稍后...");
		JSONObject json = new JSONObject();
		UserBean userBean = App.getInstance().getUserInfo();
		try {
			json.put("token", userBean.token);
			json.put("personalSignature", userName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		// The server takes the token and the signature together as one JSON string in the single
		// form field userJson.
		map.put("userJson", json.toString());
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		String url = URLs.getTransPath("updateInfo");
		request.HttpVolleyRequestString(url, map, successListener(),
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
					Gson gson = new Gson();
					// The whole reply is read as a UserBean, so the server is expected to return
					// the updated user record; an empty errCode means success.
					UserBean user = gson.fromJson(baseData, UserBean.class);
					if (TextUtils.isEmpty(errCode)) {
						// Replacing the cached user keeps later getUserInfo reads in step with the
						// saved signature.
						App.getInstance().setUserInfo(user);
						AlertDialogUtils.createDialog("保存成功",
								PersonalSignatureActivity.this,
								PersonalSignatureActivity.this);
					} else {
						AlertDialogUtils.createDialog(errMsg,
								PersonalSignatureActivity.this);
					}
				} catch (JSONException e) {
					// A reply that is not JSON ends here after the dialog has closed, and the user
					// sees no message.
					e.printStackTrace();
				}
			}
		};
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};
}
