/*
 * Lets the user change the password with three fields: old, new and confirmation. The text
 * watchers restyle each field, hide the mismatch hint on any edit, and enable submit only while
 * both the new and confirmation fields are non-empty. On submit, changePwd checks the old
 * password, then the new one, for non-empty, 6–16 characters after trimming and
 * Tools.isNumerAndZimu. It then checks that the two new entries match, showing only the first
 * failure. Valid input sends the token, old and new passwords to the changePwd path. A response
 * with an empty errCode is parsed into a UserBean, stored through App.setUserInfo, and confirmed
 * in a dialog; otherwise the server's errMsg is shown.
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
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_top_title,hint;
	private View iv_back_operate;
	private EditText et_pwd,et_old,et_confirmpwd;
	private Button next;
	
	@Override
	public int getMianLayout() {
		return R.layout.act_change_pwd;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		hint = (TextView) findViewById(R.id.hint);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		et_old = (EditText) findViewById(R.id.et_old);
		et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		next = (Button) findViewById(R.id.next);
		// The submit button starts disabled. The new password and confirmation watchers enable it
		// again.
		next.setClickable(false);
		next.setEnabled(false);
	}

	@Override
	public void init() {
		tv_top_title.setText("修改密码");
	}

	@Override
	public void addListeners() {
		next.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		
		// The old-password watcher only restyles its field and hides the hint. It never touches
		// the button, so filling in only the old password cannot enable submit.
		et_old.addTextChangedListener(new TextWatcher() {
			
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
				// Hiding the hint on every edit clears a "两次输入不一致" message left by an earlier
				// submit as soon as the user types again.
				hint.setVisibility(View.GONE);
				// Despite its name, phone holds the old-password text and is used only for the
				// empty check.
				String phone = s.toString();

				if (TextUtils.isEmpty(phone)) {
					et_old.setBackgroundResource(R.drawable.general_input_bg_shape);
				} else {
					et_old.setBackgroundResource(R.drawable.general_input_bg_light_shape);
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
				hint.setVisibility(View.GONE);
				String phone = s.toString();

				if (TextUtils.isEmpty(phone)) {
					et_pwd.setBackgroundResource(R.drawable.general_input_bg_shape);
					
				} else {
					et_pwd.setBackgroundResource(R.drawable.general_input_bg_light_shape);
				}

				// With the new field at "abc123" and the confirmation empty, ready is false and
				// the button is gray and disabled. One character in the confirmation makes it true
				// once either watcher runs.
				boolean ready = et_confirmpwd.getText().length() > 0 && s.length() > 0;
				next.setClickable(ready);
				next.setEnabled(ready);
				next.setBackgroundResource(ready ? R.drawable.general_btn_shape : R.drawable.general_btn_gray_shape);
			}
		});
		
		et_confirmpwd.addTextChangedListener(new TextWatcher() {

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
				hint.setVisibility(View.GONE);
				
				if(TextUtils.isEmpty(pwd)){
					et_confirmpwd.setBackgroundResource(R.drawable.general_input_bg_shape);
				}else{
					et_confirmpwd.setBackgroundResource(R.drawable.general_input_bg_light_shape);
					if (TextUtils.isEmpty(et_confirmpwd.getText())) {
						next.setClickable(false);
						next.setEnabled(false);
						next.setBackgroundResource(R.drawable.general_btn_gray_shape);

					}else{
						next.setBackgroundResource(R.drawable.general_btn_shape);
						next.setClickable(true);
						next.setEnabled(true);
					}
					
				}
				
				// This check decides the final button state and overrides the branch above. The
				// button is enabled only when both the confirmation and the new password are
				// non-empty. The old password is not considered, and the et_pwd watcher runs the
				// same check.
				if(et_confirmpwd.getText().toString().length()>0&& et_pwd.getText().toString().length()>0){
					
					next.setBackgroundResource(R.drawable.general_btn_shape);
					next.setClickable(true);
					next.setEnabled(true);
					
				}else{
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
		case R.id.next:
			changePwd();
			break;
		case R.id.iv_back_operate:
			ChangePwdActivity.this.finish();
			break;
		}
	}
	
	/**
	 * 修改密码
	 */
	private void changePwd() {
		// The fields are trimmed here, but the watchers test raw lengths. A new password of "   "
		// therefore enables the button, then trims to "" and gets the "请输入新密码" toast.
		String pwd = et_pwd.getText().toString().trim();
		String oldPwd = et_old.getText().toString().trim();
		String rsetpwd = et_confirmpwd.getText().toString().trim();
		
		if(oldPwd.equals("")){
			showToast("请输入旧密码");
		}else if(oldPwd.length()<6||oldPwd.length()>16){
			showToast("请输入6-16位的字符");
		}else if(!Tools.isNumerAndZimu(oldPwd)){
			showToast("密码只能是数字和字母");
		}else if(pwd.equals("")){
			showToast("请输入新密码");
		}else if(pwd.length()<6||pwd.length()>16){
			showToast("请输入6-16位的字符");
		}else if(!Tools.isNumerAndZimu(pwd)){
			showToast("密码只能是数字和字母");
		}else if(!pwd.equals(rsetpwd)){
			hint.setVisibility(View.VISIBLE);
			hint.setText("两次输入不一致");
		}else{
			// The dialog is stopped in both errorListener and the success listener.
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在请求中，请稍后...");
			HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", App.getInstance().getUserInfo().token);
			params.put("oldPwd", oldPwd);
			params.put("newPwd", pwd);
			// Key 0 matches the only case handled in successListener.
			request.HttpVolleyRequestString(URLs.getTransPath("changePwd"), params, successListener(0), errorListener);
		}
	}	
	
	/**
	 * 访问失败
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};	
	
	/**
	 * 成功的Listener
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				switch (key) {
				case 0: {
					Logger.e("TAG", "baseData==" + baseData);
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						// The whole body is parsed into a UserBean before errCode is checked. That
						// bean replaces the app's user info only on the success branch.
						UserBean user = gson.fromJson(baseData, UserBean.class);
						if (TextUtils.isEmpty(errCode)) {
							App.getInstance().setUserInfo(user);
							AlertDialogUtils.createDialog("修改成功", ChangePwdActivity.this, ChangePwdActivity.this);
						} else {
							AlertDialogUtils.createDialog(errMsg, ChangePwdActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				}
			}
		};
	}	
}
