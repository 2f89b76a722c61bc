/*
 * Shows a paged, pull-to-refresh list of comments for one item, loaded from an endpoint named by
 * the fragment's "type" argument. initData reads "type", "id" and "fundCode" from the arguments,
 * binds the adapter to listData and sends the first request. Each pull resets or advances the page
 * and calls commentList again. The success listener fills listData from "resultlist", and the
 * error listener rolls the page back. The fragment must be created with an arguments bundle,
 * because initData reads it without a null check.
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
import com.soldazo.activity.CommentDetailActivity;
import com.soldazo.activity.LoginActivity;
import com.soldazo.adapter.Comment2Adapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.CommentBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView comment_list;

	private List<CommentBean> listData = new ArrayList<CommentBean>();

	private Comment2Adapter adapter;

	private TextView tv_show;

	/**
	 * Name passed to URLs.getTransPath to build the request URL; it is read from the arguments in
	 * initData.
	 */
	private String type;

	/**
	 * One-based page number; raised by pull-up and lowered again when a request fails.
	 */
	private int page = 1;

	private int size = 20;

	private String id;

	private String fundCode;

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Page 1 makes the success handler clear the list, so pull-down reloads from scratch.
			page = 1;
			commentList(type);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is advanced before the request and reverted by errorListener on failure.
			page++;
			commentList(type);
		}

	};

	@Override
	public int getMianLayout() {
		return R.layout.frg_comment_list;
	}

	@Override
	public void initView() {
		comment_list = (PullToRefreshListView) mianView
				.findViewById(R.id.comment_list);
		tv_show = (TextView) mianView.findViewById(R.id.tv_show);
	}

	@Override
	public void initData() {
		// These three values decide the endpoint and which identifier is sent, so they must be set
		// before the first commentList call below.
		type = getArguments().getString("type");
		id = getArguments().getString("id");
		fundCode = getArguments().getString("fundCode");
		// BOTH allows pull-down refresh and pull-up load-more.
		comment_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new Comment2Adapter(listData, activity);
		comment_list.setAdapter(adapter);
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		commentList(type);
	}

	@Override
	public void initListener() {
		comment_list.setOnRefreshListener(onRefresh);
		comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(activity,
						CommentDetailActivity.class);
				// The position counts the pull-to-refresh header, so position 1 maps to listData
				// index 0.
				intent.putExtra("id", listData.get(arg2 - 1).id);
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

	private void commentList(String type) {
		Map<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				getActivity());
		// The token is included only when a user is logged in.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		// Only one identifier is sent. A non-empty fundCode takes precedence; otherwise id is
		// sent, even if it is null.
		if (TextUtils.isEmpty(fundCode)) {
			params.put("id", id);
		} else {
			params.put("fundCode", fundCode);
		}
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		request.HttpVolleyRequestString(URLs.getTransPath(type),
				params, successListener(0), errorListener);
	}

	/**
	 * Closes the dialog and ends the refresh, then undoes a load-more step, e.g. a failed page 2
	 * returns to page 1. Page 1 is never lowered.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
			comment_list.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		}
	};

	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// Spinners are stopped before parsing, so they end even on a bad body.
				mDialogHelper.stopProgressDialog();
				comment_list.onRefreshComplete();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						// optString gives an empty string for a missing key, so no errCode means
						// success.
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							// An absent or empty "resultlist" skips all list and view updates.
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								Gson gson = new Gson();
								List<CommentBean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<CommentBean>>() {
										}.getType());
								// Clearing only on page 1 lets later pages append to the rows
								// already shown.
								if (page == 1) {
									listData.clear();
								}
								if (datas.size() > 0) {
									listData.addAll(datas);
								} else {
									// An empty first page replaces the list with tv_show. An empty
									// later page keeps the list and shows a "no more data" toast.
									if (page == 1) {
										tv_show.setVisibility(View.VISIBLE);
										comment_list.setVisibility(View.GONE);
									} else {
										tv_show.setVisibility(View.GONE);
										comment_list
												.setVisibility(View.VISIBLE);
										Toast.makeText(activity, "无更多数据",
												Toast.LENGTH_SHORT).show();
									}
								}
								adapter.notifyDataSetChanged();
							}

						} else {
							// Code "0012" opens the login screen and returns; other codes are
							// toasted as they are.
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,
										LoginActivity.class));
								return;
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}

						}
					} catch (JSONException e) {
						// Invalid JSON is only printed, and the list keeps its earlier rows.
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
