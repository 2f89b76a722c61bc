/*
 * Backs a list of insurance products whose rows work in two modes, switched by flag. With flag
 * off, tapping a row opens InsuranceDetailActivity for that product's id. With flag on, each row
 * shows a selection icon, and a tap toggles it, recording the choice both in states (keyed by row
 * position) and in list (product ids). getView reads and seeds states, the click handler flips it
 * and redraws, and setStates empties list and resets states.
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
import com.soldazo.activity.InsuranceDetailActivity;
import com.soldazo.activity.LoginActivity;
import com.soldazo.app.App;
import com.soldazo.bean.InsuraceBean;
import com.soldazo.constant.URLs;
import com.soldazo.fragment.InsuranceFragment;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 保险库
 */
@SuppressLint("ResourceAsColor")
public class Insurance2Adapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private Context mContext;
	private List<InsuraceBean> listData;
	/**
	 * True while rows are in selection mode; getView shows iv_del only then, and the click handler
	 * branches on it.
	 */
	private boolean flag;
	/**
	 * Ids of selected products in tap order; a second tap removes the first equal id.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Selection per row, keyed by the position written as a string, for example "3" for the fourth
	 * row.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private InsuranceFragment insuranceFragment;

	public Insurance2Adapter(List<InsuraceBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public InsuranceFragment getInsuranceFragment() {
		return insuranceFragment;
	}

	public void setInsuranceFragment(InsuranceFragment insuranceFragment) {
		this.insuranceFragment = insuranceFragment;
	}

	/**
	 * Empties list and sets every stored row back to false; visible icons change only after the
	 * list is redrawn. Writing during iteration is allowed because put on a key already present
	 * changes no HashMap structure.
	 */
	public void setStates() {
		list.clear();
		Iterator<Map.Entry<String, Boolean>> iter = states.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			states.put(entry.getKey().toString(), false);
		}

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public InsuraceBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InsuraceBean bean = getItem(position);
		// Rows are recycled: only a null convertView is inflated, and every field below is
		// rewritten so nothing from an earlier row remains.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.insurance_item2, null);
		}
		TextView underwritingAge = ViewHolder.get(convertView,
				R.id.underwritingAge);
		TextView price = ViewHolder.get(convertView, R.id.price);
		TextView guaranteePeriod = ViewHolder.get(convertView,
				R.id.guaranteePeriod);
		TextView productName = ViewHolder.get(convertView, R.id.productName);
		TextView insuranceTypeDesc = ViewHolder.get(convertView,
				R.id.insuranceTypeDesc);
		ImageView platformLogoUrl = ViewHolder.get(convertView,
				R.id.platformLogoUrl);
		ImageView iv_del = ViewHolder.get(convertView, R.id.iv_del);
		LinearLayout ll_select = ViewHolder.get(convertView, R.id.ll_select);

		iv_del.setTag(position);

		// Visibility is set in both branches because a recycled row may come from the other mode.
		if (flag) {
			iv_del.setVisibility(View.VISIBLE);
		} else {
			iv_del.setVisibility(View.GONE);
		}

		// A position never seen or marked false is stored as false here, so the click handler's
		// lookup for this position always finds a Boolean.
		boolean res = false;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}

		if (res) {
			iv_del.setImageResource(R.drawable.icon_select1);
		} else {
			iv_del.setImageResource(R.drawable.icon_unselet);
		}

		imageLoader.displayImage(bean.platformLogoUrl, platformLogoUrl, App
				.getInstance().getOptions2());
		productName.setText(bean.productName);

		// An empty or "0" price shows the gray no-quote text; any other value gets a yen sign and
		// red, e.g. "128" becomes "¥128".
		if (TextUtils.isEmpty(bean.price) || "0".equals(bean.price)) {
			price.setText("暂无报价");
			price.setTextColor(mContext.getResources().getColor(
					R.color.tv_gray));
		} else {
			price.setText("¥" + bean.price);
			price.setTextColor(mContext.getResources()
					.getColor(R.color.tv_red));
		}
		underwritingAge.setText(bean.underwritingAge);
		guaranteePeriod.setText(bean.guaranteePeriod);
		insuranceTypeDesc.setText(bean.insuranceTypeDesc);
		// A new listener on every bind captures this call's position and bean, so a recycled view
		// acts on the row it now shows.
		ll_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap flips states, adds or removes the id in list, then redraws so getView
				// swaps icon_unselet and icon_select1.
				if (flag) {
					if (states.get(String.valueOf(position)) == true) {
						states.put(String.valueOf(position), false);
						list.remove(bean.id);
					} else {
						states.put(String.valueOf(position), true);
						list.add(bean.id);
					}
					notifyDataSetChanged();
				} else {
					Intent intent = new Intent(mContext,
							InsuranceDetailActivity.class);
					intent.putExtra("id", bean.id);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Only "" and "0" skip parsing; any other value must parse as a float, and each child of ll
	 * must be an ImageView. For "3.5" with five children, children 0 to 2 get the full icon, child
	 * 3 the half icon since 3.5 - 3 is 0.5, and child 4 the empty icon.
	 */
	public void showStartLevel(String starLevel, LinearLayout ll) {
		if ("".equals(starLevel) || "0".equals(starLevel)) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		} else {
			float xings = Float.parseFloat(starLevel);
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				if (i < xings) {
					if (0.5 == xings - i) {
						imageView.setImageResource(R.drawable.icon_xing2);
					} else {
						imageView.setImageResource(R.drawable.icon_xing1);
					}
				} else {
					imageView.setImageResource(R.drawable.icon_xing3);
				}
			}
		}
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	// 添加自选
	private void insuranceAdd(String id) {
		// Posts the user's token and the product id, with the reply going to successListener key
		// 2; it dereferences getUserInfo(), so a user must be logged in.
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", id);
		httpVolleyRequest.HttpVolleyRequestStringPost(
				URLs.getTransPath("insuranceAdd"), params, successListener(2),
				errorListener);
	}

	// 删除自选
	private void insuranceRemove(String id) {
		// Same request against the remove path, answered with key 3.
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", id);
		httpVolleyRequest.HttpVolleyRequestStringPost(
				URLs.getTransPath("insuranceRemove"), params,
				successListener(3), errorListener);
	}

	/**
	 * Key 2 shows the add toast and key 3 the remove toast; other keys do nothing. optString gives
	 * "" for a missing errCode, which counts as no error, and then only flag "S" shows the toast.
	 * The errCode "0012" opens LoginActivity, other codes are toasted, and a body that is not JSON
	 * is only printed.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			public void onResponse(String response) {
				Logger.e("TAG", response);
				switch (key) {
				case 2:// 添加自选成功
					try {
						JSONObject json = new JSONObject(response);
						json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(mContext, "添加自选成功",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if ("0012".equals(errCode)) {
								mContext.startActivity(new Intent(mContext,
										LoginActivity.class));
							} else {
								Toast.makeText(mContext, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:// 删除自选成功
					try {
						JSONObject json = new JSONObject(response);
						json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(mContext, "删除自选成功",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if ("0012".equals(errCode)) {
								mContext.startActivity(new Intent(mContext,
										LoginActivity.class));
							} else {
								Toast.makeText(mContext, errCode,
										Toast.LENGTH_SHORT).show();
							}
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
