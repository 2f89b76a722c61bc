/*
 * Shows the credit total and a month-by-month list of credit changes, built into ll_add from
 * inflated rows. init opens the progress dialog and calls benmiDetail. The key-0 branch of the
 * success listener sets totalCredit and passes the parsed month groups to addScoreInfo.
 * addScoreInfo writes one header row per month, then one row for each credit change in that month.
 * benmiSign also builds a listener, with key 1, but the switch has no branch for it. That response
 * therefore only closes the dialog and logs the body.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.BeanDetailBean;
import com.soldazo.bean.SignBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BeansDetailActivity extends BaseActivity implements View.OnClickListener{
	// 标题
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button sign;
	private List<BeanDetailBean> listData = new ArrayList<BeanDetailBean>();
	private TextView totalCredit;
	private TextView attendDays;
	private TextView month;
	/**
	 * Receives all dynamically inflated rows; nothing here removes earlier children.
	 */
	private LinearLayout ll_add;

	@Override
	public int getMianLayout() {
		return R.layout.act_benmi_dou_detail;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = (View)findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button)findViewById(R.id.iv_right_operate);
		totalCredit = (TextView)findViewById(R.id.totalCredit);
		ll_add = (LinearLayout)findViewById(R.id.ll_add);
	}

	@Override
	public void init() {
		tv_top_title.setText("财豆");
		// The dialog is opened here because benmiDetail opens none of its own.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		benmiDetail();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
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
	
	private void benmiDetail() {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("appCode", "PTP");
		maps.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(this);
		httpVolleyRequest.HttpVolleyRequestString(URLs.getTransPath("benmiDetail"), maps, successListener(0), errorListener);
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
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};
	
	/** 请求网络成功返回数据 */
	private Response.Listener<String> successListener(final int key) {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				// Only key 0 is handled. Any other key falls through after the dialog is closed
				// and the body is logged.
				switch (key) {
				case 0://点财豆详情
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						if(TextUtils.isEmpty(errCode)){
							totalCredit.setText(jsonObject.optString("totalCredit"));
							// A missing resultList yields "" and Gson returns null; addScoreInfo
							// then adds no rows.
							List<BeanDetailBean> data = gson.fromJson(jsonObject.optString("resultList"),new TypeToken<List<BeanDetailBean>>(){}.getType());
							addScoreInfo(data);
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

	/**
	 * Rows are added in order, header first: a month holding entries "A" 10 and "B" 5 produces its
	 * month header, then "+10", then "-5". Each call appends to ll_add, so calling it again would
	 * add a second copy below the first.
	 */
	@SuppressLint("InflateParams")
	public void addScoreInfo(List<BeanDetailBean> datas){
		//动态加载
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The null check sits in the loop guard, so a null list, or a null resultList in the inner
		// loop, simply yields no rows.
		for (int i=0;datas!=null && i<datas.size();i++) {
			// Inflating with a null parent means the row root's layout attributes are not applied
			// as layout params; addView falls back to the LinearLayout defaults.
			View viewTime = inflater.inflate(R.layout.item_time, null);
			TextView month = (TextView)viewTime.findViewById(R.id.month);
			month.setText(datas.get(i).month);
			ll_add.addView(viewTime);
			List<SignBean> sinBeans = datas.get(i).resultList;
			for(int j=0;sinBeans!=null && j<sinBeans.size();j++){
				View info = inflater.inflate(R.layout.item_dou, null);
				TextView creditNum = (TextView)info.findViewById(R.id.creditNum);
				TextView operateDesc = (TextView)info.findViewById(R.id.operateDesc);
				TextView createdDate = (TextView)info.findViewById(R.id.createdDate);
				SignBean bean =  sinBeans.get(j);
				// Only operateType "A" is shown as a gain. Every other value, including null, gets
				// a minus sign.
				if("A".equals(bean.operateType)){
					creditNum.setText("+"+bean.creditNum);
				}else{
					creditNum.setText("-"+bean.creditNum);
				}
				operateDesc.setText(bean.operateDesc);
				createdDate.setText(bean.createdDate);
				ll_add.addView(info);
			}
			
		}
	}
}
