/*
 * Shows one trade record. init reads the record id from the launching Intent, and detail posts it
 * with the user's token to the ptpTradeDetail path through Volley while a progress dialog is
 * shown. The success listener parses the JSON reply with Gson into a RecordDetaiBean and fills the
 * text views, using "--" for a missing bank name or amount. It also recolours two progress markers
 * according to tradeStatus. The error listener only closes the dialog. The view fields are
 * assigned in findViews and must exist before init and addListeners use them.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.soldazo.utils.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChargeRecordDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;

	private TextView tv_typeDesc;
	private TextView tv_typeDesc2;
	private TextView tv_tradeStatusDesc;
	private TextView tv_completeDate;
	private TextView tv_tradeAmt;
	
	private TextView tv_bankInfo;
	/**
	 * Record id from the "id" Intent extra; it is null when the extra is missing, and is then
	 * still put into the request parameters.
	 */
	private String id;
	private RecordDetaiBean recordBean;
	private TextView tv_success;



	@Override
	public int getMianLayout() {
		return R.layout.act_record_detail3;
	}

	@Override
	public void findViews() {

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		
		tv_typeDesc = (TextView) findViewById(R.id.tv_typeDesc);
		tv_typeDesc2 = (TextView) findViewById(R.id.tv_typeDesc2);
		tv_tradeStatusDesc = (TextView) findViewById(R.id.tv_tradeStatusDesc);
		tv_completeDate = (TextView) findViewById(R.id.tv_completeDate);
		tv_tradeAmt = (TextView) findViewById(R.id.tv_tradeAmt);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		tv_success = (TextView) findViewById(R.id.tv_success);

	
	}

	@Override
	public void init() {
		tv_top_title.setText("交易记录");
		if (getIntent()!=null) {
			id = getIntent().getStringExtra("id");	
		}
		// detail runs last so that the title is set and id has been read before the request is
		// built.
		detail();
	}


	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back_operate:
			finish();
			break;		
			default:
				break;
		}
	}

	private void detail(){

		// The dialog opened here is closed at the start of either listener, so it stays up until
		// the request ends either way.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在下载中，请稍后...");

		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);

		// Requires a logged-in user, because token is read from getUserInfo() with no null check.
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", id);
		request.HttpVolleyRequestString(URLs.getTransPath("ptpTradeDetail"), 
				params, successListener(0), errorListener);
	
	}

	
	/**
	 * A network failure only dismisses the progress dialog, and the views keep the text from the
	 * layout.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
			
		}
	};
	/**
	 * key picks how the reply is handled. Only 0 is handled; for any other key the reply is just
	 * logged after the dialog closes.
	 */
	private Response.Listener<String> successListener(final int key) {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				
				switch (key) {
				case 0:

					try {
						JSONObject jsonObject = new JSONObject(baseData);

						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty errCode marks success. With a non-empty one nothing is filled
						// in and errMsg is shown.
						if (TextUtils.isEmpty(errCode)) {
							
							Gson gson  = new Gson();
							
							 // Gson fills the bean from the same top-level reply object that
							 // carried errCode.
							 RecordDetaiBean recordBean = gson.fromJson(baseData, RecordDetaiBean.class);
							 tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
							 tv_typeDesc.setText(recordBean.tradeTypeDesc);
							 tv_completeDate.setText(recordBean.completeDate);
							 
							 if(!TextUtils.isEmpty(recordBean.bankName))
							 {
								 // The card number goes through Tools.getProtectedMobile and is
								 // appended right after the bank name with no separator.
								 tv_bankInfo.setText(recordBean.bankName+Tools.getProtectedMobile(recordBean.bankCardNo));
								 
							 }else
							 {
								 tv_bankInfo.setText("--");
								 
							 }
							 if(TextUtils.isEmpty(recordBean.tradeAmt))
							 {
								 tv_tradeAmt.setText("--");
							 }else
							 {
								 // A non-empty amount gets the yuan sign in front, so "100.00"
								 // shows as "¥100.00".
								 tv_tradeAmt.setText("¥"+recordBean.tradeAmt);
								
							 }
							 // 按交易状态点亮进度节点
							 if("022".equals(recordBean.tradeStatus))
							 {
								 tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
								 tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
							 }
							 // The two status checks are separate ifs with different codes, so at
							 // most one applies; a status matching neither leaves both markers
							 // with their layout backgrounds.
							 if("122".equals(recordBean.tradeStatus))
							 {
								 tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
								 tv_success.setBackgroundResource(R.drawable.green_oval_shape);
							 }
							 
							
						

						} else {
							AlertDialogUtils.createDialog(errMsg, activity);
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only printed, and the dialog has
						// already been closed at the top of onResponse.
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
