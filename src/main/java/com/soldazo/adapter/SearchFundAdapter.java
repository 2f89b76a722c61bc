/*
 * Lists funds from a search and keeps each row's favourite CheckBox in step with the FundBean rows
 * stored in the app database, matched by fundCode. On each bind the state is read again from the
 * database into isSelected. A tap flips that state. For a logged-in user it posts addOptFund or
 * cancelOptFund and changes the database only in the success callback. Without a user it saves or
 * deletes locally at once. Both paths end in notifyDataSetChanged, which makes getView reread the
 * database.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.soldazo.app.App;
import com.soldazo.bean.FundBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***************************
 * 
 * 基    金Adapter
 * 
 * 
 */

@SuppressLint("ResourceAsColor")
public class SearchFundAdapter extends BaseAdapter {
	// Context
	private Context mContext;
	// 数据源
	private List<FundBean> listData;
	/**
	 * Bean of the most recent add or cancel request. The success callback saves or deletes
	 * whichever bean is stored here when its listener is created.
	 */
	private FundBean fundSelectBean;
	// 用来控制CheckBox的选中状况
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	/**
	 * Every stored favourite, reloaded by each getView call and used only there.
	 */
	private List<FundBean> beans; // 收藏数据

	/**
	 * Shared by both requests. A network failure does nothing, so the database is unchanged and
	 * the next bind restores the CheckBox from it.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}
	};
	/**
	 * 构造方法
	 */
	public SearchFundAdapter(List<FundBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;

	}

	// 覆写方法
	@Override
	public int getCount() {
		return listData.size();
	}

	public FundBean getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FundBean bean = getItem(position);
		// 试图重用
		if (convertView == null) {
			 convertView = View.inflate(mContext, R.layout.fund_search_item, null);
		}

		final CheckBox start = ViewHolder.get(convertView, R.id.start);
		TextView fundName = ViewHolder.get(convertView, R.id.tv_fund_name);
		TextView fundCode = ViewHolder.get(convertView, R.id.tv_fund_code);
		TextView fundTypeDesc = ViewHolder.get(convertView, R.id.tv_fund_type_desc);

		fundCode.setText(bean.fundCode);
		fundTypeDesc.setText(bean.fundTypeDesc);
		fundName.setText(bean.fundName);

		// The CheckBox is hidden on every bind, yet its checked state and listener are still set
		// below.
		start.setVisibility(View.GONE);

		// Reset before the lookup so a recycled position never keeps an earlier answer. Any stored
		// fund with the same fundCode then marks it true. A DbException leaves it false.
		isSelected.put(position, false);

		try {
			beans = App.getInstance().getDb().findAll(FundBean.class);
			if (beans != null) {
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).fundCode.equals(bean.fundCode)) {
						isSelected.put(position, true);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		start.setChecked(isSelected.get(position));
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an analytics event on each tap, before the state changes.
				MobclickAgent.onEvent(mContext, "o1_o");
				if (isSelected.get(position)) {
					isSelected.put(position, false);
					bean.selectFlag = false;
					bean.setSelectFlag(false);
					try {

						// A non-null user means a server request whose callback deletes the row.
						// Otherwise the deletion is local, removes every stored row with this
						// fundCode, and the list is redrawn at once.
						if (App.getInstance().getUserInfo() != null) {
							cancelOptFund(bean);

						} else {
							App.getInstance().getDb().delete(FundBean.class, WhereBuilder.b("fundCode", "==", bean.fundCode));

							// T 出来 移除成功
							Toast.makeText(mContext, "删除自选成功", Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
						}

					} catch (DbException e) {
						e.printStackTrace();
					}

				} else {
					isSelected.put(position, true);
					bean.selectFlag = true;
					bean.setSelectFlag(true);
					try {

						// Adding follows the same split. A logged-in user waits for the server;
						// otherwise the bean, now with selectFlag true, is saved straight away.
						if (App.getInstance().getUserInfo() != null) {
							addOptFund(bean);
						} else {
							App.getInstance().getDb().save(bean);
							Toast.makeText(mContext, "添加自选成功", Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
						}

					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		});

		return convertView;
	}

	private void cancelOptFund(final FundBean fundBean) {
		HttpVolleyRequest<String> cancelRequest = new HttpVolleyRequest<String>(mContext);
		HashMap<String, String> cancelParams = new HashMap<String, String>();
		cancelParams.put("token", App.getInstance().getUserInfo().token);
		cancelParams.put("fundCode", fundBean.fundCode);
		// Assigned before successListener(0) is evaluated as an argument, so the listener captures
		// this bean. Moving it after the request line would hand the listener the previous bean.
		fundSelectBean = fundBean;
		cancelRequest.HttpVolleyRequestStringPost(URLs.getTransPath("cancelOptFund"), cancelParams, successListener(0), errorListener);

	}

	private void addOptFund(final FundBean fundBean) {
		// Set first for the same reason as in cancelOptFund.
		fundSelectBean = fundBean;
		HttpVolleyRequest<String> addRequest = new HttpVolleyRequest<String>(mContext);
		HashMap<String, String> addParams = new HashMap<String, String>();
		addParams.put("token", App.getInstance().getUserInfo().token);
		addParams.put("fundCode", fundBean.fundCode);
		addRequest.HttpVolleyRequestStringPost(URLs.getTransPath("addOptFund"), addParams, successListener(1), errorListener);

	}

	/**
	 * 成功的回调接类：0 为删除自选，1 为添加自选
	 */
	private Response.Listener<String> successListener(final int key) {
		final FundBean targetBean = fundSelectBean;
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", baseData);
				switch (key) {
				case 0:
					try {

						JSONObject json = new JSONObject(baseData);
						json.optString("flag");
						String errCode = json.optString("errCode");

						// An empty or absent errCode means success, since optString returns an
						// empty string for a missing key. A non-empty one becomes the toast text
						// and leaves the database unchanged. A body that is not JSON only prints
						// the exception.
						if (TextUtils.isEmpty(errCode)) {
							try {

								App.getInstance().getDb().delete(targetBean);
								notifyDataSetChanged();
								Toast.makeText(mContext, "删除自选成功", Toast.LENGTH_SHORT).show();

							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {

							Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {

						JSONObject json = new JSONObject(baseData);
						json.optString("flag");
						String errCode = json.optString("errCode");

						if (TextUtils.isEmpty(errCode)) {
							try {

								// The captured bean, with selectFlag already true from the tap, is
								// stored. The redraw then reads it back and checks the box.
								App.getInstance().getDb().save(targetBean);
								notifyDataSetChanged();
								Toast.makeText(mContext, "添加自选成功", Toast.LENGTH_SHORT).show();

							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {

							Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

			}
		};
	}
}
