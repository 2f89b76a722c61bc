/*
 * Shows the signed-in user's total asset, total yield and per-fund positions. Each resume posts
 * the session token to the asset-detail endpoint, and the shared success listener fills the
 * totals, stores the account and bank-card flags and refills the list behind the adapter. Tapping
 * a row hands that row's DetailBean to the detail screen. The click handler routes buy and
 * withdraw taps through account and card checks that use the flags from the last response.
 * Gift-yield withdrawal goes through a confirm dialog, posts with a second request key, and on
 * success fetches the details again so the totals refresh.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.DetailAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.DetailBean;
import com.soldazo.bean.GiftAssetBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AccountActivity extends BaseActivity implements
		View.OnClickListener {
	private String url;
	private String usabelShare;
	private TextView totalAsset, totalYield;
	private Button iv_right_operate;
	private View iv_back_operate;
	private MyListView detailList;
	private DetailAdapter adapter;
	/**
	 * Read by the withdraw check: a value that is empty, "0" or "0.00" stops the move to the
	 * withdrawal screen and shows the zero-holdings dialog instead.
	 */
	private String assetAmts;
	private GiftAssetBean giftAssetBean;
	/**
	 * A single list instance, handed to the adapter in init and cleared and refilled in place, so
	 * the adapter and the row-click index always see the same object.
	 */
	private List<DetailBean> listData = new ArrayList<DetailBean>();
	private LinearLayout ll_sale, ll_no_sale;
	private String activityCode;
	private String discountAmt;
	/**
	 * Taken from the last asset-detail response; "N" means there is no opened account (haveAcount)
	 * or no bound card (haveBank), and the buy and withdraw taps then offer opening or binding
	 * instead.
	 */
	private String haveAcount;
	private String haveBank;
	/**
	 * Checked for a minus sign before the gift-yield withdrawal dialog is offered.
	 */
	private String totalYiledAmts;
	private TextView tv_top_title;

	@Override
	public int getMianLayout() {
		return R.layout.act_account;
	}

	@Override
	public void findViews() {
		// 页面头部控件
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		totalAsset = (TextView) findViewById(R.id.totalAsset);
		totalYield = (TextView) findViewById(R.id.totalYield);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);

		detailList = (MyListView) findViewById(R.id.detailList);

	}

	@Override
	public void init() {
		// Title and right-hand button label are set here, and the right-hand button is made
		// visible, so it can open the transaction records.
		tv_top_title.setText("账户明细");
		iv_right_operate.setText("交易记录");
		iv_right_operate.setVisibility(View.VISIBLE);
		// The adapter is bound to listData, which the asset-detail response later fills.
		adapter = new DetailAdapter(listData, this);
		detailList.setAdapter(adapter);
		MobclickAgent.onEvent(activity, "f3_d");
		// This progress dialog stays up until the request made in onResume reaches the success
		// listener or errorListener, both of which stop it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取我的资产明细中，请稍后...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume, not only once, means that coming back from the trade,
		// withdrawal or detail screens shows fresh totals and positions.
		getAssetDetail();
	}

	@Override
	public void addListeners() {

		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(activity,
						AccountDetailActivity.class);
				// arg2 is the row position, and it indexes listData directly because the adapter
				// was built on that same list; the bean has to be Serializable to travel as an
				// Intent extra.
				intent.putExtra("detailBean", (Serializable) listData.get(arg2));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			// 交易记录
			startActivity(new Intent(AccountActivity.this, RecordActivity.class));
			break;

		case R.id.ll_cl_fund:
			startActivity(new Intent(AccountActivity.this,
					BindIdCardActivity.class));

			break;
		case R.id.ll_benmi:

			// The shared cache map is reused when it exists, so keys already in it survive; only
			// pageType, interfaceUrl and channelCode are overwritten before the next screen opens.
			if (App.getInstance().getCacheData() != null) {
				Map<String, String> map = App.getInstance().getCacheData();
				map.put("pageType", "3");
				map.put("interfaceUrl", "trade#charge");
				// 买基金传入的channelCode是00001
				map.put("channelCode", "00001");
				App.getInstance().setCacheData(map);
			} else {
				Map<String, String> map = new HashMap<>();
				map.put("pageType", "3");
				map.put("interfaceUrl", "trade#charge");
				// 买基金传入的channelCode是00001
				map.put("channelCode", "00001");
				App.getInstance().setCacheData(map);
			}

			// Order matters: an unopened account is prompted before a missing card. Both flags are
			// null until the first response, and then neither test matches, so the tap goes
			// straight to BenmiActivity.
			if ("N".equals(haveAcount)) {

				Intent intent = new Intent(this, BindIdCardActivity.class);
				// 买基金传入的channelCode是00001
				intent.putExtra("channelCode", "00001");
				AlertDialogUtils.createDialog2("您的账户还未开通,是否立即开户?",
						AccountActivity.this, intent);
			} else if ("N".equals(haveBank)) {

				Intent intent = new Intent(this, BindCardActivity.class);
				// 买基金传入的channelCode是00001
				intent.putExtra("channelCode", "00001");
				AlertDialogUtils.createDialog2("您的账户还未绑定银行卡,是否立即绑定?",
						AccountActivity.this, intent);
			} else {
				Intent intent = new Intent(this, BenmiActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_withDraw:
			if (App.getInstance().getCacheData() != null) {
				Map<String, String> map = App.getInstance().getCacheData();
				map.put("pageType", "3");
				map.put("interfaceUrl", "trade#charge");
				// 买基金传入的channelCode是00001
				map.put("channelCode", "00001");
				App.getInstance().setCacheData(map);
			} else {
				Map<String, String> map = new HashMap<>();
				map.put("pageType", "3");
				map.put("interfaceUrl", "trade#charge");
				// 买基金传入的channelCode是00001
				map.put("channelCode", "00001");
				App.getInstance().setCacheData(map);
			}

			// Same account-then-card checks as the branch above. When both pass, the holding
			// amount must also be non-zero before the next screen opens.
			if (haveAcount.equals("N")) {
				Intent intent = new Intent(this, BindIdCardActivity.class);
				// 买基金传入的channelCode是00001
				intent.putExtra("channelCode", "00001");
				AlertDialogUtils.createDialog2("您的账户还未开通,是否立即开户?",
						AccountActivity.this, intent);
			} else if (haveBank.equals("N")) {
				Intent intent = new Intent(this, BindCardActivity.class);
				// 买基金传入的channelCode是00001
				intent.putExtra("channelCode", "00001");
				AlertDialogUtils.createDialog2("您的账户还未绑定银行卡,是否立即绑定?",
						AccountActivity.this, intent);
			} else {

				// Text comparison only, for example "0.00" is refused while "12.50" opens
				// BenmiActivity.
				if (!TextUtils.isEmpty(assetAmts) && !"0".equals(assetAmts)
						&& !"0.00".equals(assetAmts)) {
					Intent intent = new Intent(this, BenmiActivity.class);
					startActivity(intent);
				} else {
					AlertDialogUtils.createDialog("您的持仓市值是0,不能提现",
							AccountActivity.this);
				}

			}

			break;
		case R.id.btn_sale:
			// 跳转网页2

			if (App.getInstance().getCacheData() != null) {
				// discountAmt goes into the shared cache. The Intent extras instead carry the gift
				// asset bean's amount and page URL, along with activityCode and type "1".
				Map<String, String> map = App.getInstance().getCacheData();
				map.put("discountAmt", discountAmt);
				App.getInstance().setCacheData(map);
			} else {
				Map<String, String> map = new HashMap<>();
				map.put("discountAmt", discountAmt);
				App.getInstance().setCacheData(map);
			}
			Intent intent3 = new Intent(this, WebView2Activity.class);
			intent3.putExtra("activityCode", activityCode);
			intent3.putExtra("discountAmt", giftAssetBean.assetAmt);
			intent3.putExtra("pageUrl", giftAssetBean.actUrl);
			intent3.putExtra("type", "1");
			startActivity(intent3);
			break;
		case R.id.btn_tixian:
			// 弹出提现提示弹出框
			if (totalYiledAmts.contains("-")) {
				showToast("您的彩金收益为负收益,不能提现");
			} else {
				createDialog3(
						" 收益预计在2个交易日后打入您的点财宝账户，请注意查收",
						AccountActivity.this);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a cancelable confirm dialog with the given message. Both buttons dismiss it, and only
	 * the OK button then starts the gift-yield withdrawal request.
	 */
	public void createDialog3(String messgage, Activity act) {
		final CustomDialog dialog = new CustomDialog(act,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);
		cancel.setText("取消");
		ok.setText("提现");
		ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 彩金收益提现
				withDrawGiftYield();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Posts only the session token, so a user must be logged in for getUserInfo() to supply it.
	 * The reply is handled by successListener with key 0.
	 */
	private void getAssetDetail(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<>(this);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("getAssetDetail"), map,
				successListener(0), errorListener);
	}
	
	/**
	 * Starts its own progress dialog before posting the token. The reply is handled by key 1 of
	 * the shared success listener.
	 */
	private void withDrawGiftYield(){
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在彩金收益提现中，请稍后...");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<>(this);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("withDrawGiftYield"), map,
				successListener(1), errorListener);
	}
	
	
	
	/**
	 * Both requests share this listener factory; the caller's key, 0 for asset detail and 1 for
	 * gift-yield withdrawal, picks how the JSON body is read. The progress dialog is stopped first
	 * for either key.
	 */
	private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData=="+baseData);
                switch (key) {
				case 0:
					//获取账户详情
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						// An empty errCode marks success. Any other code goes to the else branch,
						// where "0012" means the login has expired and the login screen is
						// offered; every other code shows errMsg.
						if(TextUtils.isEmpty(errCode)){
							// A missing amount is shown as "0.00" rather than left blank.
							if(TextUtils.isEmpty(jsonObject.optString("totalAsset"))){
								totalAsset.setText("0.00");
								}else{
									totalAsset.setText(jsonObject.optString("totalAsset"));
								}
							if(TextUtils.isEmpty(jsonObject.optString("totalYield"))){
								totalYield.setText("0.00");
							}
							if(!TextUtils.isEmpty(jsonObject.optString("totalYield"))){
								// The sign decides the color: "-3.10" is shown green, while
								// "12.40" or "0" is shown red.
								if(jsonObject.optString("totalYield").contains("-")){
									//绿色
									totalYield.setTextColor(getResources().getColor( R.color.tv_green));
									totalYield.setText(jsonObject.optString("totalYield"));
								}else{
									if(TextUtils.isEmpty(jsonObject.optString("totalYield"))){
										//红色
										totalYield.setTextColor(getResources().getColor( R.color.tv_red));
										totalYield.setText("0.00");
									}else{
										//红色
										totalYield.setTextColor(getResources().getColor( R.color.tv_red));
										if(!"0".equals(jsonObject.optString("totalYield")) && !"0.00".equals(jsonObject.optString("totalYield"))){
										totalYield.setText(jsonObject.optString("totalYield"));
										}else
											totalYield.setText(jsonObject.optString("totalYield"));
									}
								}
							}
							// the 点财宝 row's account and card checks
							haveAcount = jsonObject.optString("haveAcount");
							haveBank = jsonObject.optString("haveBank");
							// optString returns "" for a missing key, and Gson yields null for it.
							// In that case, or with an empty array, listData is left unchanged so
							// earlier rows stay, though notifyDataSetChanged still runs.
							List<DetailBean> datas = gson.fromJson(jsonObject.optString("detailList"),new TypeToken<List<DetailBean>>() {}.getType());
							if (datas != null && datas.size() > 0) {
								listData.clear();
								listData.addAll(datas);
								
								detailList.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
							
						}else{
							if ("0012".equals(errCode)) {
								Intent intent = new Intent(AccountActivity.this,
										LoginActivity.class);
								AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录",
										AccountActivity.this, intent);
							}else{
								AlertDialogUtils.createDialog(errMsg, AccountActivity.this);
							}
							
						}
					} catch (JSONException e) {
						// On malformed JSON the error is only printed; labels and flags keep their
						// previous values.
						e.printStackTrace();
					}
					break;
				case 1:
					//彩金收益提现
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if(TextUtils.isEmpty(errCode)){
							// Only flag "S" counts as success; it triggers getAssetDetail so the
							// totals and list reflect the withdrawal. Any other flag without an
							// errCode shows nothing.
							if("S".equals(jsonObject.optString("flag"))){
								showToast("提现成功");
								getAssetDetail();
							}
						}else{
							AlertDialogUtils.createDialog(errMsg, AccountActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
            }
        };
    }
	
	 Response.ErrorListener errorListener = new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError volleyError) {
	        	// On a network or server failure only the progress dialog is closed; no message is
	        	// shown and all fields keep their values.
	        	mDialogHelper.stopProgressDialog();
	        }
	    };
}
