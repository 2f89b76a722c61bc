/*
 * Shows the details of one gift asset that arrives as the "giftAssetBean" extra, fills the text
 * views from its fields with fallbacks for empty values, and chooses a status message. The detail
 * row opens FundDetailActivity for the asset's fund code. The withdraw button posts the token and
 * asset id to the withDrawGiftYield path, and on a success flag it shows a toast and closes the
 * screen. detailBean is written in init and read by the click handlers. The progress dialog opened
 * before the request is closed by whichever listener Volley calls.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.GiftAssetBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CaijinDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These views are assigned in findViews, and init and addListeners dereference them, so
	 * findViews has to run before both.
	 */
	private TextView tv_top_title,tv_fundName,tv_fundCode,tv_time,tv_marketWorth,fundShare,tv_fundYield,tv_fundYieldRate,tv_dailyYield,tv_show,tv_fundTypeDesc;
	private View iv_back_operate;
	private Button iv_right_operate,btn_tixian;
	/**
	 * This stays null when the intent carries no "giftAssetBean" extra. onClick and
	 * withDrawGiftYield read its fields without a null check.
	 */
	private GiftAssetBean detailBean;
	private LinearLayout ll_detail;
	
	@Override
	public int getMianLayout() {
		return R.layout.act_caijin_detail;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_fundCode = (TextView) findViewById(R.id.tv_fundCode);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_marketWorth = (TextView) findViewById(R.id.tv_marketWorth);
		fundShare = (TextView) findViewById(R.id.fundShare);
		tv_fundYield = (TextView) findViewById(R.id.tv_fundYield);
		tv_fundYieldRate = (TextView) findViewById(R.id.tv_fundYieldRate);
		tv_dailyYield = (TextView) findViewById(R.id.tv_dailyYield);
		tv_fundTypeDesc = (TextView) findViewById(R.id.tv_fundTypeDesc);
		tv_show = (TextView) findViewById(R.id.tv_show);
		btn_tixian = (Button) findViewById(R.id.btn_tixian);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
	}

	@Override
	public void init() {
		tv_top_title.setText("持仓详情");
		if (getIntent()!=null) {
			// If the extra is missing the cast yields null, and every view keeps its layout text.
			detailBean = (GiftAssetBean) getIntent().getSerializableExtra("giftAssetBean");
			if(detailBean!=null){
				tv_fundName.setText(detailBean.fundName);
				tv_fundCode.setText(detailBean.fundCode);
				// An empty or null amount shows as "0.00" rather than a blank field. The share
				// count below gets the same fallback, with its "份持有" suffix kept.
				if(TextUtils.isEmpty(detailBean.assetAmt)){
					tv_marketWorth.setText("0.00");
				}else{
					tv_marketWorth.setText(detailBean.assetAmt);
				}
				tv_fundTypeDesc.setText(detailBean.fundTypeDesc);
				if(TextUtils.isEmpty(detailBean.fundShare)){
					fundShare.setText("0.00份持有");
				}else{
					fundShare.setText(detailBean.fundShare+"份持有");
				}
				// The settle date is written only when it is present, so otherwise the layout's
				// own text stays.
				if(!TextUtils.isEmpty(detailBean.settleDate)){
					tv_time.setText(detailBean.settleDate);
				}
				ViewUtils.setTextShow(activity, tv_fundYield, detailBean.totalYiledAmt, "");
				ViewUtils.setTextShow(activity, tv_dailyYield, detailBean.dailyYield, "");
				ViewUtils.addTextShow(activity, tv_fundYieldRate, detailBean.fundYieldRate, "%");
				// The three status checks are separate ifs, but status holds one string, so at
				// most one branch runs. Any other status leaves tv_show unchanged.
				if("2".equals(detailBean.status)){
					tv_show.setText("活动收益可在:"+detailBean.endSettleDate+"提现到点财宝");
				}
				if("3".equals(detailBean.status)){
					// This is the only place the activity makes the withdraw button visible, and
					// it only happens for status "3".
					btn_tixian.setVisibility(View.VISIBLE);
					tv_show.setText("活动收益已结算完成，提现有效期:"+detailBean.endWithdrawDate);
				}
				if("4".equals(detailBean.status)){
					tv_show.setText("活动收益提现有效期:"+detailBean.endWithdrawDate);
				}
			}
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_tixian.setOnClickListener(this);
		ll_detail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_detail:
			Intent intent = new Intent(this,FundDetailActivity.class);
			intent.putExtra("fundCode", detailBean.fundCode);
			startActivity(intent);
			break;
		case R.id.btn_tixian:
			withDrawGiftYield();
			break;
		case R.id.iv_back_operate:
			CaijinDetailActivity.this.finish();
			break;
		}		
	}

	/**
	 * 提现彩金收益
	 */
	private void withDrawGiftYield() {
		// The dialog is started before the request is sent. Both errorListener and the success
		// listener stop it, so neither outcome leaves it spinning.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在彩金收益提现中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("giftAssetId", detailBean.id);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// Key 1 routes the response to the only case in successListener's switch.
		request.HttpVolleyRequestStringPost(URLs.getTransPath("withDrawGiftYield"), params, successListener(1), errorListener);
	}	
	
	/**
	 * 访问失败
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};	
	
	/**
	 * 成功的Listener
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				// Any key other than 1 closes the dialog and ignores the body.
				switch (key) {
				case 1: {
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");

						// An empty errCode counts as success only when flag is "S". Any other flag
						// closes the dialog with no message and keeps the screen open.
						if (TextUtils.isEmpty(errCode)) {
							String flag = jsonObject.optString("flag");
							if ("S".equals(flag)) {
								showToast("提现成功");
								finish();
							}
						} else {
							AlertDialogUtils.createDialog(errMsg, activity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				}
			}
		};
	}	
}
