/*
 * Loads a paged list of OrderBean entries from a server path given in the fragment arguments,
 * shows it in a pull-to-refresh list, and opens OrderDetaiActivity for a tapped entry. initData
 * reads the arguments and sends the first request. A pull-down resets page to 1 and a pull-up
 * raises it before shareList runs again. The success listener replaces listData on page 1 and
 * appends on later pages, then notifies the adapter; the error listener steps page back. Both
 * callbacks end the progress dialog and the refresh indicator.
 */
package com.soldazo.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.OrderDetaiActivity;
import com.soldazo.adapter.OrderAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.OrderBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单或使用体验
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView comment_list;
	private OrderAdapter adapter;
	/**
	 * The same list instance is handed to OrderAdapter in initData, so it is cleared and filled in
	 * place rather than reassigned.
	 */
	private List<OrderBean> listData = new ArrayList<OrderBean>();
	private TextView tv_show;
	/**
	 * One-based page number sent with every request; raised before a pull-up request and lowered
	 * again when that request fails.
	 */
	private int page=1;
	private int size=20;
	/**
	 * Path key taken from the "shareListUrl" argument and resolved through URLs.getTransPath on
	 * each request.
	 */
	private String shareListUrl;
	/**
	 * Sent as "id" only while fundCode is empty; a non-empty fundCode is sent instead.
	 */
	private String id;
	private String fundCode;
	
	@Override
	public int getMianLayout() {
		return R.layout.frg_comment_list;
	}

	@Override
	public void initView() {
		comment_list = (PullToRefreshListView) mianView.findViewById(R.id.comment_list);
		tv_show = (TextView) mianView.findViewById(R.id.tv_show);
	}

	@Override
	public void initData() {
		// Assumes arguments were set; a missing key reads as null.
		shareListUrl=getArguments().getString("shareListUrl");
		id=getArguments().getString("id");
		fundCode=getArguments().getString("fundCode");
		// BOTH enables pull-down and pull-up, which call the two methods of onRefresh.
		comment_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new OrderAdapter(listData, activity);
		comment_list.setAdapter(adapter);
		// The progress dialog is started only for this first load, but both listeners stop it
		// after every request.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		shareList(shareListUrl);
	}

	@Override
	public void initListener() {
		comment_list.setOnRefreshListener(onRefresh);
		comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				Intent intent = new Intent(activity, OrderDetaiActivity.class);
				// the list view's header shifts positions by one
				intent.putExtra("id", listData.get(position-1).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Builds the query and sends it, with the parameter used as the path key. Example: fundCode
	 * empty, id "7", page 2 gives id=7, page=2, size=20, plus token when a user is signed in.
	 */
	private void shareList( String type){
		HashMap<String, String> params=new HashMap<String, String>();		
		HttpVolleyRequest<String> request=new HttpVolleyRequest<String>(getActivity());
		if(App.getInstance().getUserInfo()!=null){
			params.put("token", App.getInstance().getUserInfo().token);
		}
		if(TextUtils.isEmpty(fundCode)){
			params.put("id", id);
		}else{
			params.put("fundCode", fundCode);
		}
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		request.HttpVolleyRequestString(URLs.getTransPath(type), params, successListener(0), errorListener);
	}
	
	
	Response.ErrorListener errorListener=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// A failed request ends the indicators and steps page back after a pull-up. listData
			// keeps its current values.
			mDialogHelper.stopProgressDialog();
			comment_list.onRefreshComplete();
			if(page>1){
				page--;
			}
		}
	
	};
	
	/**
	 * Only key 0 is used here, so only one branch exists.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				comment_list.onRefreshComplete();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject=new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							// A missing or empty resultlist leaves listData, the views and the
							// adapter untouched.
							if(!TextUtils.isEmpty(jsonObject.optString("resultlist"))){
								Gson gson=new Gson();
								List<OrderBean>  datas=gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<OrderBean>>() {}.getType());
								// Clearing only on page 1 makes a pull-down replace the list and a
								// pull-up append to it.
								if(page==1){
									listData.clear();
								}
								if(datas.size()>0){
									listData.addAll(datas);
									comment_list.setVisibility(View.VISIBLE);
								}else {
									// An empty first page shows the tv_show placeholder instead of
									// the list; an empty later page keeps the list and shows a
									// toast.
									if(page==1){
										tv_show.setText("暂无晒单内容");
										tv_show.setVisibility(View.VISIBLE);
										comment_list.setVisibility(View.GONE);
									}else {
										tv_show.setVisibility(View.GONE);
										comment_list.setVisibility(View.VISIBLE);
										Toast.makeText(activity, "无更多数据",Toast.LENGTH_SHORT).show();
									}
								}
								adapter.notifyDataSetChanged();
							}
						}else {
							// An errCode of "0012" opens LoginActivity; any other code shows
							// errMsg.
							if("0012".equals(errCode)){
								startActivity(new Intent(activity,LoginActivity.class));
							}else {
								Toast.makeText(activity, errMsg,Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A response that fails to parse undoes the page step, as in
						// errorListener.
						if(page>1){
							page--;
						}
					}
					break;
				}
			}
		};
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh=new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			page=1;
			shareList(shareListUrl);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			shareList(shareListUrl);
		}
	};
	
}
