/*
 * Shows one fund company's profile and the funds it manages. init takes companyId from the
 * launching Intent, binds CompanyListAdapter to listData and asks the server for getCompanyInfo.
 * The success listener fills the header TextViews, refills listData from the response's fundList
 * and refreshes the adapter. Tapping a row opens FundDetailActivity for that row's fundCode.
 * listData is the one list shared by the adapter and the click listener.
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
import com.soldazo.adapter.CompanyListAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.FundBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金公司
 */
@SuppressLint("NewApi")
public class FundCompanyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 标题
	 */
	private TextView tv_top_title;
	/**
	 * 返回
	 */
	private View iv_back_operate;
	/**
	 * 右上角按钮
	 */
	private Button iv_right_operate;
	/**
	 * 公司名称
	 */
	private TextView companyName;
	/**
	 * 成立时间
	 */
	private TextView  foundDate;
	/**
	 * 公司性质
	 */
	private TextView companyNature;
	/**
	 * 管理规模
	 */
	private TextView assetSize;
	/**
	 * 在管总数
	 */
	private TextView fundNum;
	
	/**
	 * 基金列表
	 */
	private ListView fund_list; 
	/**
	 * CompanyListAdapter and the item click listener both hold this instance. It is only changed
	 * in place (clear/addAll), so row positions keep matching listData indexes.
	 */
	private List<FundBean> listData=new ArrayList<FundBean>();
	private CompanyListAdapter adapter;
	/**
	 * Comes from the "companyId" Intent extra and goes into the request unchanged. It is null if
	 * the caller did not supply the extra.
	 */
	private String companyId;//基金公司id

	@Override
	public int getMianLayout() {
		return R.layout.act_company_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		
		companyName = (TextView) findViewById(R.id.companyName);
		foundDate= (TextView) findViewById(R.id.foundDate);
		companyNature= (TextView) findViewById(R.id.companyNature);
		assetSize = (TextView) findViewById(R.id.assetSize);
		fundNum = (TextView) findViewById(R.id.fundNum);
		
		fund_list= (ListView) findViewById(R.id.fund_list);
		
	}

	@Override
	public void init() {
		// Uses views that findViews looked up, so findViews must have run first.
		tv_top_title.setText("基金公司");
		iv_right_operate.setVisibility(View.GONE);
		companyId=getIntent().getStringExtra("companyId");
		
		// The adapter wraps the still-empty list. Rows appear only after the response fills it.
		adapter=new CompanyListAdapter(listData, FundCompanyActivity.this);
		fund_list.setAdapter(adapter);
		
		getCompanyInfo();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		
		fund_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(activity, FundDetailActivity.class);
				// arg2 is the clicked row position and indexes listData directly, which works
				// because the adapter shows one row per element.
				intent.putExtra("fundCode", listData.get(arg2).fundCode);
				activity.startActivity(intent);
			}
			
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled. The right button is hidden in init, so any click on it
		// falls through and does nothing.
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}

	
	/**
	 * 获取基金公司数据
	 */
	private void getCompanyInfo(){
		// Both listeners stop this progress dialog, so it closes on success and on failure.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		String url = URLs.getTransPath("getCompanyInfo");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		
		params.put("companyId", companyId);

		request.HttpVolleyRequestString(url, params, successListener(),
				errorListener);
	}

	/**
	 * On a network error the dialog is only closed. The labels keep their layout text and the list
	 * stays as it was.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};
	private Response.Listener<String> successListener() {
		Response.Listener<String> listener = null;
		
		listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				try {
					JSONObject jsonObject=new JSONObject(baseData);
					Gson gson=new Gson();
					
					// optString gives "" for a missing key, so that field shows blank. A missing
					// assetSize still shows "亿元", and fundNum 12 becomes "(12支)".
					companyName.setText(jsonObject.optString("companyName"));
					foundDate.setText(jsonObject.optString("foundDate"));
					companyNature.setText(jsonObject.optString("companyNature"));
					assetSize.setText(jsonObject.optString("assetSize")+"亿元");
					fundNum.setText("("+jsonObject.optString("fundNum")+"支)");
					// The list is replaced only when fundList is non-empty. Otherwise the earlier
					// rows stay.
					if(!TextUtils.isEmpty(jsonObject.optString("fundList"))){
						jsonObject.optString("cycleName");
						listData.clear();
						
						// The fundList value's JSON array text is parsed into FundBean objects
						// through a Gson TypeToken.
						List<FundBean> datas = gson.fromJson(jsonObject.getString("fundList"),
								new TypeToken<List<FundBean>>() {}.getType());
						listData.addAll(datas);
						adapter.notifyDataSetChanged();
					}
					
				} catch (JSONException e) {
					// The dialog was already stopped above. On malformed JSON, views keep whatever
					// was set before the failing call.
					e.printStackTrace();
				}
			}
		};
		return listener;
	}
}
