/*
 * Confirms a fund redemption by trade password and submits it. init shows the fund, share and card
 * that RedeemFundActivity passed as string extras. Submit checks that the password is 6 to 20
 * characters, then redeem() posts the token and channelCode plus a "saleInfo" JSON string carrying
 * fund code, password, card and share. A success whose flag is "S" closes the earlier redemption
 * and account screens through AppManager, opens RedeemResultActivity with the response dates and
 * finishes this screen. Any errCode clears the password field and shows errMsg in a dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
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
 * 赎回基金
 * 
 * 
 */
@SuppressLint("NewApi")
public class RedeemFundDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_top_title, tv_fundName, tv_op, tv_applyPrice,
			tv_bankInfo,tv_pay_show,tv_show;
	private EditText et_trade_pwd;
	private View iv_back_operate;
	private Button iv_right_operate, btn_bind,btn_bind2;

	
	private LinearLayout ll_showpwd,ll_pay_show,ll_fate;
	private View v_fate;
	
	private String channelCode,fundCode,fundName;

			
	/**
	 * trade_pwd is set only when the submit checks pass, and redeem() sends it.
	 */
	private String price,bankAccount,bankHeadOffice,trade_pwd;
	
	@Override
	public int getMianLayout() {

		return R.layout.act_apply_fund_detail;
	}

	@Override
	public void findViews() {

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind2 = (Button) findViewById(R.id.btn_bind2);
		ll_showpwd=(LinearLayout)findViewById(R.id.ll_showpwd);
		ll_pay_show=(LinearLayout)findViewById(R.id.ll_pay_show);
		tv_pay_show=(TextView)findViewById(R.id.tv_pay_show);
		tv_show=(TextView)findViewById(R.id.tv_show);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_op = (TextView) findViewById(R.id.tv_op);
		tv_applyPrice = (TextView) findViewById(R.id.tv_applyPrice);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		et_trade_pwd=(EditText)findViewById(R.id.et_trade_pwd);
		
		v_fate = findViewById(R.id.v_fate);
		ll_fate=(LinearLayout)findViewById(R.id.ll_fate);
		
		et_trade_pwd=(EditText)findViewById(R.id.et_trade_pwd);
		// The rows tied to v_fate and ll_fate are hidden, so they never show on this screen.
		ll_fate.setVisibility(View.GONE);
		v_fate.setVisibility(View.GONE);
		
		// Reminds the user that the redeemed money goes back to the same card it came from.
		tv_show.setText("温馨提示: 赎回的资金遵循同卡进出原则。");
		tv_show.setTextColor(getResources().getColor(R.color.tv_red));
		
	}
	private void showPhone() {

		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);

		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:400-000-0000"));
				startActivity(intent);
			}
		});

	}
	@Override
	public void init() {

		tv_top_title.setText("赎回基金");
		// The unit label is set to shares ("份").
		tv_op.setText("份");
		if (getIntent() != null) {
			fundCode = getIntent().getStringExtra("fundCode");
			fundName = getIntent().getStringExtra("fundName");
			channelCode = getIntent().getStringExtra("channelCode");
			bankAccount=getIntent().getStringExtra("bankAccount");
			bankHeadOffice=getIntent().getStringExtra("bankHeadOffice");
			price=getIntent().getStringExtra("price");
			
			
			
			tv_fundName.setText(fundName);
			// The share is shown through Tools.customFormat, and the same formatted value is later
			// passed to the result screen.
			tv_applyPrice.setText(Tools.customFormat(price));
			// The bank name and the card number run through Tools.getProtectedMobile are joined
			// into one line; the result screen receives the same string.
			tv_bankInfo.setText(bankHeadOffice+Tools.getProtectedMobile(bankAccount));

		}
	}

	@Override
	public void addListeners() {

		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		btn_bind2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			
			trade_pwd = et_trade_pwd.getText().toString().trim();
			
			if (TextUtils.isEmpty(trade_pwd)) {
				showToast("请输入交易密码");
				return;
			}
			// Length is checked after trim, so "12345" or a padded "  12345 " fails, while
			// "123456" passes.
			if (trade_pwd.length() < 6 || trade_pwd.length() > 20) {
				showToast("交易密码为6-20位非空字符");
				return;
			}
			
			redeem();
			
			break;
		case R.id.btn_bind2:
			// The second button abandons the redemption: it closes the entry screen and
			// AccountActivity through AppManager, then this screen.
			AppManager.getAppManager().finishActivity(RedeemFundActivity.class);
			AppManager.getAppManager().finishActivity(AccountActivity.class);
			finish();
			
			break;
		case R.id.iv_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 赎回款
	 */
	private void redeem() {

		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在赎回中，请稍后...");
		// The sale details travel as one JSON string inside the form map under "saleInfo", not as
		// separate form fields.
		JSONObject json = new JSONObject();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", App.getInstance().getUserInfo().token);
		map.put("channelCode", channelCode);
		try {
			json.put("fund_code", fundCode);
			json.put("trade_pwd", trade_pwd);
			json.put("bank_card_no", bankAccount);//银行卡号
			json.put("apply_share", price);
		} catch (JSONException e1) {
			// A put failure is only printed, and the request is still sent with whatever fields
			// were added.
			e1.printStackTrace();
		}
		map.put("saleInfo", json.toString());

		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		httpVolleyRequest.HttpVolleyRequestString(URLs.getTransPath("redeem"), map,
				successListener(), errorListener);

	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String t) {
				// Closes the dialog opened by redeem() before any parsing.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + t);

				try {

					JSONObject jsonObject = new JSONObject(t);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					if (TextUtils.isEmpty(errCode)) {
						
						  String flag=jsonObject.optString("flag");
						  
						  // Only flag "S" moves on; with a blank errCode and any other flag, the
						  // screen stays as it is with no message.
						  if("S".equals(flag)){
							  
							   showToast("赎回成功");
							   // The entry, account and account-detail screens are closed so that
							   // going back from the result does not return to stale balances.
							   AppManager.getAppManager().finishActivity(RedeemFundActivity.class);
							   AppManager.getAppManager().finishActivity(AccountActivity.class);
							   AppManager.getAppManager().finishActivity(AccountDetailActivity.class);

								Intent intent=new Intent(activity,RedeemResultActivity.class);
								intent.putExtra("fundName", fundName);
								intent.putExtra("price", Tools.customFormat(price));
								// The dates are passed as the raw strings from the response; they
								// are empty when missing, because optString returns "" in that
								// case.
								intent.putExtra("createdDate", jsonObject.optString("createdDate"));
								intent.putExtra("completeDate", jsonObject.optString("completeDate"));
								intent.putExtra("bankInfo", bankHeadOffice+Tools.getProtectedMobile(bankAccount));
								startActivity(intent);
								finish();
							
						  }

					} else {
						// The password is cleared on every errCode, so a retry means typing it
						// again.
						et_trade_pwd.setText("");
						// "0012" gets the dialog variant built with a LoginActivity intent;
						// "CL_2001" and all other codes show errMsg the same way.
						if("0012".equals(errCode)){
							Intent intent=new Intent(activity,LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg, activity,intent);

						}else if("CL_2001".equals(errCode)){
							
							AlertDialogUtils.createDialog(errMsg, activity);
							
						}else{
							AlertDialogUtils.createDialog(errMsg, activity);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};

	}

}
