/*
 * Shows the user's holdings: yesterday's yield, total assets and a list of holding details,
 * fetched once from init. getBenmiAssetDetail sends the session token, and the success listener
 * fills the two text views, appends the details to listData (the adapter's backing list) and
 * scrolls the page back to the top. Server errors show errMsg in a dialog, while network errors
 * only close the progress dialog. The right-hand button opens the transaction record screen.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.BenMiAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.DetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点财宝
 */
@SuppressLint("NewApi")
public class BenmiActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title;
	private TextView dailyYield;//昨日收益
	private TextView assetAmt;//总资产
	private View iv_back_operate;
	private Button iv_right_operate;
	private BenMiAdapter adapter;
	private MyListView detailList;
	private ScrollView scrollView;
			
	@Override
	public int getMianLayout() {
		return R.layout.act_accout_benmi;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		dailyYield=(TextView)findViewById(R.id.dailyYield);
		assetAmt=(TextView)findViewById(R.id.assetAmt);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		detailList=(MyListView)findViewById(R.id.detailList);
		scrollView=(ScrollView)findViewById(R.id.scrollView);
	}

	@Override
	public void init() {
		tv_top_title.setText("点财宝");
		iv_right_operate.setText("交易记录");
		iv_right_operate.setVisibility(View.VISIBLE);
		// listData is declared further down, but as a field initializer it already exists when
		// init runs, so the adapter receives that same list.
		adapter=new BenMiAdapter(listData, this);
		detailList.setAdapter(adapter);
		getBenmiAssetDetail();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			startActivity(new Intent(activity, RecordBenMiActivity.class));
			break;
		}
	}


	/**
	 * The success listener appends to this list without clearing it; getBenmiAssetDetail is only
	 * called from init here, so a single load fills it once.
	 */
	private List<DetailBean> listData = new ArrayList<DetailBean>();

	/**
	 * 查询点财宝持仓明细接口
	 */
	private void getBenmiAssetDetail() {
		// The progress dialog is closed by whichever listener answers.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取点财宝持仓明细信息中，请稍后...");
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("getBenmiAssetDetail"), par,
				successListener(), errorListener);
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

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
					Gson  gson=new Gson();
					if (TextUtils.isEmpty(errCode)) {
						List<DetailBean>  detailLists=gson.fromJson(
								jsonObject.optString("detailList"),
								new TypeToken<List<DetailBean>>() {
								}.getType());
						// Both values are shown as the server's strings, and a missing key gives
						// an empty string.
						dailyYield.setText(jsonObject.optString("dailyYield"));
						assetAmt.setText(jsonObject.optString("assetAmt"));
						// When there are no detail rows, dailyYield is overwritten with 0.00
						// whatever value the server sent.
						if (detailLists != null && detailLists.size() > 0) {
							listData.addAll(detailLists);
							adapter.notifyDataSetChanged();
						} else {
							dailyYield.setText("0.00");
						}
						// The reset to the top is queued with post rather than run directly, so it
						// happens after this callback returns, once the list has been updated.
						detailList.post(new Runnable() {  
						   @Override  
						   public void run() { 
						    scrollView.scrollTo(0, 0);  
						   } 
						  });
					} else {
						AlertDialogUtils.createDialog(errMsg, BenmiActivity.this);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		};
	}
	
	

}
