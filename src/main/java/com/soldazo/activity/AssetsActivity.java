/*
 * Breaks a total asset figure into three shares and shows each as an amount with a percentage,
 * plus a donut chart sized to the screen. init reads an AssetBean from the intent, computes the
 * fund and current shares as fractions of the total, and takes the third share as the remainder.
 * It then fills the text views and builds the chart. A GET request helper for a stock list is also
 * declared; its success listener only parses and logs the reply.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.AssetBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.DountChart02View;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AssetsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private TextView tv_currentAsset;
	private TextView tv_benmiAsset;
	private TextView tv_fundAsset;
	private View iv_back_operate;
	private Button iv_right_operate;
	private String fundCode;
	private LinearLayout ll_chart;
	AssetBean assetBean;
	/**
	 * total and the three fractions are set once in init. Each fraction is relative to total.
	 */
	double total;
	double fundAssetPercent;
	double currentAssetPercent;
	double benmiAssetPercent;
	@Override
	public int getMianLayout() {
		return R.layout.act_assert;
	}

	@Override
	public void findViews() {
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);	
		tv_benmiAsset=(TextView) findViewById(R.id.tv_benmiAsset);
		tv_currentAsset=(TextView) findViewById(R.id.tv_currentAsset);
		tv_fundAsset = (TextView) findViewById(R.id.tv_fundAsset);
		iv_back_operate=findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
	}

	@Override
	public void init() {
		tv_top_title.setText("资产分析");
		iv_right_operate.setVisibility(View.GONE);
		// The intent must carry the AssetBean extra with numeric string fields. Double.valueOf
		// throws NumberFormatException on non-numeric text.
		assetBean=(AssetBean) getIntent().getSerializableExtra("assetBean");
		total=Double.valueOf(assetBean.totalAsset);
		fundAssetPercent=Double.valueOf(assetBean.fundAsset)/total;
		currentAssetPercent=Double.valueOf(assetBean.currentAsset)/total;
		// The third share is derived rather than read from benmiAsset, so the three fractions
		// always sum to 1. For example, total 1000, fund 250 and current 150 give 0.25, 0.15 and
		// 0.60.
		benmiAssetPercent=1-currentAssetPercent-fundAssetPercent;
		// The amount is shown as received, while the percentage is the fraction times 100 turned
		// into a string and passed through Tools.getDoubleDotStr. For example, 0.25 becomes "25.0"
		// before that call.
		tv_fundAsset.setText("¥"+assetBean.fundAsset+"("+Tools.getDoubleDotStr(fundAssetPercent*100+"")+"%)");
		tv_currentAsset.setText("¥"+assetBean.currentAsset+"("+Tools.getDoubleDotStr(currentAssetPercent*100+"")+"%)");
		tv_benmiAsset.setText("¥"+assetBean.benmiAsset+"("+Tools.getDoubleDotStr(benmiAssetPercent*100+"")+"%)");
		// The chart takes the shares in the order fund, benmi, current, which differs from the
		// text views' layout order above.
		renderChartArea(ll_chart, fundAssetPercent*100,benmiAssetPercent*100, currentAssetPercent*100);

	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}
	
	/**
	 * Existing children are removed first, so calling this again replaces the chart instead of
	 * stacking a second one. The chart is 90% of screen width by 40% of height; a 1080×1920 screen
	 * gives 972×768 pixels.
	 */
	private void renderChartArea(LinearLayout data_ll,double yo1,double yo2,double yo3) {
		data_ll.removeAllViews();
		DisplayMetrics dm=getResources().getDisplayMetrics();
		int scrWidth= (int) (dm.widthPixels*0.9);
		int scrHeight=(int) (dm.heightPixels*0.4);
		LinearLayout.LayoutParams ll2=new LinearLayout.LayoutParams(scrWidth,scrHeight);
		DountChart02View areaChartView =new  DountChart02View(this,yo1,yo2,yo3);
		
		data_ll.addView(areaChartView,ll2);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * On failure only the progress dialog is closed; nothing is shown to the user.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}

	};
	/**
	 * Sends fundCode as a query parameter over GET, after opening the progress dialog that either
	 * listener closes.
	 */
	private void getStockList() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("fundCode", fundCode);
		httpVolleyRequest.HttpVolleyRequestStringGet(
				URLs.getTransPath("getStockList"), hashMap, successListener(),
				errorListener);
	}

	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					// The reply is only checked for valid JSON; a JSONException is logged.
					new JSONObject(baseData);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
}
