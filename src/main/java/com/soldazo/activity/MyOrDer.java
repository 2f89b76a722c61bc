/*
 * Lists the user's own shared orders in a pull-to-refresh list, 30 per page. The page field is
 * shared state: pull-down resets it to 1, pull-up increments it, and shareList sends it along with
 * size. The response reads page again: page 1 replaces listData and later pages append to it. An
 * empty page 1 shows a placeholder, while an empty later page shows a "无更多数据" toast. Tapping a row
 * opens OrderDetaiActivity with that order's id.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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

/*
 * 我的晒单
 */
public class MyOrDer extends BaseActivity implements OnClickListener {

	private ImageView iv_back_operate;
	private PullToRefreshListView comment_list;
	private TextView tv_top_title;
	private OrderAdapter adapter;
	/**
	 * 1-based; set before each request and read again in the response to decide between replacing
	 * and appending.
	 */
	private int page = 1;
	/**
	 * Fixed page length sent with every request.
	 */
	private int size = 30;
	private List<OrderBean> listData = new ArrayList<OrderBean>();
	
	private TextView tv_show;

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting to 1 makes the response clear listData before adding rows.
			page = 1;
			shareList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Incremented before the request is sent; the error listener steps it back.
			page++;
			shareList();
		}
	};

	@Override
	public int getMianLayout() {

		return R.layout.act_my_order;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		comment_list = (PullToRefreshListView) findViewById(R.id.comment_list);
		tv_show= (TextView) findViewById(R.id.tv_show);
		

	}

	@Override
	public void init() {

		tv_top_title.setText("我的晒单");
		// BOTH enables pulling in both directions, which onRefresh routes to its two methods.
		comment_list.setMode(Mode.BOTH);
		adapter = new OrderAdapter(listData, activity);
		adapter.setFlag(true);
		comment_list.setAdapter(adapter);
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		shareList();
	}

	@Override
	public void addListeners() {
		comment_list.setOnRefreshListener(onRefresh);
		iv_back_operate.setOnClickListener(this);
		comment_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, OrderDetaiActivity.class);
				// The wrapped ListView counts the pull-to-refresh header as position 0, so
				// position 1 maps to listData index 0.
				intent.putExtra("id", listData.get(position - 1).id);
				startActivity(intent);

			}
		});

	}

	private void shareList() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		// Without user info, only page and size are sent.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);

		}
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		request.HttpVolleyRequestString(URLs.getTransPath("orderMyList"),
				params, successListener(0), errorListener);
	}

	private Listener<String> successListener(final int key) {
		return new Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				// Runs on every response, including unparsable ones, so the refresh indicator
				// always stops.
				comment_list.onRefreshComplete();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								Gson gson = new Gson();
								List<OrderBean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<OrderBean>>() {
										}.getType());
								// For example, after pulls to page 3, the 30 new rows are appended
								// after the 60 already shown.
								if (page == 1) {
									listData.clear();
								}

								if (datas.size() > 0) {
									listData.addAll(datas);
									comment_list.setVisibility(View.VISIBLE);
								} else {

									// An empty first page means the user has no orders, so the
									// list is swapped for the tv_show message.
									if (page == 1) {
										tv_show.setText("暂无晒单内容");
										tv_show.setVisibility(View.VISIBLE);
										comment_list.setVisibility(View.GONE);

									} else {

										// An empty later page keeps the list visible and only
										// reports the end. page stays at that number, so the next
										// pull-up asks for the page after it.
										tv_show.setVisibility(View.GONE);
										comment_list.setVisibility(View.VISIBLE);
										Toast.makeText(activity, "无更多数据",
												Toast.LENGTH_SHORT).show();
									}
								}

								adapter.notifyDataSetChanged();

							}
						} else {
							// "0012" sends the user to LoginActivity; any other code is shown raw
							// in a toast.
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,
										LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();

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

	/**
	 * Stops both the dialog and the refresh indicator, so the list can be pulled again.
	 */
	ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
			comment_list.onRefreshComplete();
			// A failed load of a later page is retried on the next pull-up.
			if (page > 1) {
				page--;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;

		default:
			break;
		}

	}

}
