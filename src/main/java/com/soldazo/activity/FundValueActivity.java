/*
 * Shows a fund's history in one of two modes chosen by the boolean "flagValue" extra. True titles
 * the page 历史收益; false, also the default, titles it 历史净值. `init` sets the title, hides the
 * column-header block and requests `getHistoryList` for the fund code; the mode changes only the
 * title and what is passed to `ValueAdapter`, not the request. When `resultList` is non-empty, the
 * success listener fills both column titles from the response, reveals the header block and
 * refills `listData` in place.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ValueAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ValueBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史净值 / 历史收益
 */
@SuppressLint("NewApi")
public class FundValueActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title,worthTittle,yieldTittle;
	private View iv_back_operate;
	private Button iv_right_operate;
	private ListView fundValue_list;
	private LinearLayout ll_show;
	
	
	private ValueAdapter adapter;
	
	private String fundCode; //基金代码
	private List<ValueBean> listData = new ArrayList<ValueBean>();
	
	/**
	 * Set once in init from the intent and never changed afterwards; it is false when the extra is
	 * missing.
	 */
	private boolean flagValue; //true 历史收益 ,false 历史净值
	@Override
	public int getMianLayout() {
		return R.layout.act_value_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		worthTittle = (TextView) findViewById(R.id.worthTittle);
		yieldTittle = (TextView) findViewById(R.id.yieldTittle);
		
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		fundValue_list = (ListView) findViewById(R.id.fundValue_list);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
	}

	@Override
	public void init() {
		flagValue = getIntent().getBooleanExtra("flagValue", false);
		if(flagValue){
			tv_top_title.setText("历史收益");
		}else {
			tv_top_title.setText("历史净值");
		}
		iv_right_operate.setVisibility(View.GONE);
		// The header block stays hidden until a response with data arrives, so an empty or failed
		// load shows no column titles.
		ll_show.setVisibility(View.GONE);
	
		fundCode = getIntent().getStringExtra("fundCode");
		// The adapter receives the same mode flag as the title, along with the shared list.
		adapter = new ValueAdapter(listData, FundValueActivity.this,flagValue);
		fundValue_list.setAdapter(adapter);
		getHistoryList();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;

		}

	}
	
	
	
	/**
	 * 获取历史净值
	 */
	private void getHistoryList() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(this);
		HashMap<String, String> _params = new HashMap<String, String>();
		
		_params.put("fundCode", fundCode);
		
		mRequest.HttpVolleyRequestString(URLs.getTransPath("getHistoryList"), _params, successListener(), errorListener);

	}

	/**
	 * 请求成功的回调
	 */
	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				JSONObject base;
				try {
					base = new JSONObject(baseData);
					Gson mGson = new Gson();
				
					// Only emptiness of the optString value is tested; a missing key or an empty
					// string leaves the whole screen unchanged.
					if(TextUtils.isEmpty(base.optString("resultList"))){ //没数据
						
						
					}else {						
					
						// Column titles come from the response; optString gives empty text for a
						// missing key.
						worthTittle.setText(base.optString("worthTittle"));
						yieldTittle.setText(base.optString("yieldTittle"));
						ll_show.setVisibility(View.VISIBLE);
						
						// Cleared and refilled in place so the adapter bound in init keeps its
						// reference.
						listData.clear();
						List<ValueBean> clientInfoBeans = mGson.fromJson(base.getString("resultList"),new TypeToken<List<ValueBean>>(){}.getType());
						listData.addAll(clientInfoBeans);
						adapter.notifyDataSetChanged();
						
						
					}
				
				
				} catch (JSONException e) {
					// A body that is not a JSON object ends here, with the dialog already closed
					// and the header still hidden.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 失败的回调
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// No message is shown, and the header block stays in whatever state it had.
			mDialogHelper.stopProgressDialog();
		}
	};
}
