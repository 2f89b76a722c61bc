/*
 * Loads one trade record from the server and shows it on a detail screen. init reads the record id
 * from the launching intent and calls detail(), which opens a progress dialog and posts the user's
 * token and that id to the "ptpTradeDetail" path. successListener(0) closes the dialog, checks
 * errCode and either fills the text views from a RecordDetaiBean parsed by Gson or toasts errMsg.
 * errorListener only closes the dialog. The views come from findViews, so init must run after it.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.RecordDetaiBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录详情
 * */
@SuppressLint("NewApi")
public class WithDrawRecordDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;//右边按钮
	private TextView tv_tradeStatusDesc;//交易状态
	private TextView tv_typeDesc;//交易类型
	private LinearLayout ll_trans_rule;
	private TextView tv_createdDate;//申请日期
	private TextView tv_completeDate;//交易完成日期
	private TextView tv_tradeAmt;//交易金额

	private LinearLayout ll_bonus;
	private TextView tv_show;
	private TextView tv_show2;
	private TextView tv_type;
	private LinearLayout ll_no_bonus;
	private TextView tv_pshow;
	private TextView tv_bankInfo;//银行卡信息
	private TextView tv_confirmAmt;//确认金额
	private TextView tv_confirmDate;//确认日期
	private TextView tv_success;
	private TextView tv_typeDesc2;
	private String id;
	private RecordDetaiBean  recordBean;
	
	@Override
	public int getMianLayout() {
		return R.layout.act_record_detail4;
	}

	@Override
	public void findViews() {
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		iv_back_operate=findViewById(R.id.iv_back_operate);
		iv_right_operate=(Button) findViewById(R.id.iv_right_operate);
		tv_typeDesc=(TextView) findViewById(R.id.tv_typeDesc);
		tv_typeDesc2=(TextView) findViewById(R.id.tv_typeDesc2);
		tv_tradeStatusDesc=(TextView) findViewById(R.id.tv_tradeStatusDesc);

		tv_createdDate=(TextView) findViewById(R.id.tv_createdDate);
		tv_completeDate=(TextView) findViewById(R.id.tv_completeDate);
		tv_tradeAmt=(TextView) findViewById(R.id.tv_tradeAmt);
		tv_bankInfo=(TextView) findViewById(R.id.tv_bankInfo);
		tv_confirmAmt=(TextView) findViewById(R.id.tv_confirmAmt);
		tv_confirmDate=(TextView) findViewById(R.id.tv_confirmDate);
		tv_success=(TextView) findViewById(R.id.tv_success);
		/*显示信息*/
		tv_show=(TextView) findViewById(R.id.tv_show);
		tv_show2=(TextView) findViewById(R.id.tv_show2);
		tv_type=(TextView) findViewById(R.id.tv_type);
		tv_pshow=(TextView) findViewById(R.id.tv_pshow);

		ll_no_bonus=(LinearLayout) findViewById(R.id.ll_no_bonus);
	}

	@Override
	public void init() {
		tv_top_title.setText("交易记录");
		if (getIntent()!=null) {
			// getStringExtra returns null when no "id" extra was passed, so id stays null and the
			// request map then carries a null "id" value.
			id=getIntent().getStringExtra("id");
		}
		// Called after id is read so that the request includes it.
		detail();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view has a case; clicks on any other registered view, including the right
		// button, do nothing.
		switch (v.getId()) {
		
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}

	private void detail(){
		// Both the success and the error listener stop this dialog, so it closes whichever way the
		// request ends.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在下载中，请稍后...");
		final HashMap<String, String> map=new HashMap<String, String>();
		HttpVolleyRequest<String> request=new HttpVolleyRequest<String>(this);
		map.put("token", App.getInstance().getUserInfo().token);
		map.put("id", id);
		// Key 0 selects the trade-detail branch in successListener.
		request.HttpVolleyRequestString(URLs.getTransPath("ptpTradeDetail"), map, successListener(0),
				errorListener);
	}
	
	/**
	 * A failed request only closes the dialog; no message is shown and the views keep their layout
	 * defaults.
	 */
	Response.ErrorListener errorListener=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};
	

	/**
	 * The key chooses how the response is handled; any key other than 0 only closes the dialog and
	 * logs the raw response.
	 */
	private Response.Listener<String> successListener(final int key){
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				// The dialog is closed before parsing, so it is also gone if the JSON turns out
				// malformed.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
					case 0:
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							// optString yields an empty string for a missing key, so a response
							// with no errCode at all counts as success.
							if (TextUtils.isEmpty(errCode)){
								Gson gson=new  Gson();
								// This local bean is separate from the recordBean field, which
								// this method leaves unchanged.
								RecordDetaiBean recordBean= gson.fromJson(baseData, RecordDetaiBean.class);
								tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
								tv_typeDesc.setText(recordBean.tradeTypeDesc);
								tv_completeDate.setText(recordBean.completeDate);
								tv_createdDate.setText(recordBean.createdDate);
								// An empty bank name shows "--"; otherwise the name is followed
								// directly by the card number as returned from
								// Tools.getProtectedMobile.
								if (!TextUtils.isEmpty(recordBean.bankName)) {
									tv_bankInfo.setText(recordBean.bankName
											+ Tools.getProtectedMobile(recordBean.bankCardNo));
								}else{
									tv_bankInfo.setText("--");
								}
								// An amount of "100.00" is shown as "¥100.00"; an empty or missing
								// amount is shown as "--".
								if (TextUtils.isEmpty(recordBean.tradeAmt)){
									tv_tradeAmt.setText("--");
								}else {
									tv_tradeAmt.setText("¥"+ recordBean.tradeAmt);
								}

								// Equality is tested on the literal, so a null tradeStatus matches
								// neither case and both markers keep their layout backgrounds;
								// "022" makes only the first marker green, "122" makes both green.
								if ("022".equals(recordBean.tradeStatus)){
									tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
									tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
								}
								if ("122".equals(recordBean.tradeStatus)){
									tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
									tv_success.setBackgroundResource(R.drawable.green_oval_shape);

								}
							} else {
								Toast.makeText(WithDrawRecordDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// On malformed JSON only the stack trace is printed; the screen keeps
							// its layout defaults.
							e.printStackTrace();
						}
						
				 break;
				}
					
			}
		};
	}
}
