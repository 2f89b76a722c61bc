/*
 * Shows funds in fund_of_item rows with name, net worth, a star rating, a yield and an icon that
 * adds the fund to or removes it from the user's optional list. A tap on that icon sends
 * addOptFund or cancelOptFund with the user's token and flips isOpptional in listData at once so
 * the row redraws. restoreOnError keeps the value from before the flip and writes it back if the
 * request fails. The success listener only shows toasts, and users who are not logged in are sent
 * to LoginActivity instead.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.lidroid.xutils.exception.DbException;
import com.soldazo.activity.LoginActivity;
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

@SuppressLint("ResourceAsColor")
public class FundOfAdapter extends BaseAdapter {
	private List<FundBean> listData;
	private List<FundBean> beans;
	private Context mContext;
	/**
	 * Set through setFlag; the value "1" makes every row show the seven-day yield instead of the
	 * yield field.
	 */
	String flag;
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public FundOfAdapter(List<FundBean> listData, Context context) {
		this.listData = listData;
		this.mContext = context;

		try {
			// Reads all stored FundBean rows once at construction; a DbException leaves beans
			// null.
			beans = App.getInstance().getDb().findAll(FundBean.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public FundBean getItem(int position) {
		return listData.get(position);
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FundBean bean = getItem(position);

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fund_of_item, null);
		}

		ImageView start = ViewHolder.get(convertView, R.id.start);

		TextView tv_fund_name = ViewHolder.get(convertView, R.id.tv_fund_name);
		TextView tv_dailyYield = ViewHolder
				.get(convertView, R.id.tv_dailyYield);
		TextView tv_net_worth_value = ViewHolder.get(convertView,
				R.id.tv_net_worth_value);
		TextView tv_net_worth_date = ViewHolder.get(convertView,
				R.id.tv_net_worth_date);
		LinearLayout ll_xing = ViewHolder.get(convertView, R.id.ll_xing);

		tv_net_worth_value.setText(bean.netWorthValue);
		tv_net_worth_date.setText(bean.netWorthDate);
		tv_fund_name.setText(bean.fundName);
		showStartLevel(bean.compositeScore, ll_xing);

		// "N" shows the add icon; any other value, null included, shows the remove icon.
		if ("N".equals(bean.isOpptional)) {
			start.setImageResource(R.drawable.icon_add);
		} else {
			start.setImageResource(R.drawable.icon_reduce);
		}
		// Otherwise yield follows the sign rules: "-1.1" shows green "-1.1%", null or empty shows
		// red "- -", and "2.3" shows red "+2.3%".
		if ("1".equals(flag)) {
			tv_dailyYield.setTextColor(mContext.getResources().getColor(
					R.color.tv_red));
			tv_dailyYield.setText(bean.sevenDayYield + "%");
		} else {
			if (bean.yield != null && bean.yield.contains("-")) {
				tv_dailyYield.setTextColor(mContext.getResources().getColor(
						R.color.tv_green));
				tv_dailyYield.setText(bean.yield + "%");
			} else {
				if (TextUtils.isEmpty(bean.yield)) {
					tv_dailyYield.setTextColor(mContext.getResources()
							.getColor(R.color.tv_red));
					tv_dailyYield.setText("- -");
				} else {
					tv_dailyYield.setTextColor(mContext.getResources()
							.getColor(R.color.tv_red));
					tv_dailyYield.setText("+" + bean.yield + "%");
				}

			}
		}

		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Logged before the login check, so taps by users who are not logged in are
				// counted too.
				MobclickAgent.onEvent(mContext, "F1_l_a_o");

				// Both request methods read the token from getUserInfo, so they run only for a
				// logged-in user.
				if (App.getInstance().getUserInfo() != null) {
					if ("N".equals(bean.isOpptional)) {
						addOptFund(bean);
						// The icon flips at once, before the server answers. A network error
						// flips it back; an errCode reply does not.
						listData.get(position).isOpptional = "Y";
						notifyDataSetChanged();
					} else {
						cancelOptFund(bean);
						listData.get(position).isOpptional = "N";
						notifyDataSetChanged();
					}
				} else {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
				}

			}
		});

		return convertView;
	}

	/**
	 * Every child of ll must be an ImageView, since each is cast. The score is halved; children
	 * with a whole step below that value get icon_xing1, one exactly half a step short gets
	 * icon_xing2, and the rest get icon_xing3. For "7", 3.5 gives children 0 to 2 icon_xing1,
	 * child 3 icon_xing2 and later children icon_xing3. For "7.4", 3.7 gives child 3 icon_xing3,
	 * so other fractions round down.
	 */
	public void showStartLevel(String starLevel, LinearLayout ll) {
		// An empty or "0" score clears every star and returns before parsing.
		if ("".equals(starLevel) || "0".equals(starLevel)) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
			return;
		}
		float xings = Float.parseFloat(starLevel) / 2;
		for (int i = 0; i < ll.getChildCount(); i++) {
			ImageView imageView = (ImageView) ll.getChildAt(i);
			if (i < xings) {
				// For a whole-number score such as "7", the difference 3.5 - 3 is exactly 0.5 in
				// float arithmetic, so the equality test matches.
				if (0.5 == xings - i) {
					imageView.setImageResource(R.drawable.icon_xing2);
				} else if (xings < i + 1) {
					imageView.setImageResource(R.drawable.icon_xing3);
				} else {
					imageView.setImageResource(R.drawable.icon_xing1);
				}
			} else {
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		}
	}

	private FundBean fundSelectBean;

	private void cancelOptFund(FundBean fundBean) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundBean.fundCode);
		fundSelectBean = fundBean;
		// The error listener is built per request, so each failed request restores its own fund
		// even when several are in flight.
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("cancelOptFund"), params, successListener(0),
				restoreOnError(fundBean));
	}

	private void addOptFund(FundBean fundBean) {
		fundSelectBean = fundBean;
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundBean.fundCode);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("addOptFund"),
				params, successListener(1), restoreOnError(fundBean));
	}

//*****************************************Volly**************************************************
	// Puts back the flag the fund had before the click when the request fails.
	private Response.ErrorListener restoreOnError(final FundBean fundBean) {
		// Captured when the listener is built, inside the request method and before the caller
		// sets the new value, so for an add it holds "N".
		final String previous = fundBean.isOpptional;
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				fundBean.isOpptional = previous;
				notifyDataSetChanged();
			}
		};
	}

	// 正确回调监听
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", baseData);

				// Neither branch changes the row, which was already flipped on click.
				switch (key) {
				// 取消自选
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String flag = jsonObject.optString("flag");
						String errCode = jsonObject.optString("errCode");
						// A success toast needs both an empty errCode and flag "S"; an empty
						// errCode with any other flag shows nothing.
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(jsonObject.optString("flag"))) {
								Toast.makeText(mContext, "删除自选成功", 0).show();
							}
						} else {
							Toast.makeText(mContext, errCode, 0).show();
						}

					} catch (JSONException e) {
						// A reply that is not a JSON object shows nothing and leaves the row as
						// flipped.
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
							if ("S".equals(jsonObject.optString("flag"))) {
								Toast.makeText(mContext, "添加自选成功", 0).show();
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
