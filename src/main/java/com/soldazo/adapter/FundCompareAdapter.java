/*
 * Binds a list of FundBean objects to rows of the fund_compare_item layout, showing name, code,
 * net worth value and date, type text, a row number and a colored daily yield. Rows reuse
 * convertView and find their child views through ViewHolder.get. Two private request methods post
 * the user token and fund code to the cancelOptFund or addOptFund path. Both store the fund in
 * fundSelectBean, which the matching success listener reads when the reply arrives to delete or
 * save that fund in the app database.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.FundBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class FundCompareAdapter extends BaseAdapter {
	/**
	 * Read directly by getCount and getItem, so the caller's list is the data source; rows change
	 * only after notifyDataSetChanged.
	 */
	private List<FundBean> listData;
	private Context mContext;

	public FundCompareAdapter(List<FundBean> listData, Context context) {
		this.listData = listData;
		this.mContext = context;

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public FundBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FundBean bean = getItem(position);

		// A row is inflated only when no recycled view is passed in; recycled rows are refilled
		// below, so every field must be set on each call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fund_compare_item,
					null);
		}

		TextView tv_fund_name = ViewHolder.get(convertView,
				R.id.tv_fund_name);

		TextView tv_dailyYield = ViewHolder.get(convertView,
				R.id.tv_dailyYield);
		TextView tv_fund_code = ViewHolder.get(convertView,
				R.id.tv_fund_code);
		TextView tv_net_worth_value = ViewHolder.get(convertView,
				R.id.tv_net_worth_value);
		TextView tv_net_worth_date = ViewHolder.get(convertView,
				R.id.tv_net_worth_date);
		TextView tv_fund_type_desc = ViewHolder.get(convertView,
				R.id.tv_fund_type_desc);
		
		TextView tv_duibi = ViewHolder.get(convertView,
				R.id.tv_duibi);
		
		

		tv_fund_code.setText(bean.fundCode);
		tv_net_worth_value.setText(bean.netWorthValue);
		tv_net_worth_date.setText(bean.netWorthDate);
		tv_fund_type_desc.setText(bean.fundTypeDesc);

		tv_fund_name.setText(bean.fundName);
		
		// Shows the 1-based position as the row number: position 0 shows "1".
		tv_duibi.setText(position+1+"");

		// Sign and color come from the raw text: "-0.35" contains a minus and shows green as
		// "-0.35%", an empty value shows red "- -", and "1.20" shows red as "+1.20%".
		if (bean.dailyYield.contains("-")) {
			tv_dailyYield.setTextColor(mContext.getResources().getColor(
					R.color.tv_green));
			tv_dailyYield.setText(bean.dailyYield + "%");
		} else {
			if (TextUtils.isEmpty(bean.dailyYield)) {
				tv_dailyYield.setTextColor(mContext.getResources().getColor(
						R.color.tv_red));
				tv_dailyYield.setText("- -");
			} else {
				tv_dailyYield.setTextColor(mContext.getResources().getColor(
						R.color.tv_red));
				tv_dailyYield.setText("+" + bean.dailyYield + "%");
			}

		}

		return convertView;
	}

	/**
	 * Holds the fund of the latest add or cancel request and is read only when a reply arrives, so
	 * a second request sent before the first reply changes the fund both replies act on.
	 */
	private FundBean fundSelectBean;

	/**
	 * Requires a logged-in user, because the token is read from getUserInfo; a reply without
	 * errCode deletes the fund from the app database through successListener(0).
	 */
	private void cancelOptFund(FundBean fundBean) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundBean.fundCode);
		fundSelectBean = fundBean;
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("cancelOptFund"), params, successListener(0),
				errorListener);
	}

	/**
	 * Same request to the addOptFund path; successListener(1) saves the fund to the app database
	 * on success.
	 */
	private void addOptFund(FundBean fundBean) {
		fundSelectBean = fundBean;
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundBean.fundCode);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("addOptFund"),
				params, successListener(1), errorListener);
	}

//*****************************************Volly**************************************************
	// 错误监听
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		};

	// 正确回调监听
	private Response.Listener<String> successListener(final int key) {
		// The key fixed when the listener is built picks the branch: 0 handles a cancel reply, 1
		// an add reply, and any other value does nothing.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", baseData);

				switch (key) {
				// 取消自选
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String flag = jsonObject.optString("flag");
						String errCode = jsonObject.optString("errCode");
						// An empty or absent errCode counts as success whatever flag holds, since
						// optString returns "" for a missing key.
						if (TextUtils.isEmpty(errCode)) {
							try {
								// An exception from the database is caught and printed, which also
								// skips the refresh and the toast.
								App.getInstance().getDb()
										.delete(fundSelectBean);
								notifyDataSetChanged();
								Toast.makeText(mContext, "删除自选成功", 0).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// A non-empty errCode is shown as a short toast and the database is
							// left as it was.
							Toast.makeText(mContext, errCode, 0).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// 添加自选
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String flag = jsonObject.optString("flag");
						String errCode = jsonObject.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							try {
								App.getInstance().getDb().save(fundSelectBean);
								notifyDataSetChanged();
								Toast.makeText(mContext, "添加自选成功", 0).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mContext, errCode, 0).show();
						}

					} catch (JSONException e) {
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
