/*
 * Shows one fund's heavy stock holdings as a list and a donut chart. `init` reads the fund code
 * from the launching intent, binds the adapter to the shared `listData` and sends one
 * `getStockList` request. The success listener refills `listData` in place, notifies the adapter
 * and redraws the chart from that same list, then switches between the empty-state text and the
 * content block. `init` uses views assigned in `findViews`, so `findViews` must run first. The
 * error listener only dismisses the progress dialog and leaves the screen as it was.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.StockAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.StockBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.DountChart01View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重仓持股
 */
@SuppressLint("NewApi")
public class FundHeavyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title,tv_show;
	private View iv_back_operate;
	private Button iv_right_operate;
	private LinearLayout ll_chart,ll_show;
	private ListView stock_list;
	
	private StockAdapter adapter ;
	/**
	 * Read once in init from the "fundCode" intent extra and sent unchanged as the request
	 * parameter; it is null when the extra is absent.
	 */
	private String fundCode; //基金代码
	/**
	 * Shared by the adapter and the chart; it is cleared and refilled rather than replaced, so the
	 * adapter built in init keeps seeing current data.
	 */
	private List<StockBean> listData = new ArrayList<StockBean>();
	@Override
	public int getMianLayout() {
		return R.layout.act_heavy_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_show = (TextView) findViewById(R.id.tv_show);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
		
		ll_show= (LinearLayout) findViewById(R.id.ll_show);
		
		stock_list = (ListView) findViewById(R.id.stock_list);
	}

	@Override
	public void init() {
		tv_top_title.setText("重仓持股");
		iv_right_operate.setVisibility(View.GONE);
		
		fundCode = getIntent().getStringExtra("fundCode");
		adapter = new StockAdapter(listData, FundHeavyActivity.this);
		stock_list.setAdapter(adapter);
		getStockList();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}
	
	/**
	 * 渲染图表显示区域
	 */
	private void renderChartArea(LinearLayout li_area,List<StockBean> stockList ,String cycleName) {
		// Clearing first means a repeated response replaces the chart instead of stacking a second
		// one in the container.
		li_area.removeAllViews();
		// get screen width and height
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The chart is 90% of screen width and 40% of screen height, truncated to whole pixels;
		// for example, 1080x1920 gives 972x768.
		int scr_w = (int) (dm.widthPixels * 0.9);
		int scr_h = (int) (dm.heightPixels * 0.4);
		
		// add area chart view
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(scr_w, scr_h);
		DountChart01View view = new DountChart01View(this, stockList ,cycleName);
		li_area.addView(view, param);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			// Only the back button has a case; the right button is hidden in init, so its listener
			// never does anything.
			finish();
			break;

		}

	}
	
	
	
	/**
	 * 获取重仓持股数据
	 */
	private void getStockList() {
		// The dialog stays up until one of the two listeners runs, and each of them stops it
		// first.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(this);
		HashMap<String, String> _params = new HashMap<String, String>();
		
		_params.put("fundCode", fundCode);
		
		// The result comes back only through the success listener and the error listener field
		// below.
		mRequest.HttpVolleyRequestString(URLs.getTransPath("getStockList"), _params, successListener(), errorListener);

	}

	/**
	 * 请求成功的回调
	 */
	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				JSONObject base;
				try {
					base = new JSONObject(baseData);
					Gson mGson = new Gson();
				
					// An absent key, a JSON null or an empty string counts as no data; only the
					// empty-state text is shown, and the list and chart keep whatever they held
					// before.
					if(base.isNull("resultList") || TextUtils.isEmpty(base.optString("resultList"))){ //没数据
						tv_show.setVisibility(View.VISIBLE);
						ll_show.setVisibility(View.GONE);
						
					}else {						
						String cycleName =  base.optString("cycleName");
						listData.clear();
						List<StockBean> clientInfoBeans = mGson.fromJson(base.getString("resultList"),new TypeToken<List<StockBean>>(){}.getType());
						// Mutating the existing list rather than assigning a new one is what keeps
						// the adapter from init in step.
						listData.addAll(clientInfoBeans);
						adapter.notifyDataSetChanged();
						
						// The chart gets the same list instance plus the response's cycleName,
						// which optString turns into an empty string when the key is missing.
						renderChartArea(ll_chart,listData,cycleName);
						
						tv_show.setVisibility(View.GONE);
						ll_show.setVisibility(View.VISIBLE);
						
					}
				
				
				} catch (JSONException e) {
					// A body that is not a JSON object ends here, with the dialog already closed
					// and the views unchanged.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 失败的回调
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// No message is shown; the list, chart and visibility toggles keep their current
			// state.
			mDialogHelper.stopProgressDialog();
		}
	};
}
