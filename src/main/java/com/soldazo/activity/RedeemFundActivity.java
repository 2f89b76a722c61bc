/*
 * Shows the form where the user enters how many fund shares to redeem, then passes the validated
 * amount to RedeemFundDetailActivity. init reads a DetailBean from the "detailBean" intent extra
 * and fills the fund name, the card number (run through Tools.getProtectedMobile) and the bank
 * name. It also shows the available share count as the input hint. The submit handler checks the
 * input against that bean's usabelShare before forwarding the fund, card and share as string
 * extras. getUserBank and getAmtRange post to transaction paths and share one error listener and a
 * success listener keyed 0 or 1. Both listeners stop the progress dialog first. findViews must run
 * before init and addListeners, since both dereference the views it assigns.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.BankBean;
import com.soldazo.bean.DetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.EditTextUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赎回基金
 * 
 */
@SuppressLint("NewApi")
public class RedeemFundActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_top_title, tv_banknm, tv_bankno, tv_fundName,tv_op,show_op,tv_rule;
	private EditText et_price;
	private View iv_back_operate;
	private Button iv_right_operate, btn_bind, btn_all;

	/**
	 * Set only by the getAmtRange response (key 0); lowestAmount falls back to "0.00" when the
	 * response leaves it blank.
	 */
	private String lowestAmount,riskType,highestAmount,channelCode,fundCode,fundName;

			
	/**
	 * price holds the normalized share string sent on to the confirmation screen; bankAccount and
	 * bankHeadOffice are assigned only from the first entry of a getUserBank response.
	 */
	private String price,bankAccount,bankHeadOffice;

	private CheckBox checkbox;

	/**
	 * Every click path except back reads this bean, so it must have arrived in the "detailBean"
	 * extra before the user taps submit, rule or the all button.
	 */
	private DetailBean detailBean;

	@Override
	public int getMianLayout() {

		return R.layout.act_apply_fund;
	}

	@Override
	public void findViews() {

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_all = (Button) findViewById(R.id.btn_all);
		tv_banknm = (TextView) findViewById(R.id.tv_banknm);
		tv_bankno = (TextView) findViewById(R.id.tv_bankno);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_op = (TextView) findViewById(R.id.tv_op);
		show_op = (TextView) findViewById(R.id.show_op);
		tv_rule=(TextView)findViewById(R.id.tv_rule);
		et_price = (EditText) findViewById(R.id.et_price);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		
	}
	
	/**
	 * Wires tv_phone to open the dialer with the number pre-filled; ACTION_DIAL does not place the
	 * call itself.
	 */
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
		tv_op.setText("赎回份额");
		show_op.setText("交易日15:00以后赎回，将会计入下一交易日");
		btn_all.setVisibility(View.VISIBLE);
		EditTextUtils.setPricePoint(et_price);
		if (getIntent() != null) {
			// The fund, code and channel are copied into fields so the tv_rule handler and the two
			// request builders can use them without the bean.
			detailBean = (DetailBean) getIntent().getSerializableExtra("detailBean");
			fundName=detailBean.fundName;
			fundCode=detailBean.fundCode;
			channelCode=detailBean.channelCode;
			
			tv_fundName.setText(detailBean.fundName);
			// The hint shows the whole available share, so an empty field tells the user the upper
			// limit; a later getAmtRange success would replace it with "≥" plus the minimum.
			et_price.setHint(detailBean.usabelShare);
			tv_bankno.setText(Tools.getProtectedMobile(detailBean.bankCardNo));
			tv_banknm.setText(detailBean.bankName);
		}

	}

	@Override
	public void addListeners() {

		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			
			price=et_price.getText().toString().toString();
			 // An empty field or any value that parses to zero is rejected, e.g. "0" and "0.00"
			 // both show the toast and stop here.
			 if(TextUtils.isEmpty(price)||Double.valueOf(price)==0){
				 showToast("请输入正确的份额");
				 return;
			 }
			 // The normalized string from Tools.getDoubleDotStr is what gets compared and
			 // forwarded, not the raw text.
			 price=Tools.getDoubleDotStr(price);
			 // Shares are compared as doubles: with usabelShare "100.50", an input of "120" is
			 // rejected and "100.5" passes.
			 if(Double.valueOf(detailBean.usabelShare)<Double.valueOf(price)){
				 showToast("输入份额超过所持有的份额");
				 return;
			 }

			// The card and bank come from detailBean, and RedeemFundDetailActivity reads each
			// value back under the same extra key.
			Intent intent = new Intent(this, RedeemFundDetailActivity.class);
			intent.putExtra("fundCode", detailBean.fundCode);
			intent.putExtra("fundName", detailBean.fundName);
			intent.putExtra("channelCode", detailBean.channelCode);
			intent.putExtra("bankAccount", detailBean.bankCardNo);
			intent.putExtra("bankHeadOffice", detailBean.bankName);
			intent.putExtra("price", price);
			startActivity(intent);
			
			break;
        case R.id.tv_rule:
			
			// The rule page gets the fundCode copied from the bean in init.
			Intent intent4 = new Intent(activity,TransRuleActivity.class);
			intent4.putExtra("fundCode", fundCode);
			startActivity(intent4);
			
			break;
		case R.id.btn_all:
			// Fills the field with the full available share; the amount is still checked on submit
			// like typed input.
			et_price.setText(detailBean.usabelShare);
			
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	
	/**
	 * Posts the session token and channelCode; the reply goes to successListener(1), which shows
	 * the first bank card returned. No progress dialog is started here, although the shared
	 * listeners stop one.
	 */
	private void getUserBank() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", App.getInstance().getUserInfo().token);
		map.put("channelCode", channelCode);
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(this);
		httpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("getUserBank"), map,
				successListener(1), errorListener);
	}

	/**
	 * 获取金额范围
	 */
	private void getAmtRange() {

		// Starts the dialog that the success listener and errorListener both close.
		mDialogHelper.startProgressDialog();
		mDialogHelper
				.setDialogMessage("正在获取信息中，请稍后...");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", App.getInstance().getUserInfo().token);
		map.put("channelCode", channelCode);
		map.put("fundCode", fundCode);

		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		httpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("getAmtRange"), map,
				successListener(0), errorListener);

	}

	/**
	 * A network failure only closes the progress dialog; the user sees no message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * @param key
	 *            0-获取金额范围, 1-获取银行卡
	 */
	private Response.Listener<String> successListener(final int key) {
		// Key 0 handles the amount-range reply and key 1 the bank list. In both, a blank errCode
		// means success, because optString returns "" when the field is missing.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String t) {
				// The dialog is closed before parsing, so it goes away even when the body is not
				// valid JSON.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + t);
				switch (key) {
				case 0:
					try {

						JSONObject jsonObject = new JSONObject(t);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						
						if (TextUtils.isEmpty(errCode)) {
							
							lowestAmount=jsonObject.optString("lowestAmount");
							riskType=jsonObject.optString("riskType");
							highestAmount=jsonObject.optString("highestAmount");
							// A missing minimum is treated as "0.00", giving the hint "≥0.00".
							if(!TextUtils.isEmpty(lowestAmount)){
								et_price.setHint("≥"+lowestAmount);
								
							}else{
								lowestAmount="0.00";
								et_price.setHint("≥"+lowestAmount);
							}
						} else {
							
							// errCode "0012" shows a dialog built with a LoginActivity intent;
							// every other code only shows errMsg.
							if("0012".equals(errCode)){
								
								Intent intent=new Intent(RedeemFundActivity.this,LoginActivity.class);
								AlertDialogUtils.createDialog2(errMsg, RedeemFundActivity.this,intent);
								

							}else{
								AlertDialogUtils.createDialog(errMsg, RedeemFundActivity.this);
								
							}

						}

					} catch (JSONException e) {
						// A malformed body is only printed; the screen keeps its current hint and
						// bank text.
						e.printStackTrace();
					}

					break;
				case 1:
					try {

						JSONObject jsonObject = new JSONObject(t);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						if (TextUtils.isEmpty(errCode)) {

							// The "bankList" field is read as a JSON string and parsed by Gson
							// into BankBean objects.
							List<BankBean> datas = gson.fromJson(
									jsonObject.optString("bankList"),
									new TypeToken<List<BankBean>>() {
									}.getType());

							// Only the first card in the list is shown and stored; an empty list
							// leaves the card values from init in place.
							if (datas.size() > 0) {
								
								BankBean bankBean=datas.get(0);
								
								tv_bankno.setText(Tools.getProtectedMobile(bankBean.bankAccount));
								tv_banknm.setText(bankBean.bankHeadOffice);
								bankAccount=bankBean.bankAccount;
								bankHeadOffice=bankBean.bankHeadOffice;

							}

						} else {
							
							if("0012".equals(errCode)){
								
								Intent intent=new Intent(RedeemFundActivity.this,LoginActivity.class);
								AlertDialogUtils.createDialog2(errMsg, RedeemFundActivity.this,intent);

							}else{
								AlertDialogUtils.createDialog(errMsg, RedeemFundActivity.this);
								
							}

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
