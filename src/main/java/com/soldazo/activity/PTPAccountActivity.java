/*
 * Shows the user's investment records as three collapsible lists (apply, doing, end), reloaded
 * from the server each time the screen resumes. assetDetail posts the login token, and the success
 * listener parses the JSON into the three backing lists. It then switches each list against its
 * empty-state placeholder and notifies the matching AccountAdapter. The header rows toggle their
 * lists on click. Row clicks open the detail screen with the record's id. findViews must run
 * before addListeners and init, because both dereference the view fields it fills.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.AccountAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.BuyBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PTPAccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * haveAcount and haveBank are filled only by a successful assetDetail response and are
	 * compared with "N" in the ll_benmi click branch.
	 */
	private String haveAcount, haveBank, usabelShare;

	private ImageView iv_back_operate;
	private ImageView iv_right_view;
	private Button iv_right_operate;
	private TextView tv_top_title;

	/**
	 * Each list is handed to its adapter in init and later refilled in place with clear and
	 * addAll, so the adapter and the item-click listeners keep seeing the same instance; assigning
	 * a new list here would leave the adapter on the old one.
	 */
	private List<BuyBean> applyData = new ArrayList<BuyBean>();
	private List<BuyBean> doingData = new ArrayList<BuyBean>();
	private List<BuyBean> endData = new ArrayList<BuyBean>();

	private LinearLayout ll_applyList;
	private LinearLayout ll_doingList;
	private LinearLayout ll_endList;
	private LinearLayout ll_apply_show;
	private LinearLayout ll_doing_show;
	private LinearLayout ll_end_show;

	private Button btn_charge;

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		applyList = (MyListView) findViewById(R.id.applyList);
		doingList = (MyListView) findViewById(R.id.doingList);
		endList = (MyListView) findViewById(R.id.endList);

		ll_endList = (LinearLayout) findViewById(R.id.ll_endList);
		ll_doingList = (LinearLayout) findViewById(R.id.ll_doingList);
		ll_applyList = (LinearLayout) findViewById(R.id.ll_applyList);

		ll_apply_show = (LinearLayout) findViewById(R.id.ll_apply_show);
		ll_doing_show = (LinearLayout) findViewById(R.id.ll_doing_show);
		ll_end_show = (LinearLayout) findViewById(R.id.ll_end_show);

	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		ll_endList.setOnClickListener(this);
		ll_doingList.setOnClickListener(this);
		ll_applyList.setOnClickListener(this);
		// Each click position indexes straight into the list backing the clicked view's adapter,
		// so the row shown and the id sent as the "id" extra always come from the same entry.
		applyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,
						PTPAccountDetailActivity.class);
				intent.putExtra("id", applyData.get(position).id);
				startActivity(intent);
			}

		});
		doingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,
						PTPAccountDetailActivity.class);
				intent.putExtra("id", doingData.get(position).id);
				startActivity(intent);
			}

		});
		endList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,
						PTPAccountDetailActivity.class);
				intent.putExtra("id", endData.get(position).id);
				startActivity(intent);
			}

		});

	}

	/**
	 * These are assigned in findViews and init, and the listeners and the response handler use
	 * them afterwards.
	 */
	MyListView applyList, doingList, endList;
	AccountAdapter applyAdapter, doingAdapter, endAdapter;

	@Override
	public int getMianLayout() {
		return R.layout.act_ptp_acount;
	}

	@Override
	public void init() {
		tv_top_title.setText("理财投资");

		iv_right_operate.setText("交易记录");
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_back_operate.setImageResource(R.drawable.back);

		// Each adapter gets its own status code: apply uses "1", doing uses "0" and end uses "2",
		// which does not follow the order the lists appear in.
		applyAdapter = new AccountAdapter(applyData, activity);
		applyAdapter.setTradeStatus("1");
		applyList.setAdapter(applyAdapter);

		doingAdapter = new AccountAdapter(doingData, activity);
		doingAdapter.setTradeStatus("0");
		doingList.setAdapter(doingAdapter);

		endAdapter = new AccountAdapter(endData, activity);
		endAdapter.setTradeStatus("2");
		endList.setAdapter(endAdapter);
	}

	/**
	 * Fetching on every resume refreshes the lists after returning from the detail, record or
	 * follow-up screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		assetDetail();
	}

	/**
	 * Key 0 passed to successListener selects the branch that parses this asset response.
	 */
	private void assetDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("token", App.getInstance().getUserInfo().token);
		request.HttpVolleyRequestString(
				URLs.getTransPath("assetDetail"), params,
				successListener(0), errorListener);

	}

	/**
	 * A failed request only dismisses the progress dialog, so the three lists keep whatever they
	 * last showed.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * The key chooses how onResponse handles the body; only 0 is handled, and any other key just
	 * dismisses the dialog.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				System.out.println("baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						// optString returns an empty string when the key is absent, so a body with
						// no errCode at all counts as success.
						if (TextUtils.isEmpty(errCode)) {

							haveAcount = jsonObject.optString("haveAcount"); // 是否开户

							haveBank = jsonObject.optString("haveBank"); // 是否绑卡

							// Each of the three arrays arrives as a JSON string under its own key
							// and is parsed by Gson into BuyBean objects.
							List<BuyBean> applyListDatas = gson.fromJson(
									jsonObject.optString("applyList"),
									new TypeToken<List<BuyBean>>() {
									}.getType());
							// With items, the list is shown and its placeholder hidden; with an
							// empty array, for example "[]", the backing list is cleared, the list
							// is hidden and the placeholder is shown.
							if (applyListDatas.size() > 0) {
								applyData.clear();
								applyData.addAll(applyListDatas);
								applyList.setVisibility(View.VISIBLE);
								ll_apply_show.setVisibility(View.GONE);

							} else {
								applyData.clear();
								applyList.setVisibility(View.GONE);
								ll_apply_show.setVisibility(View.VISIBLE);
							}
							List<BuyBean> endListDatas = gson.fromJson(
									jsonObject.optString("endList"),
									new TypeToken<List<BuyBean>>() {
									}.getType());
							if (endListDatas.size() > 0) {
								endData.clear();
								endData.addAll(endListDatas);
								endList.setVisibility(View.VISIBLE);
								ll_end_show.setVisibility(View.GONE);

							} else {
								endData.clear();
								endList.setVisibility(View.GONE);
								ll_end_show.setVisibility(View.VISIBLE);
							}
							List<BuyBean> doingListDatas = gson.fromJson(
									jsonObject.optString("doingList"),
									new TypeToken<List<BuyBean>>() {
									}.getType());
							if (doingListDatas.size() > 0) {
								doingData.clear();
								doingData.addAll(doingListDatas);
								doingList.setVisibility(View.VISIBLE);
								ll_doing_show.setVisibility(View.GONE);

							} else {
								doingData.clear();
								doingList.setVisibility(View.GONE);
								ll_doing_show.setVisibility(View.VISIBLE);
							}
							// The adapters are notified only after all three lists are refilled,
							// so each redraw sees the final contents.
							applyAdapter.notifyDataSetChanged();
							doingAdapter.notifyDataSetChanged();

							endAdapter.notifyDataSetChanged();

						} else {
							// errCode "0012" opens a dialog that leads to LoginActivity; any other
							// code shows the server's errMsg.
							if ("0012".equals(errCode)) {
								Intent intent = new Intent(activity,
										LoginActivity.class);
								AlertDialogUtils.createDialog2(
										"您的账号登录过期,请重新登录", activity,
										intent);
							} else {
								AlertDialogUtils.createDialog(errMsg, activity);
							}
						}
					} catch (Exception e) {
						// An exception partway through leaves the lists already handled with new
						// data and the rest with old data, and their adapters are not notified.
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * The three header rows toggle their list; the right button opens the transaction record
	 * screen; back finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_doingList:
			// With data, only the list flips between shown and hidden. Without data, the list and
			// placeholder swap: if the list is GONE and the placeholder VISIBLE, a click shows the
			// empty list and hides the placeholder.
			if (doingData.size() > 0) {
				if (doingList.getVisibility() == View.VISIBLE) {
					doingList.setVisibility(View.GONE);
				} else {
					doingList.setVisibility(View.VISIBLE);
				}
			} else {
				if (doingList.getVisibility() == View.VISIBLE) {
					doingList.setVisibility(View.GONE);
					ll_doing_show.setVisibility(View.VISIBLE);
				} else {
					doingList.setVisibility(View.VISIBLE);
					ll_doing_show.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.ll_applyList:
			if (applyData.size() > 0) {
				if (applyList.getVisibility() == View.VISIBLE) {
					applyList.setVisibility(View.GONE);
				} else {
					applyList.setVisibility(View.VISIBLE);
				}
			} else {
				if (applyList.getVisibility() == View.VISIBLE) {
					applyList.setVisibility(View.GONE);
					ll_apply_show.setVisibility(View.VISIBLE);
				} else {
					applyList.setVisibility(View.VISIBLE);
					ll_apply_show.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.ll_endList:
			if (endData.size() > 0) {
				if (endList.getVisibility() == View.VISIBLE) {
					endList.setVisibility(View.GONE);
				} else {
					endList.setVisibility(View.VISIBLE);
				}
			} else {
				if (endList.getVisibility() == View.VISIBLE) {
					endList.setVisibility(View.GONE);
					ll_end_show.setVisibility(View.VISIBLE);
				} else {
					endList.setVisibility(View.VISIBLE);
					ll_end_show.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.iv_right_operate:
			Intent inent = new Intent(activity, PTPRecordActivity.class);
			startActivity(inent);
			break;

		// The cached map, or a new one when none is cached, gets pageType "3", interfaceUrl
		// "trade#charge" and channelCode "00001" before the screen is chosen.
		case R.id.ll_benmi:
			if (App.getInstance().getCacheData() != null) {
				Map<String, String> dataTemp = App.getInstance().getCacheData();
				dataTemp.put("pageType", "3");
				dataTemp.put("interfaceUrl", "trade#charge");
				dataTemp.put("channelCode", "00001");
				App.getInstance().setCacheData(dataTemp);
			} else {
				Map<String, String> dataTemp = new HashMap<String, String>();
				dataTemp.put("pageType", "3");
				dataTemp.put("interfaceUrl", "trade#charge");
				dataTemp.put("channelCode", "00001");
				App.getInstance().setCacheData(dataTemp);
			}
			 // If haveAcount is "N", a dialog leads to BindIdCardActivity. Otherwise, if haveBank
			 // is "N", a dialog leads to BindCardActivity. Only when neither is "N" does
			 // BenmiActivity start directly.
			 if(haveAcount.equals("N")){
			 Intent intent = new Intent(this, BindIdCardActivity.class);
			 intent.putExtra("channelCode", "00001");
			 AlertDialogUtils.createDialog2("您的账户还未开通,是否立即开户?",
			 this, intent);
			 } else if (haveBank.equals("N")) {
			 Intent intent = new Intent(this,
			 BindCardActivity.class);
			 intent.putExtra("channelCode", "00001");
			 AlertDialogUtils.createDialog2("您的账户还未绑定银行卡,是否立即绑定?",
			 this, intent);
			 } else {
			 Intent intent1 = new Intent(this, BenmiActivity.class);
			 startActivity(intent1);
			 }
			break;
		}
	}

}
