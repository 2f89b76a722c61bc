/*
 * Shows the user's rebate account: the total and usable amounts and a list of rebate entries, all
 * fetched from the accountInfo endpoint each time the screen resumes. The success listener fills
 * the two amount labels and refills the list behind the adapter. It also keeps three reply values
 * in fields for the buttons. The withdraw button forwards the usable amount to TiXianActivity. The
 * right header button forwards the withdraw-record list and its total to RebateRecordActivity as
 * raw strings.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.RebateAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.RebatBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返利账户
 */
public class RebateActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private Button btn_withDraw;
	private TextView tv_top_title;
	private TextView tv_totalRebateAmt;
	private TextView tv_usableRebateAmt;
	private String usableRebateAmt;

	private String rebateWithdrawList;
	private String totalWithdarwRebateAmt;
	RebateAdapter adapter;
	/**
	 * This list object is handed to the adapter in init and later refilled in place, so it must
	 * not be replaced by a new list.
	 */
	private List<RebatBean> listData = new ArrayList<RebatBean>();
	ListView listView;

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_withDraw = (Button) findViewById(R.id.btn_withDraw);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_totalRebateAmt = (TextView) findViewById(R.id.tv_totalRebateAmt);
		tv_usableRebateAmt = (TextView) findViewById(R.id.tv_usableRebateAmt);
		listView = (ListView) findViewById(R.id.listView);

	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_withDraw.setOnClickListener(this);

	}

	@Override
	public int getMianLayout() {
		return R.layout.act_rebate;
	}

	@Override
	public void init() {
		tv_top_title.setText("返利账户");
		iv_back_operate.setImageResource(R.drawable.back);
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("提现记录");
		// init uses views found in findViews, so it relies on findViews having run first.
		adapter = new RebateAdapter(listData, activity);
		listView.setAdapter(adapter);
		// The progress dialog is opened only here, once, while accountInfo runs on every resume.
		// The first reply or error closes it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the account again on every resume, including each return from a screen this one
		// opened.
		accountInfo();
	}

	/*
	 * token : 用户登陆成功token errCode :不为空，则出错 errMsg : 错误信息
	 */
	private void accountInfo() {
		// 获得请求对象
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// 设置请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads the token of the user currently held by App. The request carries no other
		// parameter.
		params.put("token", App.getInstance().getUserInfo().token);
		// 请求json
		request.HttpVolleyRequestString(URLs.getTransPath("accountInfo"), params, successListener(0), errorListener);
	}

	/**
	 * 账户信息请求回调
	 */
	private Response.Listener<String> successListener(final int key) {
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				// Closes the progress dialog before any parsing, so it also closes when the body
				// fails to parse.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				System.out.println("baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// An empty errCode means success. For any other errCode nothing on screen
						// changes and errMsg is not shown.
						if (TextUtils.isEmpty(errCode)) {
							// optString returns an empty string for a missing key, so a reply
							// without totalRebateAmt shows just ¥.
							tv_totalRebateAmt.setText("¥" + jsonObject.optString("totalRebateAmt"));
							tv_usableRebateAmt.setText("¥" + jsonObject.optString("usableRebateAmt"));
							usableRebateAmt = jsonObject.optString("usableRebateAmt");
							// Kept as the raw JSON text of the list and not parsed here;
							// RebateRecordActivity parses it.
							rebateWithdrawList = jsonObject.optString("rebateWithdrawList");
							totalWithdarwRebateAmt = jsonObject.optString("totalWithdarwRebateAmt");
							// When rebateList is missing or empty, the previous rows stay on
							// screen unchanged.
							if (!TextUtils.isEmpty(jsonObject.optString("rebateList"))) {
								Gson gson = new Gson();
								List<RebatBean> datas = gson.fromJson(jsonObject.optString("rebateList"),
										new TypeToken<List<RebatBean>>() {
										}.getType());
								// Clearing before adding replaces the rows instead of appending,
								// so repeated resumes do not duplicate entries.
								listData.clear();
								if (datas.size() > 0)
									listData.addAll(datas);
								adapter.notifyDataSetChanged();

							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

			}
		};
		return listener;
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_withDraw:
			// The amount is compared as text, so only a missing amount or the exact strings "0"
			// and "0.00" count as nothing to withdraw.
			if (usableRebateAmt != null && !"0".equals(usableRebateAmt) && !"0.00".equals(usableRebateAmt)) {
				Intent tixian = new Intent(activity, TiXianActivity.class);
				tixian.putExtra("usableRebateAmt", usableRebateAmt);
				startActivity(tixian);
			} else {
				showToast("暂无可提现金额");
			}
			break;
		case R.id.iv_right_operate:
			Intent intent = new Intent(activity, RebateRecordActivity.class);
			intent.putExtra("rebateWithdrawList", rebateWithdrawList);
			intent.putExtra("totalWithdarwRebateAmt", totalWithdarwRebateAmt);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
