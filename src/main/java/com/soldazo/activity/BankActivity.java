/*
 * Lets the user pick a bank supported by a payment channel and hands the choice back to the
 * calling screen. init reads the channelCode extra, binds the adapter to listData and calls
 * getChannelBank, which posts the user's token and that code. The success listener fills listData
 * from the response, and onItemClick reads the tapped entry back by position. The result goes back
 * under result code 2. init assumes findViews has already run, since it uses the views assigned
 * there.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.BankAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.BankBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BankActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	// 标题
	private TextView tv_top_title;
	private TextView tv_empty;
	private View iv_back_operate;
	private Button iv_right_operate;
	private ListView bank_list;
	/**
	 * Shared by the adapter and onItemClick, and filled only by the success callback through
	 * addAll, so each response adds to what is already there.
	 */
	private List<BankBean> listData = new ArrayList<BankBean>();
	private BankAdapter adapter;
	/**
	 * Sent unchanged as the channelCode request parameter, and null when the starting intent
	 * carries no such extra.
	 */
	private String channelCode;
	
	@Override
	public int getMianLayout() {
		return R.layout.act_bank_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		iv_back_operate = (View)findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button)findViewById(R.id.iv_right_operate);
		bank_list = (ListView)findViewById(R.id.bank_list);
	}

	@Override
	public void init() {
		tv_top_title.setText("选择银行");
		if(getIntent()!=null){
			channelCode = getIntent().getStringExtra("channelCode");
		}
		// Kept hidden until a successful response turns out to hold no banks.
		tv_empty.setVisibility(View.GONE);
		adapter = new BankAdapter(listData,activity);
		bank_list.setAdapter(adapter);
		getChannelBank();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		bank_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_cl_fund:
			startActivity(new Intent(this,BindIdCardActivity.class));
			break;
		}
	}

	private void getChannelBank(){
		// The progress dialog opened here is closed by whichever listener fires, success or error.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取支持银行，请稍后...");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("token", App.getInstance().getUserInfo().token);
		maps.put("channelCode",channelCode);
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(this);
		httpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("getChannelBank"), maps, successListener(), errorListener);
	}
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};
	
	/** 请求网络成功返回数据 */
	private Response.Listener<String> successListener() {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						// optString returns "" for a missing key, so a response with no errCode at
						// all counts as success.
						if(TextUtils.isEmpty(errCode)){
							// If bankList is absent, optString gives "" and Gson returns null for
							// empty input, so the empty view shows. An array of two banks appends
							// two rows.
							List<BankBean> datas = gson.fromJson(jsonObject.optString("bankList"),new TypeToken<List<BankBean>>(){}.getType());
							if(datas!=null && datas.size()>0){
								listData.addAll(datas);
							}else{
								tv_empty.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						}else{
							AlertDialogUtils.createDialog(errMsg, BankActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent  = new Intent();
		// Tapping position 1 returns the second bean's bankno and banknm as bank_no and bankName.
		intent.putExtra("bank_no", listData.get(position).bankno);
		intent.putExtra("bankName", listData.get(position).banknm);
		setResult(2, intent);
		finish();
	}

}
