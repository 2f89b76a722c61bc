/*
 * Lists the managers of one fund and opens a detail screen for the tapped row. `init` takes the
 * fund code from the intent, binds `ManagerAdapter` to `listData` and sends one `getFundManager`
 * request. The success listener parses the whole response body as a JSON array of `ManagerBean`
 * and refills `listData` in place. The item click handler reads `listData` by position, and every
 * change to `listData` is followed by `notifyDataSetChanged`. The error listener only dismisses
 * the progress dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ManagerAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ManagerBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基金经理
 */
@SuppressLint("NewApi")
public class FundManagerActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private ListView manager_list;
	
	private ManagerAdapter adapter;
	
	private String fundCode; //基金代码
	/**
	 * The same instance is handed to the adapter and read by the click handler; it is refilled,
	 * never reassigned.
	 */
	private List<ManagerBean> listData = new ArrayList<ManagerBean>();
	@Override
	public int getMianLayout() {
		return R.layout.act_manage_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		manager_list = (ListView) findViewById(R.id.manager_list);
	}

	@Override
	public void init() {
		tv_top_title.setText("基金经理");
		iv_right_operate.setVisibility(View.GONE);
		
		fundCode = getIntent().getStringExtra("fundCode");
		adapter = new ManagerAdapter(listData, FundManagerActivity.this);
		manager_list.setAdapter(adapter);
		getFundManager();//获取基金经理
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		
		manager_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent detail = new Intent(activity,ManagerDetailActivity.class);
				// Only the tapped manager's managerId is passed on, as the "managerId" extra.
				detail.putExtra("managerId", listData.get(position).managerId);
				activity.startActivity(detail);
			}
		});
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
	 * 获取基金经理
	 */
	private void getFundManager() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(this);
		HashMap<String, String> _params = new HashMap<String, String>();
		
		_params.put("fundCode", fundCode);
		
		mRequest.HttpVolleyRequestString(URLs.getTransPath("getFundManager"), _params, successListener(), errorListener);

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
				
				Gson mGson = new Gson();
				// Cleared before parsing, so a failed or empty parse leaves an empty list rather
				// than the previous managers.
				listData.clear();
				List<ManagerBean> clientInfoBeans = null;
				try {
					// Unlike the holdings and history screens, here the body itself is expected to
					// be the array, not an object wrapping a resultList.
					clientInfoBeans = mGson.fromJson(baseData,new TypeToken<List<ManagerBean>>(){}.getType());
				} catch (JsonParseException e) {
					// Gson syntax errors are JsonParseExceptions; after one, clientInfoBeans stays
					// null and the failure is only logged.
					Logger.e("TAG", "parse error==" + e.getMessage());
				}
				// Null comes from a parse failure, or from Gson returning null for an empty body;
				// the guard keeps addAll from being given null.
				if (clientInfoBeans != null) {
					listData.addAll(clientInfoBeans);
				}
				// Runs in every case, so the adapter shows either the refilled list or the
				// now-empty one.
				adapter.notifyDataSetChanged();
			
			}
		};
	}

	/**
	 * 失败的回调
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// The list keeps its current contents; no message is shown.
			mDialogHelper.stopProgressDialog();
		}
	};
}
