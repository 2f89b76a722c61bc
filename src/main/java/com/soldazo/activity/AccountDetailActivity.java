/*
 * Shows one holding, received as a serialized DetailBean under the "detailBean" extra, and offers
 * actions on it. init fills the labels once: the card number is passed through
 * Tools.getProtectedMobile, and the in-transit amount and frozen-share rows are hidden when empty
 * or zero. Each action reads the same bean. The fund detail opens by fund code, buying first
 * writes code, name and channel into the shared cache, redemption needs a positive share count,
 * and dividend handling splits on whether the bonus type may change.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.DetailBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private	TextView tv_fundName,tv_fundCode,tv_time,tv_marketWorth;
	private	TextView bankName,bankCardNo,fundShare;
	private	TextView tv_fundYield,tv_fundYieldRate,tv_dailyYield;
	private	TextView tv_underwayAmt,tv_freezerShare,tv_fundTypeDesc;
	private	Button btn_buy,btn_sale,btn_fenhong;
	/**
	 * Loaded once in init from the Intent and then read by every action in onClick.
	 */
	private DetailBean detailBean;
	private LinearLayout ll_detail,ll_underwayAmt,ll_freezerShare;
	@Override
	public int getMianLayout() {
		return R.layout.act_acount_detail;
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
		bankName = (TextView) findViewById(R.id.bankName);
		bankCardNo = (TextView) findViewById(R.id.bankCardNo);
		fundShare  =(TextView) findViewById(R.id.fundShare);
		tv_fundYield = (TextView) findViewById(R.id.tv_fundYield);
		tv_fundYieldRate = (TextView) findViewById(R.id.tv_fundYieldRate);
		tv_dailyYield = (TextView) findViewById(R.id.tv_dailyYield);
		tv_fundTypeDesc   = (TextView)findViewById(R.id.tv_fundTypeDesc);
		tv_underwayAmt = (TextView) findViewById(R.id.tv_underwayAmt);
		tv_freezerShare = (TextView) findViewById(R.id.tv_freezerShare);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_sale = (Button) findViewById(R.id.btn_sale);
		btn_fenhong = (Button) findViewById(R.id.btn_fenhong);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		ll_freezerShare = (LinearLayout) findViewById(R.id.ll_freezerShare);
		ll_underwayAmt = (LinearLayout) findViewById(R.id.ll_underwayAmt);
	}

	@Override
	public void init() {
		tv_top_title.setText("持仓详情");
		if(getIntent() != null){
			detailBean = (DetailBean) getIntent().getSerializableExtra("detailBean");
			if (detailBean != null) {
				tv_fundName.setText(detailBean.fundName);
				tv_fundCode.setText(detailBean.fundCode);
				// An empty market value is shown as "0.00" instead of blank.
				if(TextUtils.isEmpty(detailBean.marketWorth)){
					tv_marketWorth.setText("0.00");
				}else{
					tv_marketWorth.setText(detailBean.marketWorth);
				}
				
				bankName.setText(detailBean.bankName);
				tv_fundTypeDesc.setText(detailBean.fundTypeDesc);
				bankCardNo.setText(Tools.getProtectedMobile(detailBean.bankCardNo));
				// The share count is shown as text with the holding suffix appended.
				fundShare.setText((detailBean.fundShare+"份持有"));
				// When tradeDate is empty, tv_time keeps whatever text the layout gave it.
				if (!TextUtils.isEmpty(detailBean.tradeDate)) {
					tv_time.setText(detailBean.tradeDate);
				}
				ViewUtils.setTextShow(activity, tv_fundYield,detailBean.fundYield, "");
				ViewUtils.setTextShow(activity, tv_dailyYield,detailBean.dailyYield, "");
				// Only the yield rate gets a "%" suffix; the total and daily yield are passed with
				// an empty suffix.
				ViewUtils.addTextShow(activity, tv_fundYieldRate,detailBean.fundYieldRate, "%");
				// The row is hidden for empty, "0" or "0.00" and shown otherwise, for example
				// "15.00" shows it. This is a text comparison, so a value like "0.0" would still
				// show.
				if(TextUtils.isEmpty(detailBean.underwayAmt) ||  "0.00".equals(detailBean.underwayAmt) ||  "0".equals(detailBean.underwayAmt)){
					ll_underwayAmt.setVisibility(View.GONE);
				}else{
					ll_underwayAmt.setVisibility(View.VISIBLE);
					tv_underwayAmt.setText(detailBean.underwayAmt);
				}
				if(TextUtils.isEmpty(detailBean.freezerShare) || "0.00".equals(detailBean.freezerShare) ||  "0".equals(detailBean.freezerShare)){
					ll_freezerShare.setVisibility(View.GONE);
				}else{
					ll_freezerShare.setVisibility(View.VISIBLE);
					tv_freezerShare.setText(detailBean.freezerShare);
				}
			}
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_sale.setOnClickListener(this);
		btn_fenhong.setOnClickListener(this);
		ll_detail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_detail:
			Intent intent3 = new Intent(this,FundDetailActivity.class);
			// The fund detail screen gets only the fund code, not the whole bean.
			intent3.putExtra("fundCode", detailBean.fundCode);
			startActivity(intent3);
			break;
		case R.id.btn_buy:
			// 买入
			
			if (App.getInstance().getCacheData() != null) {
				Map<String, String> map = App.getInstance().getCacheData();
				map.put("fundCode", detailBean.fundCode);
				map.put("fundName", detailBean.fundName);
				map.put("channelCode", detailBean.channelCode);
				App.getInstance().setCacheData(map);
			}else{
				Map<String, String> map = new HashMap<>();
				map.put("fundCode", detailBean.fundCode);
				map.put("fundName", detailBean.fundName);
				map.put("channelCode", detailBean.channelCode);
				App.getInstance().setCacheData(map);
			}
			Intent intent = new Intent(this,ApplyFundActivity.class);
			// The channel code travels both in the cache and as an Intent extra.
			intent.putExtra("channelCode", detailBean.channelCode);
			startActivity(intent);
			break;
		case R.id.btn_sale:
			// 卖出
			if(!TextUtils.isEmpty(detailBean.fundShare)){
				// The share text is parsed as a number: "120.50" opens redemption with the whole
				// bean, while "0.00" gets the same no-redeemable-shares toast as an empty value.
				if(Double.valueOf(detailBean.fundShare)>0){
					Intent intent1 = new Intent(activity,RedeemFundActivity.class);
					intent1.putExtra("detailBean",  detailBean);
					startActivity(intent1);
				}else{
					Toast.makeText(activity, "您没有可赎回的份额", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(activity, "您没有可赎回的份额", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_fenhong:
			// Only an explicit "N" opens the read-only bonus detail with card number, fund name
			// and current bonus type; any other value, including null, opens the bonus-change
			// screen with the whole bean.
			if("N".equals(detailBean.bonusTypeChangable)){
					Intent intent2 = new Intent(this ,BonusDetailActivity.class);
					intent2.putExtra("bankAccount", detailBean.bankCardNo);
					intent2.putExtra("fundName", detailBean.fundName);
					intent2.putExtra("bonusTypeDesc", detailBean.bonusTypeDesc);
					startActivity(intent2);
			}else{
			Intent intent1 = new Intent(this,BonusFundActivity.class);
			intent1.putExtra("detailBean",  detailBean);
			startActivity(intent1);
			}
			break;
		}
	}
	
}
