/*
 * Lets the user switch a fund holding between dividend reinvestment and cash dividends. init reads
 * a DetailBean from the Intent, shows the current mode and the one it will change to, and sets
 * bonus_type to the opposite code. On submit, the trade password is checked for emptiness and
 * length, then changeBonusType posts the token, channelCode and a bonusTypeInfo JSON to the
 * "changeBonusType" endpoint. The listener toasts and finishes when flag is "S", offers login on
 * "0012" and shows errMsg for other codes.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.soldazo.bean.DetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BonusFundActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title;
	private View iv_back_operate, iv_right_view;          
	private Button iv_right_operate,btn_bind;
	private TextView tv_fundName, tv_bankInfo,bonusTypeDesc;
	private TextView changeBounsType;
	private String fundCode, bankAccount,bonus_type;
	private String channelCode;
	private DetailBean detailBean;
	private EditText et_trade_pwd;
	private String trade_pwd;

	@Override
	public int getMianLayout() {
		return R.layout.act_fenhong_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_view = findViewById(R.id.iv_right_view);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		bonusTypeDesc = (TextView) findViewById(R.id.bonusTypeDesc);
		changeBounsType = (TextView) findViewById(R.id.changeBounsType);
		et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);
	}

	@Override
	public void init() {
		tv_top_title.setText("修改分红方式");
		if (getIntent() != null) {
			detailBean = (DetailBean) getIntent().getSerializableExtra(
					"detailBean");
			fundCode = detailBean.fundCode;
			channelCode = detailBean.channelCode;
			bankAccount = detailBean.bankCardNo;
			tv_fundName.setText(detailBean.fundName);
			tv_bankInfo.setText(detailBean.bankName + Tools.getProtectedMobile(detailBean.bankCardNo));
			// Worked case: bonusType "0" is shown as reinvest and sends "1". Any other value,
			// including "1" or null, is shown as cash and sends "0".
			if ("0".equals(detailBean.bonusType)) {
				bonusTypeDesc.setText("红利再投");
				changeBounsType.setText("现金分红");
				bonus_type="1";
			}else {
				bonusTypeDesc.setText("现金分红");
				changeBounsType.setText("红利再投");
				bonus_type="0";
			}
		}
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
			trade_pwd = et_trade_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(trade_pwd)) {
				showToast("请输入交易密码");
				break;
			}
			// Length is measured after trimming and must be 6 to 20 inclusive; 5 characters are
			// rejected, and 6 or 20 are accepted.
			if (trade_pwd.length() < 6|| trade_pwd.length() > 20) {
				showToast("交易密码为6-20位非空字符");
				break;
			}
			changeBonusType();
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Only hides the progress dialog, so a network failure leaves the form and the typed password
	 * in place with no message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * 修改分红
	 */
	private void changeBonusType() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在修改分红方式中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		// The four trade fields travel as one JSON string in the bonusTypeInfo parameter, while
		// token and channelCode are sent as plain form params.
		JSONObject json = new JSONObject();
		try {
			json.put("fund_code", fundCode);
			json.put("trade_pwd", trade_pwd);
			json.put("bank_card_no", bankAccount);
			json.put("bonus_type", bonus_type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("bonusTypeInfo", json.toString());
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		httpVolleyRequest.HttpVolleyRequestStringPost(URLs
				.getTransPath("changeBonusType"), params, successListener(0),
				errorListener);
	}

	/**
	 * key chooses how the reply is handled; only 0 is handled, and for any other key the listener
	 * just stops the dialog and logs.
	 */
	private Response.Listener<String> successListener(final int key) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							String flag = jsonObject.optString("flag");
							// Only flag "S" toasts and closes the screen; a reply with no errCode
							// and any other flag leaves the screen unchanged.
							if ("S".equals(flag)) {
								showToast("修改分红成功");
								finish();
							}
						} else if ("0012".equals(errCode)) {
							Intent intent = new Intent(BonusFundActivity.this,
									LoginActivity.class);
							// For "0012" the dialog is built with createDialog2 and handed a
							// LoginActivity intent.
							AlertDialogUtils.createDialog2(errMsg, BonusFundActivity.this, intent);
						} else {
							AlertDialogUtils.createDialog(errMsg, BonusFundActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		return listener;
	}

}
