/*
 * Shows the details of one transaction, identified by the "id" Intent extra. init sets the title,
 * reads the id and calls detail(). detail() opens a progress dialog and sends the user token and
 * the id to the ptpTradeDetail path through HttpVolleyRequest. On success, the listener built by
 * successListener(0) closes the dialog and parses the JSON, then either fills the text views or
 * shows an alert. On failure, errorListener only closes the dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述:交易记录详情
 */
@SuppressLint("NewApi")
public class FanliRecordDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_top_title;//标题
	private View iv_back_operate;//返回按钮
	private Button iv_right_operate;//右边按钮
	/**
	 * Sent as the "id" request parameter; it stays null when the Intent has no such extra.
	 */
	private String id;//id
	private RecordDetaiBean recordBean;
	private TextView tv_typeDesc;
	private TextView tv_typeDesc2;
	private TextView tv_tradeStatusDesc;
	private TextView tv_createdDate;
	private TextView tv_completeDate;
	private TextView tv_tradeAmt;
	private TextView tv_bankInfo;
	private TextView tv_success;
			
	@Override
	public int getMianLayout() {
		return R.layout.act_record_fanli;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		
		tv_typeDesc = (TextView)findViewById(R.id.tv_typeDesc);
		tv_typeDesc2 = (TextView)findViewById(R.id.tv_typeDesc2);
		tv_tradeStatusDesc = (TextView)findViewById(R.id.tv_tradeStatusDesc);
		tv_createdDate = (TextView)findViewById(R.id.tv_createdDate);
		tv_completeDate = (TextView)findViewById(R.id.tv_completeDate);
		tv_tradeAmt = (TextView)findViewById(R.id.tv_tradeAmt);
		tv_bankInfo = (TextView)findViewById(R.id.tv_bankInfo);
		tv_success = (TextView)findViewById(R.id.tv_success);
	}

	@Override
	public void init() {
		tv_top_title.setText("交易记录");
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
		}
		// The id must be read before this call so that the request carries it.
		detail();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_operate:
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}
	
	//error回调响应
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};
	/**
	 * @描述:请求交易详情数据
	 */
	private void detail() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在下载中，请稍后...");
		HashMap<String, String> params = new HashMap<>();
		HttpVolleyRequest<String> mHttpVolleyRequest = new HttpVolleyRequest<>(
				this);
		// App's user info must be non-null here, since its token field is read directly.
		params.put("token",App.getInstance().getUserInfo().token);
		params.put("id",id);
		// Key 0 selects the transaction-detail branch in the shared response switch.
		mHttpVolleyRequest.HttpVolleyRequestString(URLs.getTransPath("ptpTradeDetail"), params, successListener(0), errorListener);
	}
	
	 /**
     * Volley统一请求。
     * <br>
     * 用于区分各自的请求。
     * @return 成功请求回调的实现。
     */
	private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
        	@Override
        	public void onResponse(String baseData) {
        		// The dialog is closed before parsing, so it goes away on every outcome, including
        		// malformed JSON.
        		mDialogHelper.stopProgressDialog();
        		Logger.e("TAG", "baseData==" + baseData);
        		switch (key) {
        		case 0:
        			try {
						JSONObject jsonObject = new JSONObject(baseData);
						// optString returns an empty string when the key is absent, so a response
						// without errCode counts as success.
						String errCode=jsonObject.optString("errCode");
						String errMsg=jsonObject.optString("errMsg");
						if(TextUtils.isEmpty(errCode)){
							Gson gson = new Gson();
							RecordDetaiBean recordBean = gson.fromJson(baseData, RecordDetaiBean.class);
								tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
								tv_typeDesc.setText(recordBean.tradeTypeDesc);
								tv_completeDate.setText(recordBean.completeDate);
								tv_createdDate.setText(recordBean.createdDate);
								// With a non-empty account, the channel description and account
								// are joined directly; for example "Card" and "1234" give
								// "Card1234". Otherwise a fixed label is shown.
								if(!TextUtils.isEmpty(recordBean.tradeChannelAccount)){
									tv_bankInfo.setText(recordBean.tradeChannelDesc+recordBean.tradeChannelAccount);
								}else{
									tv_bankInfo.setText("点财宝");
								}
								// An empty or missing amount shows "--"; otherwise the amount is
								// prefixed with ¥, so "100.00" becomes "¥100.00".
								if(TextUtils.isEmpty(recordBean.tradeAmt)){
									tv_tradeAmt.setText("--");
								}else{
									tv_tradeAmt.setText("¥"+recordBean.tradeAmt);
								}
								// Status "022" turns only tv_typeDesc2 green and sets tv_success
								// gray. Status "122" turns both green. Any other status leaves the
								// backgrounds from the layout.
								if("022".equals(recordBean.tradeStatus)){
									tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
									tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
									}
								if("122".equals(recordBean.tradeStatus)){
									tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
									tv_success.setBackgroundResource(R.drawable.green_oval_shape);
								}
						}else if("0012".equals(errCode)){
							Intent intent = new Intent(activity, LoginActivity.class);
							AlertDialogUtils.createDialog("您的登录已过期,请重新登录!",FanliRecordDetailActivity.this.activity);
						}else{
							AlertDialogUtils.createDialog(errMsg,FanliRecordDetailActivity.this.activity);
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
