/*
 * Loads and shows the details of one project trade, identified only by an "id" intent extra. init
 * reads that id and calls detail(), which opens a progress dialog and posts the user's token and
 * the id to the "ptpTradeDetail" path through HttpVolleyRequest. The success listener parses the
 * reply with Gson and fills the views, and the error listener only closes the dialog. Both
 * listeners stop the dialog first, so it closes however the request ends.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.RecordDetaiBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordPTPDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back_operate;
	private TextView tv_typeDesc;
	private TextView tv_typeDesc2;
	private TextView tv_tradeStatusDesc;
	private TextView tv_createdDate;
	private TextView tv_projectName;
	private TextView tv_tradeAmt;
	private TextView tv_success;
	private TextView tv_chiyou;
	private Button iv_right_operate;
	private TextView tv_annualInterestRate;
	private TextView tv_platformName;
	private TextView tv_top_title;
	private TextView tv_activityRemark;
	private TextView tv_yieldAmt;
	private TextView tv_date_change;
	private TextView tv_yield_change;
	private TextView bidEndTime;
	/**
	 * Read from the intent in init and sent as the "id" request parameter.
	 */
	private String id;
	private RecordDetaiBean recordBean;
	@Override
	public void findViews() {
		iv_back_operate =  (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_typeDesc = (TextView) findViewById(R.id.tv_typeDesc);
		tv_typeDesc2 = (TextView) findViewById(R.id.tv_typeDesc2);
		tv_tradeStatusDesc = (TextView) findViewById(R.id.tv_tradeStatusDesc);
		tv_createdDate = (TextView) findViewById(R.id.tv_createdDate);
		tv_tradeAmt = (TextView) findViewById(R.id.tv_tradeAmt);
		tv_platformName = (TextView) findViewById(R.id.tv_platformName);
		tv_success = (TextView) findViewById(R.id.tv_success);
		tv_projectName = (TextView) findViewById(R.id.tv_projectName);
		tv_annualInterestRate = (TextView) findViewById(R.id.tv_annualInterestRate);
		tv_chiyou = (TextView) findViewById(R.id.tv_chiyou);
		tv_yieldAmt = (TextView) findViewById(R.id.tv_yieldAmt);
		tv_activityRemark = (TextView) findViewById(R.id.tv_activityRemark);
		tv_date_change = (TextView) findViewById(R.id.tv_date_change);
		tv_yield_change = (TextView) findViewById(R.id.tv_yield_change);
		bidEndTime = (TextView) findViewById(R.id.bidEndTime);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_record_ptp_detail;
	}

	@Override
	public void init() {
		tv_top_title.setText("交易详情");
		iv_back_operate.setImageResource(R.drawable.back);
		if(getIntent()!=null){
			id =(getIntent().getStringExtra("id"));
		}
		detail();
	}
	
	/**
	 * The response handler writes into the bound views, so this relies on findViews having run
	 * before init.
	 */
	private void detail() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在下载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// Needs a logged-in user, because the token is read from the app's stored user info.
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", id);
		// Key 0 selects the detail-parsing branch in successListener.
		request.HttpVolleyRequestString(URLs.getTransPath("ptpTradeDetail"), params, successListener(0), errorListener);
	}
	


	/**
	 * Builds a listener whose handling is chosen by key; only key 0 parses the reply, and any
	 * other key just closes the dialog and logs the body.
	 */
	private  Response.Listener<String>successListener(final int key){
		return new Response.Listener<String>() {
			@Override
			public void onResponse(final String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty errCode means success; optString returns "" for a missing key,
						// so a reply with no errCode field is treated as a valid detail.
						if(TextUtils.isEmpty(errCode)){
							Gson gson = new Gson();
							RecordDetaiBean recordBean = gson.fromJson(baseData, RecordDetaiBean.class);
							tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
							tv_typeDesc.setText(recordBean.tradeTypeDesc);
							tv_createdDate.setText(recordBean.createdDate);
							tv_projectName.setText(recordBean.projectName);
							tv_annualInterestRate.setText(recordBean.annualInterestRate+"%");
							tv_platformName.setText(recordBean.platformName);
							if(TextUtils.isEmpty(recordBean.tradeAmt)){
								tv_tradeAmt.setText("--");
							}else{
								tv_tradeAmt.setText("¥"+recordBean.tradeAmt);
							}
							if(TextUtils.isEmpty(recordBean.activityRemark)){
								tv_activityRemark.setText("--");
							}else{
								tv_activityRemark.setText(recordBean.activityRemark);
							}
							tv_yieldAmt.setText("¥"+recordBean.yieldAmt);
							// Status "0301" (bidding) greens only the first of the three dots, and
							// the row shows the bid deadline with the expected yield.
							if("0301".equals(recordBean.tradeStatus)){
								tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
								tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
								tv_chiyou.setBackgroundResource(R.drawable.gray_oval_shape);
								tv_date_change.setText("投标截止:");
								tv_yield_change.setText("预期收益:");
								bidEndTime.setText(recordBean.bidEndTime);
							}
							// "0302" greens the first and third dots and leaves the second gray;
							// the row switches to the repayment date, taken from completeDate, and
							// the yield still to be received.
							if("0302".equals(recordBean.tradeStatus)){
								tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
								tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
								tv_chiyou.setBackgroundResource(R.drawable.green_oval_shape);
								tv_date_change.setText("回款日期:");
								tv_yield_change.setText("待收收益:");
								bidEndTime.setText(recordBean.completeDate);
							}
							// "0303" greens all three dots; the last setText calls decide the
							// final labels, so the rows read repayment date and realized yield.
							if("0303".equals(recordBean.tradeStatus)){
								tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
								tv_success.setBackgroundResource(R.drawable.green_oval_shape);
								tv_chiyou.setBackgroundResource(R.drawable.green_oval_shape);
								tv_date_change.setText("¥"+recordBean.yieldAmt);
								tv_yield_change.setText("¥"+recordBean.yieldAmt);
								tv_date_change.setText("回款日期:");
								tv_yield_change.setText("实现收益:");
								bidEndTime.setText(recordBean.completeDate);
							}
						}else{
							// errCode "0012" means the login has expired, and the dialog carries
							// an intent to LoginActivity; any other code shows errMsg in a plain
							// dialog.
							if("0012".equals(errCode)){
								Intent intent = new Intent(activity,LoginActivity.class);
								AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录", activity, intent);
							}else{
								AlertDialogUtils.createDialog(errMsg, activity);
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
	
	/**
	 * Network failures only close the progress dialog and show the user no message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener(){

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_add:
			startActivity(new Intent(activity,AddPTActivity.class));
			break;
		default:
			break;
		}
	}
}
