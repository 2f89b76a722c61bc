/*
 * Shows the user's sign-in history and credit total, and lets them sign in for the day. init opens
 * the progress dialog and calls signHistory. The shared success listener is keyed by request: key
 * 0 fills the totals, month, streak text and grid, and key 1 handles the sign-in call made from
 * the sign button. A sign-in with flag "S" triggers signHistory again. Its key-0 response then
 * redraws the grid and disables the button once isSigned is "Y". Both requests share
 * errorListener, which only closes the dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.SignAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.SignBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BeansActivity extends BaseActivity implements View.OnClickListener{
	// 标题
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button sign;
	private MyGridView gridview;
	/**
	 * Backs the grid adapter and is replaced in full on every history response.
	 */
	private List<SignBean> listData = new ArrayList<SignBean>();
	private SignAdapter adapter;
	private TextView totalCredit;
	private TextView attendDays;
	private TextView month;

	@Override
	public int getMianLayout() {
		return R.layout.act_benmi_dou;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = (View)findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button)findViewById(R.id.iv_right_operate);
		sign = (Button)findViewById(R.id.sign);
		totalCredit = (TextView)findViewById(R.id.totalCredit);
		attendDays = (TextView)findViewById(R.id.attendDays);
		month = (TextView)findViewById(R.id.month);
		gridview = (MyGridView)findViewById(R.id.gridview);
	}

	@Override
	public void init() {
		tv_top_title.setText("点财豆");
		adapter = new SignAdapter(listData,activity);
		gridview.setAdapter(adapter);
		// The dialog is opened here rather than inside signHistory, because the refresh after a
		// sign-in calls signHistory too.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		signHistory();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		sign.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sign:
			benmiSign();
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}
	
	/**
	 * Opens no dialog of its own. After a sign-in, the dialog has already been closed by the key-1
	 * response, so the refresh runs without one.
	 */
	private void signHistory() {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("appCode", "PTP");
		maps.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(this);
		httpVolleyRequest.HttpVolleyRequestString(URLs.getTransPath("signHistory"), maps, successListener(0), errorListener);
	}

	private void benmiSign() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("appCode", "PTP");
		maps.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(this);
		httpVolleyRequest.HttpVolleyRequestString(URLs.getTransPath("benmiSign"), maps, successListener(1), errorListener);
	}
	
	/**
	 * On failure only the dialog is closed, so whatever data was shown before stays on screen.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};
	
	/** 请求网络成功返回数据 */
	private Response.Listener<String> successListener(final int key) {

		// key selects the parsing branch: 0 for signHistory and 1 for benmiSign. Each request
		// builds its own listener with its key fixed.
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
				case 0://点财豆详情
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						if(TextUtils.isEmpty(errCode)){
							totalCredit.setText(jsonObject.optString("totalCredit"));
							month.setText(jsonObject.optString("month"));
							// The streak count is wrapped in the label; attendDays "5" gives
							// "已连续签到5天".
							attendDays.setText("已连续签到"+jsonObject.optString("attendDays")+"天");
							List<SignBean> data = gson.fromJson(jsonObject.optString("resultList"),new TypeToken<List<SignBean>>(){}.getType());
							// Cleared before adding because signHistory runs again after each
							// sign-in; without it, the grid would repeat the same days.
							listData.clear();
							if(data != null){
								listData.addAll(data);
							}
							adapter.notifyDataSetChanged();
							// Nothing in this class turns the button back on, so once it is
							// disabled it stays disabled for the life of the screen.
							if("Y".equals(jsonObject.optString("isSigned"))){
								sign.setBackgroundResource(R.drawable.general_btn_gray_shape);
								sign.setClickable(false);
								sign.setEnabled(false);
							}
						}else{
							showToast(errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1://签到
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						if(TextUtils.isEmpty(errCode)){
							// Any flag other than "S" ends with no toast and no refresh, even when
							// errCode is empty.
							if("S".equals(jsonObject.optString("flag"))){
								showToast("签到成功!");
								signHistory();
							}
						}else{
							showToast(errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				
			}
		};
	}

}
