/*
 * Fetches one fund's rating data by fundCode and shows it as six lists plus three rows of star
 * icons. init reads fundCode from the launching intent, attaches each adapter to a field list,
 * then calls getGradeInfo, which sends a GET request. The success listener parses the reply,
 * appends each JSON array section into its matching list and notifies that list's adapter, then
 * colours the 3-, 5- and 10-year star rows from the mGrade object through initRate. Adapters and
 * lists are shared by reference, so the lists must stay the same objects for updates to show.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.GReturnAdapter;
import com.soldazo.adapter.HReturnAdapter;
import com.soldazo.adapter.HwReturnAdapter;
import com.soldazo.adapter.Performance2Adapter;
import com.soldazo.adapter.RAssessAdapter;
import com.soldazo.adapter.RStaticAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.GReturnBean;
import com.soldazo.bean.HPerformanceBean;
import com.soldazo.bean.HReturnBean;
import com.soldazo.bean.RAssessBean;
import com.soldazo.bean.RStaticBean;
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

@SuppressLint("NewApi")
public class RateActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title;
	//顶部返回
	private View iv_back_operate;
	private Button iv_right_operate;
	
	//基金评级
	private MyListView hPerformance;
	private Performance2Adapter performance2Adapter;
	private MyListView qReturn;
	private GReturnAdapter gReturnAdapter;
	private MyListView hReturn;
	private HReturnAdapter hReturnAdapter;
	private MyListView hwReturn;
	private HwReturnAdapter hwReturnAdapter;
	private MyListView rAssess;
	private RAssessAdapter rAssessAdapter;
	private MyListView rStatic;
	private RStaticAdapter rStaticAdapter;
	
	private LinearLayout ll_rate3;
	private LinearLayout ll_rate5;
	private LinearLayout ll_rate10;
	
	/**
	 * The adapters are built around these same list objects in init, so the response handler fills
	 * them with addAll rather than replacing them.
	 */
	private List<HPerformanceBean> hPerformanceBeans=new ArrayList<HPerformanceBean>();
	private List<GReturnBean> gBeans=new ArrayList<GReturnBean>();
	private List<HReturnBean> hReturnBeans=new ArrayList<HReturnBean>();
	private List<HReturnBean> hwReturnBeans=new ArrayList<HReturnBean>();
	private List<RAssessBean> rAssessBeans=new ArrayList<RAssessBean>();
	private List<RStaticBean> rStaticBeans=new ArrayList<RStaticBean>();
	
	private String fundCode;
	
	
	@Override
	public int getMianLayout() {
		return R.layout.act_rate;
	}
	
	@Override
	public void findViews() {
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		
		iv_back_operate=(View)findViewById(R.id.iv_back_operate);
		iv_right_operate=(Button)findViewById(R.id.iv_right_operate);
		hPerformance=(MyListView) findViewById(R.id.hPerformance);
		qReturn=(MyListView) findViewById(R.id.qReturn);
		hReturn=(MyListView) findViewById(R.id.hReturn);
		hwReturn=(MyListView) findViewById(R.id.hwReturn);
		rAssess=(MyListView) findViewById(R.id.rAssess);
		rStatic=(MyListView) findViewById(R.id.rStatic);
		
		ll_rate3=(LinearLayout) findViewById(R.id.ll_rate3);
		ll_rate5=(LinearLayout) findViewById(R.id.ll_rate5);
		ll_rate10=(LinearLayout) findViewById(R.id.ll_rate10);
		
	}
	
	/**
	 * @param rates 评级
	 * @param ll_rate 星级图标所在的布局
	 */
	public void initRate(int rates,LinearLayout ll_rate){
		// Every child of ll_rate is cast to ImageView, so the layout must hold only star images.
		// With rates 3 and five children, indices 0 to 2 get pjxx2 and 3 to 4 get pjxxx2; rates 0
		// or below leaves every star as pjxxx2, and a rate above the child count fills them all.
		for (int i = 0; i < ll_rate.getChildCount(); i++) {
			ImageView iv=(ImageView) ll_rate.getChildAt(i);
			if(rates==0){
				iv.setImageResource(R.drawable.pjxxx2);
			}else{
				if(i<rates){
					iv.setImageResource(R.drawable.pjxx2);
				}else{
					iv.setImageResource(R.drawable.pjxxx2);
				}
			}
		}
	}
	
	@Override
	public void init() {
		tv_top_title.setText("晨星评级");
		// A missing fundCode extra leaves the field null, and that null is still put into the
		// request parameters.
		if(getIntent()!=null){
			fundCode=getIntent().getStringExtra("fundCode");
		}
		
		performance2Adapter=new Performance2Adapter(hPerformanceBeans,this);
		hPerformance.setAdapter(performance2Adapter);
		gReturnAdapter=new GReturnAdapter(gBeans,this);
		qReturn.setAdapter(gReturnAdapter);
		hReturnAdapter=new HReturnAdapter(hReturnBeans,this);
		hReturn.setAdapter(hReturnAdapter);
		hwReturnAdapter=new HwReturnAdapter(hwReturnBeans,this);
		hwReturn.setAdapter(hwReturnAdapter);
		rAssessAdapter=new RAssessAdapter(rAssessBeans,this);
		rAssess.setAdapter(rAssessAdapter);
		rStaticAdapter=new RStaticAdapter(rStaticBeans,this);
		// The request is started only after all six adapters are set, because the response handler
		// calls notifyDataSetChanged on each of them.
		rStatic.setAdapter(rStaticAdapter);
		
		//请求基金评级
		getGradeInfo();
		
	}
	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		// iv_right_operate gets this listener but onClick has no case for it, so its clicks do
		// nothing.
		iv_right_operate.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btn_bind:
			i=new Intent(this, ApplyFundActivity.class);
			startActivity(i);
			break;
			
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Opens the progress dialog that both listeners close, then sends fundCode as a GET parameter
	 * to the getGradeInfo path.
	 */
	private void getGradeInfo() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取晨星信息中，请稍后...");
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("fundCode", fundCode);
		HttpVolleyRequest<String> requst=new HttpVolleyRequest<String>(this);
		requst.HttpVolleyRequestStringGet(URLs.getTransPath("getGradeInfo"), params, successListener(), errorListener);
	}
	/**
	 * A network failure only closes the dialog; the lists stay empty and the stars keep the images
	 * set by the layout.
	 */
	Response.ErrorListener  errorListener=new Response.ErrorListener() {
		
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
					JSONObject jsonObject=new JSONObject(baseData);
					String errCode=jsonObject.optString("errCode");
					String errMsg=jsonObject.optString("errMsg");
					Gson gson=new Gson();
					// An empty or absent errCode means success; otherwise errMsg is shown in an
					// alert dialog.
					if(TextUtils.isEmpty(errCode)){
						
						// getString throws JSONException when a key is absent, which jumps to the
						// catch and skips every later section and the star rows, while sections
						// already appended stay shown. An empty-string value skips just that one
						// section.
						if (!TextUtils.isEmpty(jsonObject.getString("hPerformance"))) {
							List<HPerformanceBean> hPerformance = gson.fromJson(jsonObject.getString("hPerformance"),
									new TypeToken<List<HPerformanceBean>>() {}.getType());
							if(hPerformance!=null && hPerformance.size()>0){
								// addAll appends, so each list reflects a single response only
								// because getGradeInfo runs once, from init.
								hPerformanceBeans.addAll(hPerformance);
								performance2Adapter.notifyDataSetChanged();
							}
						}
						if (!TextUtils.isEmpty(jsonObject.getString("qReturn"))) {
							List<GReturnBean> qReturn = gson.fromJson(jsonObject.getString("qReturn"),
									new TypeToken<List<GReturnBean>>() {}.getType());
							if(qReturn!=null && qReturn.size()>0){
								gBeans.addAll(qReturn);
								gReturnAdapter.notifyDataSetChanged();
							}
						}
						if (!TextUtils.isEmpty(jsonObject.getString("hReturn"))) {
							List<HReturnBean> hReturn = gson.fromJson(jsonObject.getString("hReturn"),
									new TypeToken<List<HReturnBean>>() {}.getType());
							if(hReturn!=null && hReturn.size()>0){
								hReturnBeans.addAll(hReturn);
								hReturnAdapter.notifyDataSetChanged();
							}
						}
						
						// hwReturn reuses HReturnBean but fills its own list and adapter.
						if (!TextUtils.isEmpty(jsonObject.getString("hwReturn"))) {
							List<HReturnBean> hwReturn = gson.fromJson(jsonObject.getString("hwReturn"),
									new TypeToken<List<HReturnBean>>() {}.getType());
							if(hwReturn!=null && hwReturn.size()>0){
								hwReturnBeans.addAll(hwReturn);
								hwReturnAdapter.notifyDataSetChanged();
							}
						}
						if (!TextUtils.isEmpty(jsonObject.getString("rAssess"))) {
							List<RAssessBean> rAssess = gson.fromJson(jsonObject.getString("rAssess"),
									new TypeToken<List<RAssessBean>>() {}.getType());
							if(rAssess!=null && rAssess.size()>0){
								rAssessBeans.addAll(rAssess);
								rAssessAdapter.notifyDataSetChanged();
							}
						}
						if (!TextUtils.isEmpty(jsonObject.getString("rStatic"))) {
							List<RStaticBean> rStatic = gson.fromJson(jsonObject.getString("rStatic"),
									new TypeToken<List<RStaticBean>>() {}.getType());
							if(rStatic!=null && rStatic.size()>0){
								rStaticBeans.addAll(rStatic);
								rStaticAdapter.notifyDataSetChanged();
							}
						}
						
						// getJSONObject throws if mGrade is missing; within it optInt returns 0
						// for an absent grade, which initRate turns into a row of empty stars.
						JSONObject jsonObject2=jsonObject.getJSONObject("mGrade");
						initRate(jsonObject2.optInt("threeYearGrade"), ll_rate3);
						initRate(jsonObject2.optInt("fiveYearGrade"), ll_rate5);
						initRate(jsonObject2.optInt("tenYearGrade"), ll_rate10);
					}else{
						AlertDialogUtils.createDialog(errMsg, RateActivity.this);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key ends up here with the dialog closed and
					// nothing shown to the user.
					e.printStackTrace();
				}
			}
		};
	}

}
