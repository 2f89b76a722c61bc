/*
 * Shows a confirmation screen for a fund purchase whose details arrive as string extras, then
 * submits the purchase with the trade password the user types. init and addListeners use the view
 * fields that findViews sets, so findViews must run before them. init copies the extras into
 * fields that purActFund and the success listener read later. The confirm button checks the
 * password, then purActFund posts the token, the channel code and a JSON purchase block to a path
 * read from the app's cached data. The response either opens ApplyResultActivity with a summary
 * and closes earlier screens of the flow, or shows the server's error and clears the password.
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
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ApplyFundDetail3Activity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView tv_top_title,tv_fundName, tv_applyPrice, tv_feeRate, tv_bankInfo,
			tv_discountFeeRate;
	private View iv_back_operate;
	private Button iv_right_operate, btn_bind,btn_bind2;
	private EditText et_trade_pwd;
	private LinearLayout ll_showpwd, ll_pay_show;
	private TextView tv_pay_show;
	/**
	 * Set from the launching Intent in init and read again when the request and the result Intent
	 * are built, so they carry the screen's data for its whole life.
	 */
	private String fundCode, fundName,channelCode, bankAccount, bankHeadOffice,price,feeRate,discountFeeRate;
	/**
	 * The trimmed password, kept between the click check and purActFund, which puts it into the
	 * JSON body.
	 */
	private String trade_pwd;

	@Override
	public int getMianLayout() {
		// Same layout resource as ApplyFundDetailActivity, so both screens bind the same view ids.
		return R.layout.act_apply_fund_detail;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = (View) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind2 = (Button) findViewById(R.id.btn_bind2);
		ll_showpwd = (LinearLayout) findViewById(R.id.ll_showpwd);
		ll_pay_show = (LinearLayout) findViewById(R.id.ll_pay_show);
		tv_pay_show = (TextView) findViewById(R.id.tv_pay_show);
		tv_fundName =(TextView) findViewById(R.id.tv_fundName);
		tv_applyPrice = (TextView) findViewById(R.id.tv_applyPrice);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		tv_feeRate = (TextView) findViewById(R.id.tv_feeRate);
		tv_discountFeeRate = (TextView) findViewById(R.id.tv_discountFeeRate);
		et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);

	}
	/**
	 * Makes tv_phone open the dialer with a fixed number filled in; ACTION_DIAL only fills in the
	 * number and leaves placing the call to the user.
	 */
	private void showPhone(){
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Intent intent3 =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+"400-000-0000"));  
				    startActivity(intent3);
				}
			});
	}

	@Override
	public void init() {
		tv_top_title.setText("申购基金");
		// Each extra may be null if the caller did not supply it; the text views then show nothing
		// for that value.
		if (getIntent() != null){
			fundCode = getIntent().getStringExtra("fundCode");
			fundName = getIntent().getStringExtra("fundName");
			channelCode = getIntent().getStringExtra("channelCode");
			bankAccount = getIntent().getStringExtra("bankAccount");
			bankHeadOffice = getIntent().getStringExtra("bankHeadOffice");
			price = getIntent().getStringExtra("price");
			feeRate = getIntent().getStringExtra("feeRate");
			discountFeeRate = getIntent().getStringExtra("discountFeeRate");
			tv_fundName.setText(fundName);
			tv_applyPrice.setText(Tools.customFormat(price));
			
			// With no fee rate, both rate views keep their layout text. When the two rates are
			// equal, the original is hidden so that only one rate shows. For example, "0.15%" and
			// "0.15%" hide tv_feeRate, while "0.15%" and "0.06%" show both.
			if (!TextUtils.isEmpty(feeRate)) {
				if (feeRate.equals(discountFeeRate)) {
					tv_feeRate.setVisibility(View.GONE);
				}else {
					tv_feeRate.setVisibility(View.VISIBLE);
				}
				tv_feeRate.setText(feeRate);
				tv_discountFeeRate.setText(discountFeeRate);
			}
			// The bank name is joined to the account after it passes through
			// Tools.getProtectedMobile; the same string is forwarded to the result screen on
			// success.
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
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_bind:
				// Trimming first means a field of only spaces counts as empty. The length check
				// then allows 6 to 20 characters, so "12345" is rejected and "123456" passes. Each
				// break leaves the switch without sending a request.
				trade_pwd = et_trade_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(trade_pwd)) {
					showToast("请输入交易密码");
					break;
				}
				if (trade_pwd.length() < 6 || trade_pwd.length() > 20) {
					showToast("交易密码为6-20位非空字符");
					break;
				}
			purActFund();
			break;
		
		case R.id.btn_bind2:
			// Asks AppManager to close the earlier screens of this flow, then closes this one,
			// without submitting anything.
			AppManager.getAppManager().finishActivity(ApplyFundActiveActivity.class);
			AppManager.getAppManager().finishActivity(TransFundActivity.class);
			AppManager.getAppManager().finishActivity(ActiveActivity.class);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 活期宝申购
	 * </p>
	 */
	private void purActFund() {
		// The dialog opened here is closed by errorListener or by the success listener, whichever
		// one the request reaches.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在申购中，请稍后...");
		
		// The endpoint comes from the cached "interfaceUrl" entry, with each '#' turned into '/'.
		// For example, "a#b" becomes the path a/b under the fund service base.
		String interfaceUrl = (String) App.getInstance().getCacheData()
				.get("interfaceUrl");
		interfaceUrl = interfaceUrl.replace("#", "/");
		String url = "https://api.example/fundService/"+interfaceUrl;
		
		// The purchase fields travel as one JSON string under purchaseInfo, while the token and
		// the channel code are separate form parameters. A JSONException is only printed, and the
		// request is still sent with whatever fields were added.
		JSONObject json = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		try {
			json.put("fund_code", fundCode);
			json.put("trade_pwd", trade_pwd);
			json.put("bank_card_no", bankAccount);
			json.put("apply_amount", price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("purchaseInfo", json.toString());
		HttpVolleyRequest<String> volley = new HttpVolleyRequest<String>(this);
		volley.HttpVolleyRequestString(
				url, params,
				successListener(), errorListener);
	}

	/**
	 * A network failure only closes the progress dialog, so the screen stays as it was with the
	 * password still entered.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * Builds a new listener for each request. It closes the dialog first, so every outcome below
	 * starts with the screen usable again.
	 */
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
					// An empty errCode counts as acceptance. optString returns an empty string for
					// a missing key, so a response without errCode also lands here. Only flag "S"
					// acts; any other flag leaves the screen unchanged.
					if (TextUtils.isEmpty(errCode)) {
						String flag = jsonObject.optString("flag");
						if ("S".equals(flag)) {
							showToast("申购成功");
							// Asks AppManager to close the earlier screens of this flow before the
							// result screen opens and this screen finishes.
							AppManager.getAppManager().finishActivity(ApplyFundActiveActivity.class);
							AppManager.getAppManager().finishActivity(TransFundActivity.class);
							AppManager.getAppManager().finishActivity(WebView2Activity.class);
							AppManager.getAppManager().finishActivity(ActiveActivity.class);
							Intent intent = new Intent(activity, ApplyResultActivity.class);
							intent.putExtra("fundName", fundName);
							// type "0" makes ApplyResultActivity show its ll_show section.
							intent.putExtra("type", "0");
							intent.putExtra("title", "申购提交成功");
							intent.putExtra("price", Tools.customFormat(price));
							intent.putExtra("createdDate", jsonObject.optString("createdDate"));
							intent.putExtra("completeDate", jsonObject.optString("completeDate"));
							intent.putExtra("bankInfo", bankHeadOffice+Tools.getProtectedMobile(bankAccount));
							startActivity(intent);
							finish();
						}
					} else {
						// Every error clears the password. "0012" goes to createDialog2 with a
						// LoginActivity Intent; every other code shows errMsg in a plain dialog.
						et_trade_pwd.setText("");
						if ("0012".equals(errCode)) {
							Intent intent = new Intent(activity, LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg, activity, intent);
						} else if ("CL_2001".equals(errCode)) {
							AlertDialogUtils.createDialog(errMsg, activity);
							et_trade_pwd.setText("");
						} else {
							AlertDialogUtils.createDialog(errMsg, activity);
							et_trade_pwd.setText("");
						}

					}
				} catch (JSONException e) {
					// A body that is not JSON is only printed; the dialog was already closed
					// above.
					e.printStackTrace();
				}
			}
		};
	}

}
