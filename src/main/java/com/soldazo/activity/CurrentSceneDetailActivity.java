/*
 * Shows a list of products for the ids passed in the launching intent and opens a detail screen
 * for whichever row is tapped. findViews binds the header and list, and init then wires the
 * adapter to the shared listData and posts one request to the currentProducts endpoint. The
 * success listener replaces listData in place and notifies the adapter, and the error listener
 * only ends the progress and refresh states. The item click handler reads listData, so it shows
 * whatever the last successful response loaded.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.CurrentBaoAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CurrentBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentSceneDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	CurrentBaoAdapter adapter;
	PullToRefreshListView hot_list;
	List<CurrentBean> listData = new ArrayList<CurrentBean>();
	/**
	 * Set from the "ids" intent extra in init and sent unchanged as the "ids" request parameter;
	 * if the extra is absent, getStringExtra yields null.
	 */
	private String ids="";

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) this.findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) this.findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		hot_list = (PullToRefreshListView) this.findViewById(R.id.hot_list);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// list positions are offset by one for the pull-to-refresh header
				if("F".equals(listData.get(arg2-1).productType)){
					Intent intent = new Intent(activity,
							FundDetailActivity.class);
					intent.putExtra(
							"fundCode",
							listData.get(arg2 - 1).productCode);
					startActivity(intent);
				}else{
					Intent intent = new Intent(activity,
							CurrentBaoDetailActivity.class);
					intent.putExtra(
							"id",
							listData.get(arg2 - 1).id);
					startActivity(intent);
				}
			
			}
		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_current_scene_detail;
	}

	@Override
	public void init() {
		tv_top_title.setText("活期理财");
		iv_back_operate.setImageResource(R.drawable.back);
		// Pull gestures are off, so the list is filled only by the single request made at the end
		// of init.
		hot_list.setMode(PullToRefreshBase.Mode.DISABLED);
		// The adapter keeps this same listData instance, so responses must mutate it in place
		// rather than reassign it.
		adapter = new CurrentBaoAdapter(listData, activity);
		hot_list.setAdapter(adapter);
		ids=getIntent().getStringExtra("ids");
		currentProducts();
	}
	
	/**
	 * 
	 * 请求方法
	 */
	private void currentProducts() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> apiRequest = new HttpVolleyRequest<String>(
				this);
		params.put("ids", ids);
		// Logged-out users send only "ids"; the token is added only when user info exists.
		if (App.getInstance().getUserInfo() != null)
			params.put("token", App.getInstance().getUserInfo().token);
		apiRequest
				.HttpVolleyRequestStringPost(URLs.getTransPath("currentProducts"),
						params, successListener(0), errorListener);
	}

	/**
	 * 
	 * 获取投资类型
	 */
	public String getTypes(List<String> data) {
		// Joins with commas and trims the trailing one, e.g. ["A","B"] builds "A,B," and returns
		// "A,B"; an empty list returns "".
		StringBuffer sb = new StringBuffer();
		for (String da : data) {
			sb.append(da + ",");
		}
		if(sb.toString().length()==0){
			return "";
		}
		return sb.toString().substring(0, sb.toString().length() - 1);
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
			hot_list.onRefreshComplete();
		}
	};

	/**
	 * key selects how the body is parsed; currentProducts passes 0, the only case handled.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			// 成功
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				hot_list.onRefreshComplete();
				System.out.println("baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");

						// An empty errCode means success; any non-empty errCode leaves the list
						// untouched with no message.
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								Gson gson = new Gson();
								List<CurrentBean> datas = gson
										.fromJson(
												jsonObject.optString("resultlist"),
												new TypeToken<List<CurrentBean>>() {
												}.getType());
								// Clearing first keeps a repeated response from duplicating rows.
								listData.clear();
								if (datas.size() > 0)
									listData.addAll(datas);
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			this.finish();// 返回
			break;
		}
	}
}
