/*
 * Lets a user set a new password for the phone number passed in by the previous screen, then sends
 * it to the resetPwd endpoint. Text watchers on both fields keep the submit button blue and
 * enabled only while both fields hold text, and hide the mismatch hint on every edit. Tapping the
 * button runs local checks in resetPwd before any request is sent. A success reply is stored as
 * the current user, the ForgotActivity screen is finished and a success dialog appears. An error
 * reply shows its errMsg in a dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.base.BaseData;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
@SuppressLint("NewApi")
public class ReSetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_confirmpwd;
	private EditText et_pwd;
	private Button next;
	private TextView hint;
	private View iv_back_operate;
	private TextView tv_top_title;
	private String phone;

	/**
	 * Used by the reset request. On a network or server error it only closes the progress dialog,
	 * so the user gets no message and the form keeps what was typed.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public int getMianLayout() {
		return R.layout.act_reset_pwd;
	}

	@Override
	public void findViews() {
		this.tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		this.hint = (TextView) findViewById(R.id.hint);
		this.iv_back_operate = findViewById(R.id.iv_back_operate);
		this.et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
		this.et_pwd = (EditText) findViewById(R.id.et_pwd);
		this.next = (Button) findViewById(R.id.next);
		// The button starts disabled and greyed out. The field watchers enable it only once both
		// fields hold text.
		this.next.setClickable(false);
		this.next.setEnabled(false);

	}

	private void createDialog(String messgage) {
		final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog_style, R.layout.act_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button button = (Button) dialog.findViewById(R.id.ok);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void init() {
		this.tv_top_title.setText("重置密码");
		// The phone number comes only from the launching intent's phone extra, and resetPwd sends
		// it unchanged as the phone parameter.
		this.phone = getIntent().getStringExtra("phone");
	}

	@Override
	public void addListeners() {
		this.next.setOnClickListener(this);
		this.iv_back_operate.setOnClickListener(this);
		this.et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 8 is View.GONE. Any edit to the new password hides the mismatch hint, and the
				// button is enabled only when both fields are non-empty.
				ReSetPwdActivity.this.hint.setVisibility(8);
				boolean filled = editable.length() > 0 && ReSetPwdActivity.this.et_confirmpwd.getText().length() > 0;
				ReSetPwdActivity.this.next.setClickable(filled);
				ReSetPwdActivity.this.next.setEnabled(filled);
				ReSetPwdActivity.this.next.setBackgroundResource(filled ? R.drawable.general_btn_blue_shape : R.drawable.general_btn_gray_shape);
			}
		});
		// Watcher on the confirmation field. Like the other watcher, it clears the mismatch hint,
		// then recomputes the button state from both fields.
		this.et_confirmpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String pwd = editable.toString();
				ReSetPwdActivity.this.hint.setVisibility(8);
				if (!TextUtils.isEmpty(pwd)) {
					if (TextUtils.isEmpty(ReSetPwdActivity.this.et_confirmpwd.getText())) {
						ReSetPwdActivity.this.next.setClickable(false);
						ReSetPwdActivity.this.next.setEnabled(false);
						ReSetPwdActivity.this.next.setBackgroundResource(R.drawable.general_btn_gray_shape);
					} else {
						ReSetPwdActivity.this.next.setBackgroundResource(R.drawable.general_btn_blue_shape);
						ReSetPwdActivity.this.next.setClickable(true);
						ReSetPwdActivity.this.next.setEnabled(true);
					}
				}

				// This check runs last, so it settles the button's final state. With password "a"
				// and an empty confirmation the button ends grey and disabled; with both fields
				// non-empty it ends blue and enabled.
				if (ReSetPwdActivity.this.et_confirmpwd.getText().toString().length() > 0 && ReSetPwdActivity.this
						.et_pwd.getText().toString().length() > 0) {
					ReSetPwdActivity.this.next.setBackgroundResource(R.drawable.general_btn_blue_shape);
					ReSetPwdActivity.this.next.setClickable(true);
					ReSetPwdActivity.this.next.setEnabled(true);
				} else {
					ReSetPwdActivity.this.next.setClickable(false);
					ReSetPwdActivity.this.next.setEnabled(false);
					ReSetPwdActivity.this.next.setBackgroundResource(R.drawable.general_btn_gray_shape);
				}

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next:
			this.resetPwd();
			break;
		case R.id.iv_back_operate:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Validates the trimmed inputs in a fixed order and stops at the first failure, so each tap
	 * shows one message. For example, "abc12" fails the 6–16 length check before the character
	 * check runs. A request is sent only when every check passes.
	 */
	private void resetPwd() {
		String pwd = this.et_pwd.getText().toString().trim();
		String rsetpwd = this.et_confirmpwd.getText().toString().trim();
		if (pwd.equals("")) {
			this.showToast("请输入新密码");
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			this.showToast("请输入6-16位的字符");
		} else if (!Tools.isNumerAndZimu(pwd)) {
			this.showToast("密码只能是数字和字母");
		} else if (!pwd.equals(rsetpwd)) {
			// 0 is View.VISIBLE. A mismatch is shown in the inline hint instead of a toast, and
			// the watchers hide it again on the next edit.
			this.hint.setVisibility(0);
			this.hint.setText("两次输入不一致");
		} else {
			// Either the success listener or errorListener closes the progress dialog opened here.
			this.mDialogHelper.startProgressDialog();
			this.mDialogHelper.setDialogMessage("正在请求中，请稍后...");
			HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", this.phone);
			// The trimmed password is sent, so any leading or trailing spaces the user typed are
			// dropped.
			params.put("passwd", pwd);
			params.put("appCode", "PTP");
			request.HttpVolleyRequestString(URLs.getTransPath("resetPwd"), params, this.successListener(0),
					this.errorListener);
		}
	}

	/**
	 * key selects the response branch. Only 0, used by resetPwd, has handling; any other key just
	 * closes the progress dialog.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// The dialog is closed before parsing. If the body is not valid JSON it is still
				// gone, and the exception below is only printed.
				ReSetPwdActivity.this.mDialogHelper.stopProgressDialog();
				switch (key) {
				case 0:
					// the response carries the user's login token, so its body is not logged
					Logger.e("TAG", "resetPwd response received");

					try {
						JSONObject jsonObject = new JSONObject(baseData);
						// optString returns an empty string when the key is missing, so a reply
						// without errCode counts as success.
						final String errCode = jsonObject.optString("errCode");
						final String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						// The whole reply body is mapped to UserBean before errCode is checked,
						// but the result is stored only on success.
						UserBean user = gson.fromJson(baseData, UserBean.class);
						if (TextUtils.isEmpty(errCode)) {
							App.getInstance().setUserInfo(user);
							// On success, AppManager finishes the ForgotActivity screen. The
							// three-argument createDialog receives this activity twice, unlike the
							// two-argument form used for errors.
							AppManager.getAppManager().finishActivity(ForgotActivity.class);
							AlertDialogUtils.createDialog("重置成功", ReSetPwdActivity.this, ReSetPwdActivity.this);
						} else {
							AlertDialogUtils.createDialog(errMsg, ReSetPwdActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

			}
		};
	}
}
