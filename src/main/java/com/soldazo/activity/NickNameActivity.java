/*
 * Lets the logged-in user change their nickname. init fills the field from the stored user info.
 * Saving checks that the trimmed name is non-empty and within the limit from Tools.getInputLengh,
 * then updateInfo sends the token and name as one JSON string. On success the response body
 * replaces the stored user. JPush alias and tags are then set again from the response's taglist,
 * and a "保存成功" dialog is shown.
 */
package com.soldazo.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.bean.UserBean;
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
 * 修改昵称
 */
public class NickNameActivity extends BaseActivity implements OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private View cancel;
	private Button iv_right_operate;
	private EditText  et_nick;
	/**
	 * Set on the save tap, just before updateInfo reads it.
	 */
	private String userName;
	@Override
	public int getMianLayout() {
		return R.layout.act_nick;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		cancel= findViewById(R.id.cancel);
		et_nick= (EditText) findViewById(R.id.et_nick);
		iv_right_operate= (Button) findViewById(R.id.iv_right_operate);
	}

	@Override
	public void init() {
		tv_top_title.setText("昵称");
		iv_right_operate.setVisibility(View.VISIBLE);
		UserBean userBean = App.getInstance().getUserInfo();
		// The field is filled only when the stored name is non-empty; otherwise it keeps the
		// layout's own content.
		if (!TextUtils.isEmpty(userBean.userName)) {
			et_nick.setText(userBean.userName);
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// Clears only the input; nothing is sent.
			et_nick.setText("");
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			// Trimmed first, so input made only of spaces counts as empty and gets the "请输入昵称"
			// dialog.
			userName = et_nick.getText().toString().trim();
			if (!TextUtils.isEmpty(userName)) {
				// Length is measured by Tools.getInputLengh, and values up to 16 are accepted.
				if (Tools.getInputLengh(userName) <= 16) {
					updateInfo();
					
				} else {
					
					AlertDialogUtils.createDialog("您的昵称太长了", this);
				}
			} else {
				AlertDialogUtils.createDialog("请输入昵称", this);
			}
			break;

		default:
			break;
		}

	}

	private void updateInfo() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在保存信息中，请稍后...");
		// Token and name go in one JSON object, serialized into a single "userJson" form field.
		JSONObject json = new JSONObject();
		UserBean userInfo = App.getInstance().getUserInfo();
		try {
			json.put("token", userInfo.token);
			json.put("userName", userName);
		} catch (JSONException e) {
			// A failed put is only logged, and the request is still sent with whatever the object
			// holds.
			e.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userJson", json.toString());
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("updateInfo"),
				params, successListener(), errorListener);
	}

	private Listener<String> successListener() {
		return new Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					Gson gson = new Gson();
					if (TextUtils.isEmpty(errCode)) {
						// The whole response body is parsed as a UserBean and replaces the stored
						// user info.
						UserBean user = gson.fromJson(baseData, UserBean.class);
						App.getInstance().setUserInfo(user);

						// optString gives "" when taglist is missing, and Gson returns null for
						// empty input; that is why datas is null-checked.
						List<TagBean> datas = gson.fromJson(
								jsonObject.optString("taglist"),
								new TypeToken<List<TagBean>>() {
								}.getType());
						// LinkedHashSet keeps the server's tag order and drops duplicate tags.
						Set<String> tagSet = new LinkedHashSet<String>();
						if (datas != null && datas.size() > 0) {
							for (TagBean tagBean : datas) {
								tagSet.add(tagBean.tag);
							}
						}

						if (App.getInstance().getUserInfo() != null) {
							// The user id is the alias, and the null callback means no result is
							// reported back.
							JPushInterface.setAliasAndTags(
									getApplicationContext(), App.getInstance()
											.getUserInfo().id, tagSet, null);
						}

						AlertDialogUtils.createDialog("保存成功", NickNameActivity.this,
								NickNameActivity.this);

					} else {
						// The server's errMsg is shown instead, and the stored user info is left
						// unchanged.
						AlertDialogUtils.createDialog(errMsg,
								NickNameActivity.this);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Only closes the dialog; the typed name stays in the field so the user can save again.
	 */
	ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};
}
