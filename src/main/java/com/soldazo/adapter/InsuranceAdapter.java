/*
 * Backs a list of insurance products whose rows show price, terms, a star rating and a toggle that
 * adds or removes the product from the user's list. Tapping the toggle without a logged-in user
 * opens LoginActivity. Otherwise it flips isOpptional on the bean at once, redraws, and sends the
 * add or remove POST. A network error runs revertListener, which restores the earlier value on
 * each bean with that id, while a server reply becomes a toast or a jump to LoginActivity through
 * successListener.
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
import com.soldazo.bean.InsuraceBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 保险库
 */
@SuppressLint("ResourceAsColor")
public class InsuranceAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private Context mContext;
	private List<InsuraceBean> listData;

	public InsuranceAdapter(List<InsuraceBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.insurance_item, null);
		}
		TextView underwritingAge = ViewHolder.get(convertView,
				R.id.underwritingAge);
		TextView price = ViewHolder.get(convertView, R.id.price);
		TextView guaranteePeriod = ViewHolder.get(convertView,
				R.id.guaranteePeriod);
		TextView productName = ViewHolder.get(convertView, R.id.productName);
		TextView insuranceTypeDesc = ViewHolder.get(convertView,
				R.id.insuranceTypeDesc);
		LinearLayout ll_xing = ViewHolder.get(convertView, R.id.ll_xing);
		ImageView platformLogoUrl = ViewHolder.get(convertView,
				R.id.platformLogoUrl);
		ImageView start = ViewHolder.get(convertView, R.id.start);

		imageLoader.displayImage(bean.platformLogoUrl, platformLogoUrl, App
				.getInstance().getOptions2());
		productName.setText(bean.productName);
		
		// Empty or "0" shows the gray no-quote text; otherwise "128" becomes "¥128" in red.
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
		// Empty text falls back to a placeholder, so a recycled row never keeps the previous
		// product's type.
		if (TextUtils.isEmpty(bean.insuranceTypeDesc)) {
			insuranceTypeDesc.setText("暂无险种信息");
		} else {
			insuranceTypeDesc.setText(bean.insuranceTypeDesc);
		}
		
		// Only "N" shows the add icon; any other value, null included, shows the reduce icon.
		if ("N".equals(bean.isOpptional)) {
			start.setImageResource(R.drawable.icon_add);
		} else {
			start.setImageResource(R.drawable.icon_reduce);
		}

		showStartLevel(bean.compositeScore, ll_xing);

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user is required because insuranceAdd and insuranceRemove read the
				// token from getUserInfo().
				if (App.getInstance().getUserInfo() != null) {
					// The bean is flipped before the reply arrives so the icon changes at once;
					// bean is the same object as listData.get(position), so the write shows on the
					// next bind.
					if ("N".equals(bean.isOpptional)) {
						insuranceAdd(bean.id);
						listData.get(position).isOpptional = "Y";
						notifyDataSetChanged();
					} else {
						insuranceRemove(bean.id);
						listData.get(position).isOpptional = "N";
						notifyDataSetChanged();
					}
				}else{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});

		return convertView;
	}

	/**
	 * The score is halved first. "7" on five children becomes 3.5: three full stars, a half star
	 * at index 3 since 3.5 - 3 is 0.5, then one empty. A remainder other than exactly 0.5 shows
	 * empty: "6.6" halves to 3.3, and index 3 gets icon_xing3 because 3.3 < 4. Only "" and "0"
	 * skip parsing.
	 */
	public void showStartLevel(String starLevel, LinearLayout ll) {
		if ("".equals(starLevel) || "0".equals(starLevel)) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		} else {
			float xings = Float.parseFloat(starLevel);
			xings = xings / 2;
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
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

	/**
	 * Matching is by id, so every bean with that id in listData gets previous back; a null id
	 * matches nothing. Only Volley's error callback reaches this, not an errCode inside a reply.
	 */
	private Response.ErrorListener revertListener(final String id, final String previous) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				for (InsuraceBean item : listData) {
					if (id != null && id.equals(item.id)) {
						item.isOpptional = previous;
					}
				}
				notifyDataSetChanged();
			}
		};
	}

	// 添加自选
	private void insuranceAdd(String id) {
		// Posts token and id; on failure the bean goes back to "N", its value before the click.
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", id);
		httpVolleyRequest.HttpVolleyRequestStringPost(
				URLs.getTransPath("insuranceAdd"), params, successListener(2),
				revertListener(id, "N"));
	}

	// 删除自选
	private void insuranceRemove(String id) {
		// Same for removal; on failure the bean goes back to "Y".
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", id);
		httpVolleyRequest.HttpVolleyRequestStringPost(
				URLs.getTransPath("insuranceRemove"), params,
				successListener(3), revertListener(id, "Y"));
	}

	/**
	 * Key 2 reports an add and key 3 a removal. A missing errCode reads as "", and with flag "S" a
	 * success toast shows. "0012" opens LoginActivity, other codes are toasted, and a body that is
	 * not JSON is only printed.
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
