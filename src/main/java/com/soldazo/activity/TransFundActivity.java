/*
 * Lists the trade channels for one fund and sends the user on to the next step. init binds
 * ChannelAdapter to listData, reads the fundCode and fundName extras and posts the user's token to
 * the purchaseChannel path; the success listener appends the returned channelList to listData and
 * refreshes the adapter. Tapping a channel writes the fund and channel into the App-wide cache
 * map. It then checks the channel's account and bank flags, and only when both pass does it call
 * gotoPage with the cache's "pageType" entry, which this class reads but never writes.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ChannelAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ChannelBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TransFundActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private ListView channel_list;

	/**
	 * The adapter holds this same list, so addAll followed by notifyDataSetChanged updates the
	 * screen, and list positions from onItemClick index into it.
	 */
	private List<ChannelBean> listData = new ArrayList<ChannelBean>();
	private ChannelAdapter adapter;
	private String fundCode;
	private String fundName;
	private Button exit;
	private Button iv_right_operate;

	/**
	 * 错误监听
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		// A network failure only closes the dialog; the list stays empty.
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};
	
	@Override
	public int getMianLayout() {
		return R.layout.act_trans_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		channel_list = (ListView) findViewById(R.id.channel_list);
	}

	@Override
	public void init() {
		tv_top_title.setText("基金交易");
		
		// The adapter must exist before purchaseChannel's response arrives, because the success
		// callback calls notifyDataSetChanged on it.
		adapter = new ChannelAdapter(listData, activity);
		channel_list.setAdapter(adapter);
		
		if(getIntent() != null){
			fundCode = getIntent().getStringExtra("fundCode");
			fundName = getIntent().getStringExtra("fundName");
		}
		purchaseChannel();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void addListeners() {
			iv_back_operate.setOnClickListener(this);
			iv_right_operate.setOnClickListener(this);
			channel_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_cl_fund:
			startActivity(new Intent(this, BindIdCardActivity.class));
			break;
		}
	}
	
	/**
	 * 查询交易渠道
	 */
	private void purchaseChannel() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取交易渠道信息中，请稍后...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		// This request is sent as a POST, with the token as its only parameter.
		httpVolleyRequest.HttpVolleyRequestStringPost(URLs
				.getTransPath("purchaseChannel"), params, successListener(),
				errorListener);
	}
	
	
	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					Gson gson = new Gson();
					// An empty errCode means success; if channelList is absent, getString throws
					// JSONException, which is caught below.
					if (TextUtils.isEmpty(errCode)) {
						List<ChannelBean> datas = gson.fromJson(jsonObject.getString("channelList"), new TypeToken<List<ChannelBean>>() {}.getType());
						// Results are appended, not swapped in, and an empty list leaves listData
						// unchanged; purchaseChannel is called only from init, once per init.
						if (datas.size() > 0)
							listData.addAll(datas);
						adapter.notifyDataSetChanged();
					}else {
						// Code "0012" shows errMsg in a dialog that carries an intent to
						// LoginActivity; any other code shows errMsg alone.
						if ("0012".equals(errCode)) {
							// token校验失败
							Intent it = new Intent(TransFundActivity.this,LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg, TransFundActivity.this, it);
						} else {
							AlertDialogUtils.createDialog(errMsg, TransFundActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		MobclickAgent.onEvent(activity, "o_r");
		String channelCode = listData.get(arg2).channelCode;
		// An existing cache map is updated in place, so keys set elsewhere, such as pageType,
		// survive. A new map holds only the four keys below, so pageType reads as null later and
		// gotoPage opens nothing.
		Map<String, String> cacheData = null;
		if (App.getInstance().getCacheData() != null) {
			cacheData = App.getInstance().getCacheData();
			cacheData.put("fundCode", fundCode);
			cacheData.put("fundName", fundName);
			cacheData.put("type", "0");
			cacheData.put("channelCode", channelCode);
			App.getInstance().setCacheData(cacheData);
		}else {
			cacheData = new HashMap<String, String>();
			cacheData.put("fundCode", fundCode);
			cacheData.put("fundName", fundName);
			cacheData.put("type", "0");
			cacheData.put("channelCode", channelCode);
			App.getInstance().setCacheData(cacheData);
		}
		
		
		
		// The account flag is checked before the bank flag. Each "N" opens a confirm dialog
		// carrying an intent with the channel code and returns before gotoPage.
		if (listData.get(arg2).haveAcount.equals("N")) {
			Intent it =  new Intent(this, BindIdCardActivity.class);
			it.putExtra("channelCode", listData.get(arg2).channelCode);
			AlertDialogUtils.createDialog2("您还没有基金账户,是否立即开户?", this,it );
			return;
		}

		if (listData.get(arg2).haveBank.equals("N")) {
			Intent it =  new Intent(this, BindCardActivity.class);
			it.putExtra("channelCode", listData.get(arg2).channelCode);
			AlertDialogUtils.createDialog2("您的基金账户还未绑定银行卡,是否立即绑定?", this,it );
			return;
		}
		
		String pageType  = cacheData.get("pageType");
		gotoPage(pageType, channelCode);
	}
	
	
	/**
	 * 跳转到指定页面
	 * 
	 * @param pageType
	 *            0=基金定投，1=基金优惠券列表，2=钱包宝,3免费充值交易
	 * @param channelCode
	 *            渠道编码
	 */
	public void gotoPage(String pageType, String channelCode) {
		// A null or unknown pageType matches no branch because each literal is compared first; "4"
		// is matched but does nothing. Pages "0" to "2" get the channel, fund code and fund name.
		if ("0".equals(pageType)) { // 基金定投
			Intent intent = new Intent(this, ApplyFundActivity.class);
			intent.putExtra("channelCode", channelCode);
			intent.putExtra("fundCode", fundCode);
			intent.putExtra("fundName", fundName);
			startActivity(intent);
		} else if ("1".equals(pageType)) { // 基金优惠券列表
			Intent intent = new Intent(this, ApplyFundCouponActivity.class);
			intent.putExtra("channelCode", channelCode);
			intent.putExtra("fundCode", fundCode);
			intent.putExtra("fundName", fundName);
			startActivity(intent);
		} else if ("2".equals(pageType)) { // 钱包宝
			Intent intent = new Intent(this, ApplyFundActiveActivity.class);
			intent.putExtra("channelCode", channelCode);
			intent.putExtra("fundCode", fundCode);
			intent.putExtra("fundName", fundName);
			startActivity(intent);
		} else if ("3".equals(pageType)) { // 免费充值交易
			Intent intent = new Intent(this, ChargeActivity.class);
			intent.putExtra("channelCode", channelCode);
			intent.putExtra("fundCode", fundCode);
			intent.putExtra("fundName", fundName);
			// Only the charge page also gets type "0", the same value stored in the cache map by
			// onItemClick.
			intent.putExtra("type", "0");
			startActivity(intent);
			
		}else if ("4".equals(pageType)) {
		}
		
	}

}
