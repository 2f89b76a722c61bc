/*
 * Binds a list of CurrentBean rows showing issuer, seven-day yield, minimum amount, product name
 * and a star rating, with a button that adds the item to or removes it from a picked list. A tap
 * flips isOpptional in listData and redraws at once, then posts one of four requests. Items with
 * productType "F" go by productCode to the fund paths, and others go by id. Each request gets a
 * key from 0 to 3 that picks the toast text in successListener and the value restoreFlag writes
 * back when the server returns an errCode or the request fails.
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
import com.soldazo.activity.LoginActivity;
import com.soldazo.app.App;
import com.soldazo.bean.CurrentBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class CurrentBaoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference from the constructor, so the caller's changes and the adapter's
	 * isOpptional writes are seen by both sides.
	 */
	private List<CurrentBean> listData;

	/**
	 * Called for all four requests and empty, so a network failure shows no message. The
	 * isOpptional flag is set back by restoreOnError.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}
	};

	public CurrentBaoAdapter(List<CurrentBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	public CurrentBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CurrentBean bean = getItem(position);
		if (convertView == null) {
			// A row is inflated only when no recycled view is given; a reused row keeps its old
			// contents until each field below is set again.
			convertView = View.inflate(mContext, R.layout.current_bao_item, null);
		}
		TextView issuingAgency = ViewHolder.get(convertView, R.id.issuingAgency);
		TextView sevenDayYield = ViewHolder.get(convertView, R.id.sevenDayYield);
		TextView minInvestAmt = ViewHolder.get(convertView, R.id.minInvestAmt);
		TextView productName = ViewHolder.get(convertView, R.id.productName);
		LinearLayout ll_xing = ViewHolder.get(convertView, R.id.ll_xing);
		ImageView start = ViewHolder.get(convertView, R.id.start);
		issuingAgency.setText(bean.issuingAgency);
		sevenDayYield.setText(bean.sevenDayYield + "%");
		minInvestAmt.setText("¥" + bean.minInvestAmt + "起");
		// Cuts the issuer name before the first listed suffix found. The 管理 forms are tested
		// before plain 股份有限公司 because 管理股份有限公司 also contains it, so X基金管理股份有限公司 becomes X基金 and
		// not X基金管理. A name with none of them keeps the full text set above.
		if (!TextUtils.isEmpty(bean.issuingAgency)) {
			if (bean.issuingAgency.contains("管理有限公司")) {
				issuingAgency.setText(bean.issuingAgency.substring(0, bean.issuingAgency.indexOf("管理有限公司")));
			} else if (bean.issuingAgency.contains("管理股份有限公司")) {
				issuingAgency.setText(bean.issuingAgency.substring(0, bean.issuingAgency.indexOf("管理股份有限公司")));
			} else if (bean.issuingAgency.contains("管理有限责任公司")) {
				issuingAgency.setText(bean.issuingAgency.substring(0, bean.issuingAgency.indexOf("管理有限责任公司")));
			} else if (bean.issuingAgency.contains("股份有限公司")) {
				issuingAgency.setText(bean.issuingAgency.substring(0, bean.issuingAgency.indexOf("股份有限公司")));
			}
		}
		productName.setText(bean.productName);
		// Any value other than "N", including null, shows icon_reduce and sends a tap down the
		// cancel path.
		if ("N".equals(bean.isOpptional)) {
			start.setImageResource(R.drawable.icon_add);
		} else {
			start.setImageResource(R.drawable.icon_reduce);
		}
		showStartLevel(bean.compositeScore, ll_xing);
		// A new listener is set at each bind, so a recycled row's button acts on the current
		// position and bean.
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without user info the tap only opens LoginActivity and leaves the flag as it
				// was; the four request methods read the token from this same user info.
				if (App.getInstance().getUserInfo() != null) {
					if ("N".equals(bean.isOpptional)) {
						if ("F".equals(bean.productType)) {
							addOptFund(bean.productCode);
						} else {
							addCurrent(bean.id);
						}

						// The flag is flipped and the list redrawn at once, before the server
						// answers. A failed request or an errCode sets it back.
						listData.get(position).isOpptional = "Y";
						notifyDataSetChanged();
					} else {
						if ("F".equals(bean.productType)) {
							cancelOptFund(bean.productCode);
						} else {
							cancelCurrent(bean.id);
						}
						// The same immediate flip for a cancel; restoreFlag writes "Y" back if the
						// cancel fails or returns an errCode.
						listData.get(position).isOpptional = "N";
						notifyDataSetChanged();
					}
				} else {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}

			}
		});
		return convertView;
	}

	/**
	 * Fills the ImageView children of ll from left to right, showing score / 2 stars. Child i gets
	 * icon_xing1 when a whole star covers it, icon_xing2 only when exactly half a star is left for
	 * it, and icon_xing3 otherwise. Every child must be an ImageView, or the cast throws.
	 */
	public void showStartLevel(String starLevel, LinearLayout ll) {
		// A null or empty score or "0" is not parsed and shows all stars empty.
		if (TextUtils.isEmpty(starLevel) || "0".equals(starLevel)) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		} else {
			float xings;
			try {
				xings = Float.parseFloat(starLevel) / 2;
			} catch (NumberFormatException e) {
				// A score that is not a number shows all stars empty.
				xings = 0;
			}
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				// With "7", xings is 3.5: children 0 to 2 get icon_xing1, child 3 has 0.5 left and
				// gets icon_xing2, and child 4 gets icon_xing3. With "6.6", xings is 3.3 and child
				// 3 gets icon_xing3, because the half icon needs a difference of exactly 0.5.
				if (i < xings) {
					if (0.5 == xings - i) {
						imageView.setImageResource(R.drawable.icon_xing2);
					} else {
						if (xings < i + 1) {
							imageView.setImageResource(R.drawable.icon_xing3);
						} else {
							imageView.setImageResource(R.drawable.icon_xing1);
						}
					}
				} else {
					imageView.setImageResource(R.drawable.icon_xing3);
				}
			}
		}
	}

	/** 取消自选基金 */
	private void cancelOptFund(String fundCode) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<>(mContext);
		HashMap<String, String> params = new HashMap<>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);
		// Key 0: on failure or errCode, restoreFlag sets the fund's flag back to "Y".
		request.HttpVolleyRequestStringPost(URLs.getTransPath("cancelOptFund"), params, restoreOnErrCode(0, fundCode), restoreOnError(0, fundCode));

	}

	/** 添加自选基金 */
	private void addOptFund(String fundCode) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<>(mContext);
		HashMap<String, String> params = new HashMap<>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);
		// Key 1: on failure or errCode, the fund's flag goes back to "N".
		request.HttpVolleyRequestStringPost(URLs.getTransPath("addOptFund"), params, restoreOnErrCode(1, fundCode), restoreOnError(1, fundCode));
	}

	/** 添加自选产品 */
	private void addCurrent(String productId) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<>(mContext);
		HashMap<String, String> params = new HashMap<>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		// Key 2: on failure or errCode, the product's flag goes back to "N".
		request.HttpVolleyRequestStringPost(URLs.getTransPath("addCurrent"), params, restoreOnErrCode(2, productId), restoreOnError(2, productId));
	}

	/** 取消自选产品 */
	private void cancelCurrent(String productId) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<>(mContext);
		HashMap<String, String> params = new HashMap<>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		// Key 3: on failure or errCode, the product's flag goes back to "Y".
		request.HttpVolleyRequestStringPost(URLs.getTransPath("cancelCurrent"), params, restoreOnErrCode(3, productId), restoreOnError(3, productId));
	}

	/** Sets isOpptional back on the item of the request: keys 0 and 3 to "Y", 1 and 2 to "N". */
	private void restoreFlag(int key, String itemKey) {
		// Keys 0 and 1 match productCode among items with productType "F"; keys 2 and 3 match id
		// among all other items. Every matching item is reset, not just the first, and a null
		// itemKey matches nothing.
		boolean fund = key == 0 || key == 1;
		for (CurrentBean item : listData) {
			String k = fund ? item.productCode : item.id;
			if ("F".equals(item.productType) == fund && itemKey != null && itemKey.equals(k)) {
				item.isOpptional = (key == 0 || key == 3) ? "Y" : "N";
			}
		}
		// Redraws even when nothing matched.
		notifyDataSetChanged();
	}

	/**
	 * Runs the shared empty errorListener and then restores the flag, so any Volley error undoes
	 * the flip made in onClick.
	 */
	private Response.ErrorListener restoreOnError(final int key, final String itemKey) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				errorListener.onErrorResponse(arg0);
				restoreFlag(key, itemKey);
			}
		};
	}

	/**
	 * Runs the toast and login handling first, then restores the flag when the body has a
	 * non-empty errCode, including the errCode that opens LoginActivity. A body that is not JSON
	 * leaves the flipped flag in place; only the inner listener's stack trace reports it.
	 */
	private Response.Listener<String> restoreOnErrCode(final int key, final String itemKey) {
		final Response.Listener<String> inner = successListener(key);
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				inner.onResponse(baseData);
				try {
					if (!TextUtils.isEmpty(new JSONObject(baseData).optString("errCode"))) {
						restoreFlag(key, itemKey);
					}
				} catch (JSONException e) {
					// Already reported by the inner listener.
				}
			}
		};
	}

	/**
	 * The four cases take the same steps and differ only in the toast text: deletion for keys 0
	 * and 3, addition for keys 1 and 2. A success toast needs both an empty errCode and flag "S",
	 * so an empty errCode with any other flag shows nothing. errCode 0012 opens LoginActivity
	 * instead of a toast, and any other errCode is shown as its raw text.
	 */
	private Response.Listener<String> successListener(final int key) {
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
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(mContext, "删除自选成功", Toast.LENGTH_SHORT).show();
							}
						} else {
							if ("0012".equals(errCode)) {
								mContext.startActivity(new Intent(mContext, LoginActivity.class));

							} else {
								Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
							}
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
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(mContext, "添加自选成功", Toast.LENGTH_SHORT).show();
							}
						} else {
							if ("0012".equals(errCode)) {
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
							} else {
								Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						JSONObject json = new JSONObject(baseData);
						json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(mContext, "添加自选成功", Toast.LENGTH_SHORT).show();
							}
						} else {
							if ("0012".equals(errCode)) {
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
							} else {
								Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject json = new JSONObject(baseData);
						json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(mContext, "删除自选成功", Toast.LENGTH_SHORT).show();
							}
						} else {
							if ("0012".equals(errCode)) {
								mContext.startActivity(new Intent(mContext, LoginActivity.class));
							} else {
								Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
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

}
