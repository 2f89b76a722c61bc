/*
 * Lists the user's gift-asset bonuses and lets each be withdrawn. Every onResume reloads the list
 * through successListener(0), which also stores the account-open and card-bound flags. withDraw,
 * called with a view whose tag holds an asset id, checks those flags in order: account first, then
 * card. It offers to open the needed setup screen, or else posts the withdrawal through key 1,
 * which reloads the list on success.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.CaijinAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.GiftAssetBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//彩金活动
public class CaijinActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;


	private ListView listView;
	private TextView tv_empty;
	private CaijinAdapter adapter;
	/**
	 * Replaced in whole on each successful list response.
	 */
	List<GiftAssetBean> listData = new ArrayList<GiftAssetBean>();
	/**
	 * Both flags come from the latest list response and stay null until it arrives; with null,
	 * withDraw passes both "N" checks and goes straight to the withdrawal request.
	 */
	private String haveAcount;//是否开户 Y 开户 ，N 未开户
	private String haveBank;//是否绑卡Y 绑卡 ，N 未绑卡


	@Override
	public int getMianLayout() {
		return R.layout.act_caijin;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	public void init() {
		tv_top_title.setText("彩金活动");

		adapter = new CaijinAdapter(listData, activity);
		listView.setAdapter(adapter);
		// This dialog is dismissed by the first list callback, whether it succeeds or fails; the
		// request itself is started in onResume.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");

	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
	}


	/**
	 * Reloading on every resume refreshes the flags after the user returns from the
	 * account-opening or card-binding screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		giftAssetlist();
	}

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

	//彩金提现
	public void withDraw(View trigger) {
		// The tag must be a String holding the gift asset id; a tag of any other type makes this
		// cast throw ClassCastException.
		String tag = (String) trigger.getTag();
		if ("N".equals(haveAcount)) {
			// Both branches store typeFlag "1" in the app cache data, creating the map when there
			// is none, before any dialog or request.
			if (App.getInstance().getCacheData() != null) {
				Map<String, String> cacheData = App.getInstance().getCacheData();
				cacheData.put("typeFlag", "1");
				App.getInstance().setCacheData(cacheData);
			} else {
				Map<String, String> cacheData = new HashMap<String, String>();
				cacheData.put("typeFlag", "1");
				App.getInstance().setCacheData(cacheData);
			}
			// The dialog is handed this intent to BindIdCardActivity, with channelCode set, and
			// the method returns without withdrawing.
			Intent intent = new Intent(activity, BindIdCardActivity.class);
			intent.putExtra("channelCode", "00001");
			AlertDialogUtils.createDialog("您的账户还未开通,是否立即开户?", activity, intent);
			return;
		} else {
			if (App.getInstance().getCacheData() != null) {
				Map<String, String> cacheData = App.getInstance().getCacheData();
				cacheData.put("typeFlag", "1");
				App.getInstance().setCacheData(cacheData);
			} else {
				Map<String, String> cacheData = new HashMap<String, String>();
				cacheData.put("typeFlag", "1");
				App.getInstance().setCacheData(cacheData);
			}
			if ("N".equals(haveBank)) {
				Intent intent = new Intent(activity, BindCardActivity.class);
				intent.putExtra("channelCode", "00001");
				AlertDialogUtils.createDialog("您的账户还未绑定银行卡,是否立即绑定?", activity, intent);
				return;
			} else {
				withDrawGiftYield(tag);
			}
		}
	}

	private void giftAssetlist() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The token is read from the current user info without a null check; key 0 routes the
		// reply to the list branch.
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("giftAssetlist"), params, successListener(0), errorListener);
	}

	private void withDrawGiftYield(String giftAssetId) {
		// Starts its own progress dialog, which the key 1 callback or errorListener dismisses.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在提现中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("giftAssetId", giftAssetId);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("withDrawGiftYield"), params, successListener(1), errorListener);

	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	private Response.Listener<String> successListener(final int key) {
		Response.Listener<String> successListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				switch (key) {
					case 0:
						Logger.e("TAG", "baseData==" + baseData);
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							Gson g = new Gson();

							// On success the empty-state text shows only when the list comes back
							// empty. The flags are stored in the fields for withDraw and passed to
							// the adapter before the refresh.
							if (TextUtils.isEmpty(errCode)) {
								List<GiftAssetBean> datas = g.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<GiftAssetBean>>() {
								}.getType());
								listData.clear();
								tv_empty.setVisibility(View.GONE);
								if (datas.size() > 0) listData.addAll(datas);
								else tv_empty.setVisibility(View.VISIBLE);
								haveAcount = jsonObject.optString("haveAcount");
								haveBank = jsonObject.optString("haveBank");
								adapter.setHaveBank(jsonObject.optString("haveBank"));
								adapter.setHaveAcount(jsonObject.optString("haveAcount"));
								adapter.notifyDataSetChanged();
							} else {
								AlertDialogUtils.createDialog(errMsg, activity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
					//提现回调
					case 1:
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");

							// Only flag "S" triggers the reload and the notice; any other flag
							// with an empty errCode produces no message.
							if (TextUtils.isEmpty(errCode)) {
								String flag = jsonObject.optString("flag");
								if ("S".equals(flag)) {
									// This reload starts no new progress dialog, because
									// giftAssetlist does not start one.
									giftAssetlist();
									AlertDialogUtils.createDialog("收益预计在2个交易日后打入您的点财宝账户，请注意查收", activity);
								}
							} else {
								AlertDialogUtils.createDialog(errMsg, activity);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}

			}
		};
		return successListener;
	}
}
