/*
 * Lists orders a page at a time from a server path named by the type extra, with pull-down refresh
 * and pull-up paging. init reads the extras, binds listData to an OrderAdapter, shows a progress
 * dialog and fetches the first page; both refresh gestures adjust page and call commentList again.
 * The handler from successListener parses the JSON reply into OrderBean items that replace
 * listData on page one and are appended on later pages. errorListener rolls the shared page
 * counter back so a failed pull-up is retried at the same page. Tapping a row opens
 * OrderDetaiActivity with that order's id.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.OrderAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.OrderBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private PullToRefreshListView comment_list;
	private OrderAdapter adapter;
	private List<OrderBean> listData = new ArrayList<OrderBean>();
	/**
	 * 1-based page number sent with each request; pull-down resets it, pull-up advances it.
	 */
	private int page = 1;
	/**
	 * Fixed number of items requested per page.
	 */
	private int size = 30;
	/**
	 * Endpoint name passed to URLs.getTransPath; herId and id are optional filters, all three
	 * taken from the starting intent.
	 */
	private String type;
	private String herId;
	private String id;
	private TextView tv_show;

	@Override
	public int getMianLayout() {
		return R.layout.act_comment_list;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView)findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button)findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		comment_list = (PullToRefreshListView)findViewById(R.id.comment_list);
		tv_show = (TextView)findViewById(R.id.tv_show);
	}

	@Override
	public void init() {
		tv_top_title.setText("晒单");
		type = getIntent().getStringExtra("type");
		herId = getIntent().getStringExtra("herId");
		id = getIntent().getStringExtra("id");
		// BOTH enables pull-down and pull-up, which route to the two callbacks in onRefresh.
		comment_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new OrderAdapter(listData, activity);
		adapter.setFlag(true);
		comment_list.setAdapter(adapter);
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		
		commentList(type);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		
		comment_list.setOnRefreshListener(onRefresh);
		comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// position 0 is the pull-to-refresh header
				Intent intent = new Intent(activity, OrderDetaiActivity.class);
				// Example: tapping the first order gives position 1, which reads listData index 0.
				intent.putExtra("id", listData.get(position -1).id);
				startActivity(intent);
			}});
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			commentList(type);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Advancing before the request means page already names the requested page when the
			// reply arrives, which decides between appending and replacing.
			page++;
			commentList(type);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.iv_back_operate:
		{
			finish();
			break;
		}
		
		}
	}

	/**
	 * token is added only when a user is logged in, herId and id only when non-empty; page and
	 * size are always sent. Example: the second pull-up with no filters sends page=3 and size=30.
	 */
	private void commentList(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		if(App.getInstance().getUserInfo() != null)
		params.put("token", App.getInstance().getUserInfo().token);
		if(!TextUtils.isEmpty(herId))
			params.put("herId", herId);
		if(!TextUtils.isEmpty(id))
			params.put("id", id);
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));

		request.HttpVolleyRequestString(URLs.getTransPath(type), params, successListener(0), errorListener);
		
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
			// Undoing the advance keeps the next pull-up asking for the same page, and the guard
			// keeps page at least 1. Example: a failed request for page 3 leaves page at 2.
			if(page > 1)
				page--;
			comment_list.onRefreshComplete();
		}
	};
	
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				// Both indicators are stopped before parsing, so they end even if the body is not
				// valid JSON.
				comment_list.onRefreshComplete();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				
				case 0:
					try {
					    JSONObject jsonObject = new JSONObject(baseData);
					    String errCode = jsonObject.optString("errCode");
					    jsonObject.optString("errMsg");
					    // optString yields an empty string when errCode is absent, so only a reply
					    // without an error code is applied; any other reply leaves the list
					    // untouched.
					    if(TextUtils.isEmpty(errCode))
					    {
					    	// resultlist must be present, not JSON null and non-empty as text
					    	// before it reaches Gson.
					    	if(!jsonObject.isNull("resultlist") && !TextUtils.isEmpty(jsonObject.optString("resultlist")))
					    	{
					    	 Gson gson = new Gson();
					    	 //json字符串直接转成列表 
					    	 List<OrderBean> datas = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<OrderBean>>(){}.getType()); 
					    	 // On page one the old rows are dropped so a refresh replaces the list
					    	 // instead of extending it.
					    	 if(page == 1)
					    	 listData.clear();
					    	 if(datas.size()>0)
					    	 listData.addAll(datas);
					    	 else
					    	 {
					    		 // An empty first page swaps the list for the empty-state text; an
					    		 // empty later page keeps the list and shows a short toast.
					    		 if(page == 1)
					    		 {
					    		   tv_show.setText("暂无晒单内容");
						    	   tv_show.setVisibility(View.VISIBLE);
						    	   comment_list.setVisibility(View.GONE);
					    		 }else {
					    			 
					    			 tv_show.setVisibility(View.GONE);
						    		 comment_list.setVisibility(View.VISIBLE);
					    			 Toast.makeText(activity, "无更多数据", Toast.LENGTH_SHORT).show();
					    		 }
					    	 }
					    	  // Runs after every accepted resultlist, including empty ones, so
					    	  // rows cleared on page one also leave the view.
					    	  adapter.notifyDataSetChanged();
					    	}
					    }
					    
					} catch (JSONException e) {
					    // Malformed JSON is only printed; listData and the views keep their
					    // previous state.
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
