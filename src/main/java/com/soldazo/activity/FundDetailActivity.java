/*
 * Shows one fund's detail page. It takes the fund code from the launching intent, then loads the
 * fund's basic data, the user's recommendation state and yield curves over HTTP, and fills the
 * header, score stars, chart and comment list from the replies. Every request shares errorListener
 * and gets its success handler from successListener, whose integer key picks how the reply is
 * parsed, from 0 for basic data to 5 for a submitted recommendation. Replies write shared fields
 * such as fundDetailBean, flag, fundStatus and weekYead. The click handlers read these later to
 * choose between adding or removing 自选, toggling the recommendation, blocking purchase or building
 * WeChat share text.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.Comment2Adapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CommentBean;
import com.soldazo.bean.FundDetailBean;
import com.soldazo.bean.UserBean;
import com.soldazo.bean.YieldCurveBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.ActionSheet2;
import com.soldazo.views.AreaChart02View;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.MyListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金详情
 */
@SuppressLint("NewApi")
public class FundDetailActivity extends BaseActivity implements View.OnClickListener,ActionSheet2.MenuItemClickListener{
	
	private View iv_back_operate;   //返回

	private TextView tv_top_title;  //标题
	
	private Button iv_right_operate; //申购-功能键
	
	private ImageView start;  //添加自选
	
	/**
	 * getBasicInfo, getFundMySpcomment, doFundSpcomment and getYieldCurve send this field, and
	 * onClick passes it to the activities it opens. addOptFund and cancelOptFund are given
	 * fundDetailBean.fundCode instead.
	 */
	private String fundCode;
	
	private PullToRefreshScrollView scrollView;   //可下拉刷新
	
	private TextView tv_fundName; //基金名称
	
	private TextView tv_fundCode; //基金代码
	
	private TextView tv_fundTypeDesc; //类型
	
	private TextView tv_netWorthValue; //净值
	
	private TextView tv_dailyYield;  //涨幅
	
	private TextView tv_netWorthDate; //更新时间
	
	private TextView tv_yield_show;   //是否是货币基金  日涨幅/7日年化
	
	private TextView tv_value_show;    //是否是货币基金  最新净值/万份收益
	
	private TextView tv_endDate;    //走势最后日期
	
	private TextView tv_statDate;   //走势第一个日期
	
	private LinearLayout ll_chart; //走势图
	
	private TextView evaluationDimensionOne; //第一个指标
	
	private TextView evaluationDimensionTwo; //第二个指标
	
	private TextView evaluationDimensionThr; //第三个指标
	
	private ImageView iv_zl; //专栏
	
	private ImageView iv_show;
	
	/**
	 * Stays null until a case-0 reply succeeds, so the click branches that read it break out early
	 * until then. Cases 3 and 4 write isOpptional back into it, and case 5 writes
	 * highOpinionCount, so the next click and display see the new state.
	 */
	FundDetailBean fundDetailBean;
	
	private MyListView lv_commentList;
	
	/**
	 * Changed only in place, with clear and addAll followed by notifyDataSetChanged. The item
	 * click reads it by the clicked position.
	 */
	private List<CommentBean> listData = new ArrayList<CommentBean>();
	
	private Comment2Adapter adapter;
	
	private RadioButton rb_type_W;
	
	/**
	 * Chart range sent by getYieldCurve and passed to AreaChart02View. It is "W" by default, and
	 * the radio group sets it to "W", "M", "Q", "H" or "C" before each curve request.
	 */
	private String type = "W";
	
	private RadioGroup radiogroup;
	
	private TextView tv_show; //评论内容为空
	
	private TextView highOpinionCount; //推荐数
	
	private TextView negativeCount; //消极数
	
	private TextView commentCount; //评论数
	
	private TextView orderShareCount; //晒单数
	
	private LinearLayout ll_comment;
	
	private TextView tv_comment; //评论
	
	private TextView tv_face; //高观点
	
	private TextView tv_order; //晒单
	
	private TextView tv_bx; //分享
	
	private LinearLayout ll_xing; //星级
	
	private LinearLayout ll_detail2; //累计净值
	
	private String pageType;
	
	private Animation mAnimation;
	
	private Animation mAnimation2;
	
	private String channelCode;
	
	private String fundName;  //基金名称
	
	/**
	 * Copied from the case-0 reply. "N" relabels the purchase button and makes onClick refuse. It
	 * is null before that reply, so a purchase tap goes ahead.
	 */
	private String fundStatus; //基金状态
	
	/**
	 * Last curveValue of the yieldCurve array in the case-0 reply. Only case 0 sets it, so
	 * switching the chart range does not change it. wechatShare puts it into the share text as
	 * 本周涨幅.
	 */
	String weekYead; //走势最后一个值
	
	/**
	 * Set from the case-2 reply: "0" shows icon_zan and any other value shows icon_zan1. It is
	 * null until that reply arrives, and case 5 flips it between "0" and "1" after each accepted
	 * submit.
	 */
	private String flag;  //"1"表示已高观点
	
	/**
	 * Created in init and used only by wechatShare to send share requests.
	 */
	private IWXAPI api;
	
	
	@Override
	public int getMianLayout() {
		return R.layout.act_fund_detail2;
	}
	
	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
	
		iv_back_operate = (View) findViewById(R.id.iv_back_operate);//返回
		
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);//申购-功能键
		
		start = (ImageView) findViewById(R.id.start);//添加自选
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		
		tv_fundName=(TextView) findViewById(R.id.tv_fundName);
		
		tv_fundCode = (TextView) findViewById(R.id.tv_fundCode); 
		
		tv_fundTypeDesc = (TextView) findViewById(R.id.tv_fundTypeDesc); 
		
		tv_netWorthValue= (TextView) findViewById(R.id.tv_netWorthValue); 
		
		tv_dailyYield= (TextView) findViewById(R.id.tv_dailyYield); 
		
		tv_netWorthDate = (TextView) findViewById(R.id.tv_netWorthDate); 
		
		tv_yield_show= (TextView) findViewById(R.id.tv_yield_show); 
		
		tv_value_show= (TextView) findViewById(R.id.tv_value_show);
		
		tv_endDate = (TextView) findViewById(R.id.tv_endDate); 
		
		tv_statDate = (TextView) findViewById(R.id.tv_statDate); 
		
		ll_chart= (LinearLayout) findViewById(R.id.ll_chart);
		
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		
		rb_type_W = (RadioButton) findViewById(R.id.rb_type_W);
		
		evaluationDimensionOne= (TextView) findViewById(R.id.evaluationDimensionOne);
		
		evaluationDimensionTwo= (TextView) findViewById(R.id.evaluationDimensionTwo);
		
		evaluationDimensionThr= (TextView) findViewById(R.id.evaluationDimensionThr);
		
		iv_zl = (ImageView) findViewById(R.id.iv_zl);
		
		iv_show = (ImageView) findViewById(R.id.iv_show);
		
        start=(ImageView) findViewById(R.id.start);
		
		lv_commentList = (MyListView) findViewById(R.id.lv_commentList);
		
		tv_show = (TextView) findViewById(R.id.tv_show);

	    highOpinionCount = (TextView) findViewById(R.id.highOpinionCount);
		
		negativeCount = (TextView) findViewById(R.id.negativeCount);
		
		commentCount = (TextView) findViewById(R.id.commentCount);
		
		orderShareCount = (TextView) findViewById(R.id.orderShareCount);
		
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		
		tv_face = (TextView) findViewById(R.id.tv_face);
		
		tv_order = (TextView) findViewById(R.id.tv_order);
		
		tv_bx = (TextView) findViewById(R.id.tv_bx);
		
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		
		ll_xing = (LinearLayout) findViewById(R.id.ll_xing);
		
		ll_detail2 = (LinearLayout) findViewById(R.id.ll_detail2);
		
		// Logs the analytics event "o1_d" each time the views are bound.
		MobclickAgent.onEvent(activity, "o1_d");
		
	}
	
	/**
	 * 显示星级
	 */
	public void showStartLevel(String starLevel, LinearLayout ll){
		// Only "" and "0" are special-cased, and they make every child the empty star. Any other
		// value must parse as a float, and each child of ll must be an ImageView.
		if ("".equals(starLevel) || "0".equals(starLevel)) {
			
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
			
		} else {
			// The score is halved, so a score of 10 fills five stars. With five children, "7"
			// gives xings 3.5: children 0 to 2 get icon_xing1, child 3 gets icon_xing2 and child 4
			// gets icon_xing3.
			float xings = Float.parseFloat(starLevel) /2;
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				
				if (i < xings) {

					// Only a remainder of exactly 0.5 gives the half star icon_xing2.
					if (0.5 == xings - (float) i) {

						imageView
								.setImageResource(R.drawable.icon_xing2);

					} else {

						// Any other fraction counts as empty. For example, "6.4" gives xings 3.2,
						// and at i = 3 the test 3.2 < 4 holds, so child 3 gets icon_xing3.
						if (xings < (float) (i + 1)) {
							imageView.setImageResource(R.drawable.icon_xing3);
						} else {
							imageView
									.setImageResource(R.drawable.icon_xing1);
						}
					}

				} else {
					imageView.setImageResource(R.drawable.icon_xing3);
				}
			}
		}
	}
	
	@Override
	public void init() {
		tv_top_title.setText("基金详情");
		
		iv_right_operate.setVisibility(View.VISIBLE); 

		iv_right_operate.setText("申购");
		
		// All four extras may be absent. pageType and fundName are then null, and fundName is
		// overwritten once the case-0 reply arrives.
		fundCode = getIntent().getStringExtra("fundCode");
		
		pageType = getIntent().getStringExtra("pageType");
		
		channelCode = getIntent().getStringExtra("channelCode");
		
		fundName=getIntent().getStringExtra("fundName");
		
		api=WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new Comment2Adapter(listData, activity);
		
	    lv_commentList.setAdapter(adapter);
	    
	    // When no pageType was passed, "0" is stored under "pageType" in the App-wide cache map.
	    if (TextUtils.isEmpty(pageType)) {
	    	
			Map<String, String> map = App.getInstance().getCacheData();
			map.put("pageType", "0");
		}
	    
	    // A RadioGroup listener fires only when the checked button changes. This call therefore
	    // requests a curve only if another range was checked and the listener is already attached.
	    rb_type_W.setChecked(true);
		
		// The two requests run independently and may answer in either order. Each reply is routed
		// by its own key (0 and 2), so neither depends on the other.
		getBasicInfo();
		
		getFundMySpcomment();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		
		iv_right_operate.setOnClickListener(this);
		
		start.setOnClickListener(this);
		
		tv_comment.setOnClickListener(this);
		
		ll_comment.setOnClickListener(this);
		
		tv_face.setOnClickListener(this);
		
		tv_bx.setOnClickListener(this);
	
		iv_zl.setOnClickListener(this);
		
		tv_order.setOnClickListener(this);
		
		ll_detail2.setOnClickListener(this);
		
		//下拉刷新
		scrollView.setOnRefreshListener(onRefreshListener);
		
		//评论列表
		lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Opens the comment at the tapped position, passing its id.
				Intent intent = new Intent(activity, CommentDetailActivity.class);
				intent.putExtra("id", listData.get(arg2).id);
				startActivity(intent);
			}
		});
		
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkd) {
				
				// Logs the analytics event "O1_p" on every range change, before the switch.
				MobclickAgent.onEvent(activity, "O1_p");
				
				// Each case stores type before calling getYieldCurve, because that method reads
				// the field to build its request. Reversing the two lines would fetch the previous
				// range.
				switch (checkd) {
				
				case R.id.rb_type_W:
					
					type = "W";
					
					getYieldCurve();
					
					break;
					
				case R.id.rb_type_M:
					
					type = "M";
					
					getYieldCurve();
					
					break;
					
				case R.id.rb_type_Q:
					
					type = "Q";
					
					getYieldCurve();
					break;
					
				case R.id.rb_type_H:
					
					type = "H";
					
					getYieldCurve();
					
					break;
					
                case R.id.rb_type_C:
					
                     type = "C";
					
					getYieldCurve();
					
					break;

				default:
					break;
				}
			}
		});
		
	}
	

	/**
	 * 获取基金详情
	 */
	private void getBasicInfo(){
		// The progress dialog is stopped by whichever listener answers. Every successListener key
		// and errorListener call stopProgressDialog.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		String fund_detail_url = URLs.getTransPath("getBasicInfo");
		HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("fundCode", fundCode);
		// The token is added only when a user is logged in; otherwise only fundCode is sent.
		if (App.getInstance().getUserInfo() != null) {
			httpParams.put("token", App.getInstance().getUserInfo().token);
		}
		HttpVolleyRequest<String >  mHttpVolleyRequest  = new HttpVolleyRequest<String>(FundDetailActivity.this, false);
		mHttpVolleyRequest.HttpVolleyRequestString(fund_detail_url, httpParams, successListener(0),errorListener);
		
	}
	
	/**
	 * 是否已高观点
	 */
	private void getFundMySpcomment(){
		
		// No progress dialog is shown here, and the reply is handled as key 2, which sets flag and
		// the tv_face icon.
		HashMap<String ,String> params = new HashMap<String, String>();
		
		HttpVolleyRequest<String> requestClass = new HttpVolleyRequest<String>(FundDetailActivity.this);
		
		params.put("fundCode", fundCode);
        
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		
		requestClass.HttpVolleyRequestString(URLs.getTransPath("getFundMySpcomment"), params, successListener(2), errorListener);
	}
	
	/**
	 * 高观点提交
	 * @param type
	 */
	private void doFundSpcomment(String type){
		
		// The type parameter shadows the chart-range field. tv_face sends "0" or "1", createDialog
		// sends "1" or "2", and the reply is handled as key 5.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HashMap<String ,String> params = new HashMap<String, String>();
		
		HttpVolleyRequest<String> requestClass = new HttpVolleyRequest<String>(FundDetailActivity.this);
		
		params.put("fundCode", fundCode);
		params.put("type", type);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		requestClass.HttpVolleyRequestString(URLs.getTransPath("doFundSpcomment"), params, successListener(5), errorListener);
		
	}
	
	/**
	 * 渲染折线图
	 */
	private void renderChartArea(LinearLayout linearLayout,List<YieldCurveBean> dataStr){
		// Clearing first makes each new curve replace the old chart instead of stacking below it.
		linearLayout.removeAllViews();	
		
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int scrWidth = dm.widthPixels *1;
		int mScrHeight = (int) (dm.heightPixels * 0.9);
		// The chart spans the full screen width at a fixed height of 400 pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scrWidth, 400);
		AreaChart02View areaChartView = new AreaChart02View(activity,dataStr,type);
		linearLayout.addView(areaChartView, layoutParams);
	}
	
    

	/**
	 * 获取成功回调
	 * @param key
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private Response.Listener<String> successListener(final int key){
		
		// The dialog stop and onRefreshComplete run for every key, including requests that no pull
		// started.
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				scrollView.onRefreshComplete();
				Logger.e("TAG", "baseData==" + baseData);

				JSONObject jsonObject = null;
				
				Gson gson = null;
				
				String errCode = null;
				
				String errMsg = null;
				
				switch (key) {
				case 0:  //基金详情
					try {
						jsonObject = new JSONObject(baseData);

						// optString returns "" for a missing key, so a reply counts as a success
						// exactly when it has no errCode.
						errCode = jsonObject.optString("errCode");
						
						errMsg = jsonObject.optString("errMsg");
						
						if (TextUtils.isEmpty(errCode)) {

							gson = new Gson();

							// The whole reply is mapped onto FundDetailBean. yieldCurve and
							// commentList are read again from jsonObject further down.
							fundDetailBean = gson.fromJson(baseData,
									FundDetailBean.class);

							if (fundDetailBean != null) {
								
								tv_fundName.setText(fundDetailBean.fundName);
								
								tv_fundCode .setText(fundDetailBean.fundCode);
								
								tv_fundTypeDesc.setText(fundDetailBean.fundTypeDesc);
								
								tv_netWorthDate.setText(fundDetailBean.netWorthDate);
								
								fundName=fundDetailBean.fundName;
								
								fundStatus = fundDetailBean.fundStatus;
								
								if ("N".equals(fundStatus)) { ///fundStatus N才不可申购
									iv_right_operate.setText("不可申购");
								} else {
									iv_right_operate.setText("申购");
								}
								
								highOpinionCount.setText(fundDetailBean.highOpinionCount+"人推荐");
								
								showStartLevel(fundDetailBean.compositeScore, ll_xing);
								
								String dailyYield = null;
								
								// INVEST_TYPE08 and INVEST_TYPE09 are handled as money funds:
								// per-10,000 and 7-day labels, sevenDayYield instead of
								// dailyYield, and different dimension captions. The same test
								// recurs in the yield sign, wechatShare and onClick.
								if("INVEST_TYPE08".equals(fundDetailBean.fundType) || "INVEST_TYPE09".equals(fundDetailBean.fundType)){ //货币基金
									
									tv_value_show.setText("万份收益");
									
									tv_yield_show.setText("7日年化");
									
									dailyYield = fundDetailBean.sevenDayYield;
									
									// An empty or "0" dimension value shows "- -" after the
									// caption instead of the number.
									if(TextUtils.isEmpty(fundDetailBean.evaluationDimensionOne)
											|| "0".equals(fundDetailBean.evaluationDimensionOne)){
										evaluationDimensionOne.setText("收益水平:- -");
									}else{
										evaluationDimensionOne.setText("收益水平:"+ fundDetailBean.evaluationDimensionOne);
									}
									
									if(TextUtils.isEmpty(fundDetailBean.evaluationDimensionTwo)
											|| "0".equals(fundDetailBean.evaluationDimensionTwo)){
										evaluationDimensionTwo.setText("收益稳定:- -");
									}else{
										evaluationDimensionTwo.setText("收益稳定:"+ fundDetailBean.evaluationDimensionTwo);
									}
									
									if(TextUtils.isEmpty(fundDetailBean.evaluationDimensionThr)
											|| "0".equals(fundDetailBean.evaluationDimensionThr)){
										evaluationDimensionThr.setText("提现速度:- -");
									}else{
										evaluationDimensionThr.setText("提现速度:"+ fundDetailBean.evaluationDimensionThr);
									}
								}else{
									tv_value_show.setText("最新净值");
									
									tv_yield_show.setText("日涨幅");
									
									dailyYield = fundDetailBean.dailyYield;
									
									if(TextUtils.isEmpty(fundDetailBean.evaluationDimensionOne)
											|| "0".equals(fundDetailBean.evaluationDimensionOne)){
										evaluationDimensionOne.setText("相对收益: - -");
									}else{
										evaluationDimensionOne.setText("相对收益:"+ fundDetailBean.evaluationDimensionOne);
									}
									
									if(TextUtils.isEmpty(fundDetailBean.evaluationDimensionTwo)
											|| "0".equals(fundDetailBean.evaluationDimensionTwo)){
										evaluationDimensionTwo.setText("业绩稳定: - -");
									}else{
										evaluationDimensionTwo.setText("业绩稳定:"+ fundDetailBean.evaluationDimensionTwo);
									}
									
									if(TextUtils.isEmpty(fundDetailBean.evaluationDimensionThr)
											|| "0".equals(fundDetailBean.evaluationDimensionThr)){
										evaluationDimensionThr.setText("交易费用: - -");
									}else{
										evaluationDimensionThr.setText("交易费用:"+ fundDetailBean.evaluationDimensionThr);
									}
								}
								
								if(TextUtils.isEmpty(fundDetailBean.netWorthValue)){
									tv_netWorthValue.setText("- -");
								}else{
									tv_netWorthValue.setText(fundDetailBean.netWorthValue);
								}
								
								// Only "N" shows icon_add. Any other value, including null, shows
								// icon_reduce. onClick applies the same test to decide between
								// addOptFund and cancelOptFund.
								if("N".equals(fundDetailBean.isOpptional)){
									start.setImageResource(R.drawable.icon_add);
								}else{
									start.setImageResource(R.drawable.icon_reduce);
								}
								
								// A negative value is shown green as is, for example "-0.35" as
								// "-0.35%". An empty value is shown red as "- -". Any other value
								// is shown red.
								if(!TextUtils.isEmpty(dailyYield) && dailyYield.contains("-")){
									tv_dailyYield.setTextColor(getResources().getColor(R.color.tv_green));
									tv_dailyYield.setText(dailyYield+"%");
								}else if(TextUtils.isEmpty(dailyYield)){
									tv_dailyYield.setTextColor(getResources().getColor(R.color.tv_red));
									tv_dailyYield.setText("- -"); //空值处理
								}else{
									tv_dailyYield.setTextColor(getResources().getColor(R.color.tv_red));
									tv_dailyYield.setText("+"+ dailyYield+"%");
									// This check sets the final text: money funds get no plus
									// sign, for example "2.41%", while other funds get one, for
									// example "+0.35%".
									if("INVEST_TYPE08".equals(fundDetailBean.fundType) || "INVEST_TYPE09".equals(fundDetailBean.fundType)){
										tv_dailyYield.setText(dailyYield+"%");
									}else{
										tv_dailyYield.setText("+"+ dailyYield+"%");
									}
								}
								
								// Parses yieldCurve into curve points. An empty array leaves the
								// chart, dates and weekYead unchanged.
								List<YieldCurveBean> dataStr =  (List<YieldCurveBean>) gson.fromJson(jsonObject.optString("yieldCurve"), new TypeToken<List<YieldCurveBean>>() {}.getType());
							
							    if(dataStr.size()>0){
							    	weekYead= dataStr.get(dataStr.size()-1).curveValue;
							    	renderChartArea(ll_chart, dataStr);
							    	tv_statDate.setText(dataStr.get(0).tradeDate);
							    	tv_endDate.setText(dataStr.get(dataStr.size()-1).tradeDate);
							    }
							    
							    commentCount.setText("评论("+ fundDetailBean.commentCount+")");
								orderShareCount.setText("晒单("+ fundDetailBean.orderShareCount+")");
							    
							    // The comment list is touched only when the key is present and
							    // non-empty. tv_show is the empty-list notice.
							    if(!TextUtils.isEmpty(jsonObject.optString("commentList"))){
									
									List<CommentBean> commentbeans = (List<CommentBean>) gson.fromJson(jsonObject.optString("commentList"), new TypeToken<List<CommentBean>>() {}.getType());
									
									if(commentbeans.size()>0){
										
										listData.clear();
										
										listData.addAll(commentbeans);
										
										tv_show.setVisibility(View.GONE);
									}else{
									
										tv_show.setVisibility(View.VISIBLE);
									}
									
									adapter.notifyDataSetChanged();
								}
							    
							    // The preview image is hidden only when both counts are the string
							    // "0".
							    if("0".equals(fundDetailBean.commentCount) && "0".equals(fundDetailBean.orderShareCount)){
			    					iv_show.setVisibility(View.GONE);
			    				}else{
			    					iv_show.setVisibility(View.VISIBLE);
			    				}
							    
							    // Posting delays the scroll until after the list has been laid out
							    // with its new rows, so the page ends at the top.
							    lv_commentList.post(new Runnable() {
							    	
	    		                    @Override
	    		                    public void run() {
	    		                    	//滚动回顶部
	    		                        ((ScrollView) scrollView.getRefreshableView()).smoothScrollTo(0, 0);
	    		                    }
	    		                });
								
							}

						} else {
							// In this case "0012" opens the login dialog. The other keys start
							// LoginActivity directly for the same code.
							if("0012".equals(errCode)){
								AlertDialogUtils.createLoginDialog(activity);
							}else{
						
							// The toast shows the raw errCode.
							Toast.makeText(activity, errCode, Toast.LENGTH_SHORT)
									.show();
							}

						}

					} catch (JSONException e) {
						// A reply that is not JSON is only logged. The dialog and refresh
						// indicator have already been stopped above.
						e.printStackTrace();
					}

				    break;
				    
				case 1:  // 走势数据
					gson = new Gson();

					// The getYieldCurve reply is a bare JSON array. Unlike case 0, this case
					// leaves weekYead untouched.
					List<YieldCurveBean> dataStr =  (List<YieldCurveBean>) gson.fromJson(baseData, new TypeToken<List<YieldCurveBean>>() {}.getType());
					
				    if(dataStr.size()>0){
				    	renderChartArea(ll_chart, dataStr);
				    	tv_statDate.setText(dataStr.get(0).tradeDate);
				    	tv_endDate.setText(dataStr.get(dataStr.size()-1).tradeDate);
				    }
					break;
					
				case 2:
					try {
						
						JSONObject json = new JSONObject(baseData);
						
						// flag is stored before errCode is checked, so it holds whatever the reply
						// carried even when an error code follows.
						flag = json.optString("flag");
						
						errCode =json.optString("errCode");
						
						if (TextUtils.isEmpty(errCode)) {

							if ("0".equals(flag)) {
								tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan), null, null);
							} else {
								tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan1), null, null);
							}

						} else {
							if("0012".equals(errCode)){
							
								startActivity(new Intent(activity, LoginActivity.class));
							}else{
								
							   Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							   
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				    break;
				    
				case 3:
					
					try {
						
						JSONObject json = new JSONObject(baseData);
						
						json.optString("flag");
						
						errCode =json.optString("errCode");
						
						if(TextUtils.isEmpty(errCode)){
							
							// State changes only when the reply's flag is "S".
							if("S".equals(json.optString("flag"))){
								start.setImageResource(R.drawable.icon_add);
								
								// Resetting isOpptional to "N" makes the next tap on start call
								// addOptFund.
								fundDetailBean.isOpptional = "N";
								
								Toast.makeText(activity, "删除自选成功", Toast.LENGTH_SHORT).show();
							}
							
						}else{
							if("0012".equals(errCode)){
								
								startActivity(new Intent(activity, LoginActivity.class));
							}else{
								
							   Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							   
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
					
				case 4:
					
					try {
						
					JSONObject json = new JSONObject(baseData);
					json.optString("flag");
					errCode =json.optString("errCode");
					
					if(TextUtils.isEmpty(errCode)){
						if("S".equals(json.optString("flag"))){
							
							start.setImageResource(R.drawable.icon_reduce);
							
							// "Y" makes the next tap on start call cancelOptFund.
							fundDetailBean.isOpptional = "Y";
							
							Toast.makeText(activity, "添加自选成功", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						if("0012".equals(errCode)){
							
							startActivity(new Intent(activity, LoginActivity.class));
						}else{
							
						   Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
						   
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
					
				    break;
				    
				case 5:
					
					try {
						
						JSONObject json = new JSONObject(baseData);
						
						errCode =json.optString("errCode");
						
						if(TextUtils.isEmpty(errCode)){
							
							// The toast needs flag "S", but the flip and count change below run
							// for any reply without errCode.
							if("S".equals(json.optString("flag"))){
								
								Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
							}
							
							// flag is flipped here to the state onClick sent, so "0" means the user just
							// withdrew the recommendation and the count goes down; otherwise it
							// goes up. For example, "12" becomes "11" on withdrawal or "13" on
							// recommending.
							flag = "0".equals(flag) ? "1" : "0";
							if("0".equals(flag)){ //0为没高观点
								
								// highOpinionCount must be an integer string here, since
								// Integer.parseInt throws otherwise.
								fundDetailBean.highOpinionCount = (Integer.parseInt(fundDetailBean.highOpinionCount) -1)+"";
								
								tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan), null, null);
								
								highOpinionCount.setText(fundDetailBean.highOpinionCount+"人推荐");
								
							}else{
								
								fundDetailBean.highOpinionCount = (Integer.parseInt(fundDetailBean.highOpinionCount) +1)+"";
								
								tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan1), null, null);
								
								highOpinionCount.setText(fundDetailBean.highOpinionCount+"人推荐");
							}
							
						}else{
							if("0012".equals(errCode)){
								
								startActivity(new Intent(activity, LoginActivity.class));
							}else{
								
							   Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							   
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				    break;

				default:
					break;
				}
			}
		};

	}
	
	/**
	 * 获取曲线图
	 */
	private void getYieldCurve(){
		
		// Sends no token and shows no progress dialog. The reply goes through key 1, which only
		// redraws the chart and its date range.
		HttpVolleyRequest<String> requestClass = new HttpVolleyRequest<String>(activity);
		
		HashMap<String ,String > params = new HashMap<String, String>();
		
		params.put("type", type);
        
		params.put("fundCode", fundCode);
		
		requestClass.HttpVolleyRequestString(URLs.getTransPath("getYieldCurve"),params, successListener(1),errorListener);
		
	}
	
	/**
	 *  下拉监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener= new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
			
			//刷新基金详情
			getBasicInfo();
			
			//周默认选择
			rb_type_W.setChecked(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		}
	};
	
	/**
	 * Only resets the dialog and refresh indicator. No field changes, so flag, fundDetailBean and
	 * type keep their previous values after a failed request.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {

			mDialogHelper.stopProgressDialog();

			scrollView.onRefreshComplete();

		}
	};	
	
	/**
	 * 取消基金自选
	 * @param fundCode
	 */
	private void cancelOptFund(String fundCode){
		
		// The token is read without a null check. The only caller, onClick, checks for a logged-in
		// user first. This request and addOptFund use POST.
		HttpVolleyRequest<String >  mHttpVolleyRequest  = new HttpVolleyRequest<String>(FundDetailActivity.this);
		
		HashMap<String,String>params = new HashMap<String,String>();
		
		params.put("token", App.getInstance().getUserInfo().token);
		
		params.put("fundCode", fundCode);
		
		mHttpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("cancelOptFund"), params, successListener(3), errorListener);
	}
	
	/**
	 * 添加基金自选
	 * @param fundCode
	 */
	private void addOptFund(String fundCode){
		
		HttpVolleyRequest<String >  mHttpVolleyRequest  = new HttpVolleyRequest<String>(FundDetailActivity.this);
		
		HashMap<String,String>params = new HashMap<String,String>();
		
		params.put("token", App.getInstance().getUserInfo().token);
		
		params.put("fundCode", fundCode);
		
		mHttpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("addOptFund"), params, successListener(4), errorListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The item order fixes the positions that onItemClick receives: 0 is the first item, 1 the
	 * second.
	 */
	public void showActionSheet() {

		activity.setTheme(R.style.ActionSheetStyleIOS7);

		ActionSheet2  menuView = new ActionSheet2(activity);

		menuView.setCancelButtonTitle("取消");

		menuView.addItems("分享到朋友圈","分享给好友");

		menuView.setItemClickListener(this);

		menuView.setCancelableOnTouchMenuOutside(true);

		menuView.showMenu();
	}
	
	/**
	 * 微信分享
	 */
	private void wechatShare(int flag){
		
		WXWebpageObject webpage = new WXWebpageObject();
		
		// The shared link is the fixed page address with the fund code appended.
		webpage.webpageUrl = "http://api.fundapp.example/fileService/h5/fundDetail.html?fundCode="+fundCode;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        
        String content;
        
         // Money funds share the seven-day yield. Other funds share the previous day's change plus
         // weekYead. Fund name and code are joined with no separator.
         if("INVEST_TYPE08".equals(fundDetailBean.fundType) ||  "INVEST_TYPE09".equals(fundDetailBean.fundType)){  ///货币基金分享
        	
        	content = fundDetailBean.fundName+fundDetailBean.fundCode+","+fundDetailBean.fundTypeDesc
					+","+"七日年化"+fundDetailBean.sevenDayYield+"%";
        	
        }else{
		
		   content = fundDetailBean.fundName+fundDetailBean.fundCode+","+fundDetailBean.fundTypeDesc
				+","+"昨日涨幅"+fundDetailBean.dailyYield+"%"+","+"本周涨幅"+weekYead+"%";

         }
        
        // The argument doubles as the scene selector: 1 for the timeline, 0 for a friend. A friend
        // message gets a fixed recommendation sentence as its title.
        if(flag == 1){   //朋友圈
        	
        	msg.title = content;
        }else{    //好友
        	
        	msg.title = "我在基金助手看到这个基金真不错，推荐给你！";
        }
		
		msg.description =content;
		
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon2);
		
		msg.setThumbImage(thumb);
		
		 SendMessageToWX.Req req = new SendMessageToWX.Req();
		 
         req.transaction = buildTransaction("webpage");
         
         req.message = msg;
         
         // In the WeChat SDK, scene 0 is a chat session and 1 is the timeline, so any argument
         // other than 0 posts to the timeline.
         req.scene = flag == 0?0:1;
         
         api.sendReq(req);
		
	}
	
	private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, giving "webpage" followed by that
        // number. A null type yields the number alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
   }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_detail2: //累计净值
			// Each guard like this skips the branch while the case-0 reply is still pending.
			if (fundDetailBean == null) break;
			
			MobclickAgent.onEvent(activity, "o1_m");
			
			Intent intent6 = new Intent(this, FundValueActivity.class);
			
			intent6.putExtra("fundCode", fundCode);
			
			if("INVEST_TYPE08".equals(fundDetailBean.fundType) || "INVEST_TYPE09".equals(fundDetailBean.fundType)){
				
				intent6.putExtra("flagValue", true);
			}else{
				
				intent6.putExtra("flagValue", false);
			}
			
			
			startActivity(intent6);
			
			break;
			
		case R.id.start: //自选
			
			MobclickAgent.onEvent(activity, "o1_o");
			// A user who is not logged in is sent to LoginActivity before fundDetailBean is
			// checked.
			if (App.getInstance().getUserInfo() != null) {
				
				if (fundDetailBean == null) break;
				if("N".equals(fundDetailBean.isOpptional)){
					
					addOptFund(fundDetailBean.fundCode);
					
				}else{
					
					cancelOptFund(fundDetailBean.fundCode);
				}
				
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			
			break;
		case R.id.tv_comment: //评论
			if (fundDetailBean == null) break;
			
			Intent intent2 = new Intent(activity, CommentActivity.class);
			intent2.putExtra("fundCode", fundCode);
			intent2.putExtra("type", "addFundComment");
			
			if("INVEST_TYPE08".equals(fundDetailBean.fundType) || "INVEST_TYPE09".equals(fundDetailBean.fundType)){
				
				intent2.putExtra("flag", "fund2");
				
			}else{
				
				intent2.putExtra("flag", "fund");
			}
			
			// Request code 1 is matched in onActivityResult, where result code 2 triggers a
			// reload.
			startActivityForResult(intent2, 1);
			
			break;
			
		case R.id.ll_comment: //查看评论晒单
			if (fundDetailBean == null) break;
			
			// The same all-zero test that hides iv_show stops navigation here.
			if("0".equals(fundDetailBean.commentCount) && "0".equals(fundDetailBean.orderShareCount)){
				
				showToast("暂无内容");
				
				return;
				
			}
			
			Intent intent3 = new Intent(activity, UserOptActivity.class);
			
			intent3.putExtra("fundCode", fundCode);
			
			intent3.putExtra("type", "commentFundList");
			
			intent3.putExtra("shareListUrl", "fundShareList");
			
			startActivity(intent3);
			
			break;
			
		case R.id.tv_face: //高观点
			
				// The request carries the opposite of flag, and case 5 flips flag once the server
				// accepts it. Until case 2 has answered, flag is null and falls through to "0".
				doFundSpcomment("0".equals(flag) ? "1" : "0");
				
			
			break;
			
			
		case R.id.tv_order: //晒单
			
			Intent order = new Intent(activity, ShareOrderActivity.class);
			
			order.putExtra("getUrl", "fundGotoShare");
			
			order.putExtra("submitUrl", "fundSubmitShare");
			
			order.putExtra("type", "3");
			
			order.putExtra("fundCode", fundCode);
			
			startActivity(order);
			
			break;
			

        case R.id.tv_bx://分享
			if (fundDetailBean == null) break;
			
			showActionSheet();
			
			break;
			
		case R.id.iv_zl: //专栏
			
			Intent intent = new Intent(FundDetailActivity.this, FundDetailTwoActivity.class);
			intent.putExtra("fundCode", fundCode);
			startActivity(intent);
			
			break;
		
		case R.id.iv_back_operate: //返回
			
			finish();

			break;
		
		case R.id.iv_right_operate:  //申购
			
			// fundStatus is null until basic data arrives, so only a loaded "N" blocks purchase.
			if("N".equals(fundStatus)){

				showToast("暂时无法申购");

				return;
			}
			
			// typeFlag is written to the cache before the login check, so it is already set when a
			// logged-out user is redirected to log in.
			if (App.getInstance().getCacheData() != null) {

				Map<String, String> map = App.getInstance().getCacheData();

				map.put("typeFlag", "0");
				
				App.getInstance().setCacheData(map);
			}else{
				
				Map<String, String> map = new HashMap<String, String>();

				map.put("typeFlag", "0");
				
				App.getInstance().setCacheData(map);
			}
			
			UserBean userBean = App.getInstance().getUserInfo();
			
			if (userBean == null) {

				startActivity(new Intent(this, LoginActivity.class));

				return;
			}
			
			Intent intent4 = new Intent(this, TransFundActivity.class);

			intent4.putExtra("fundCode", fundCode);

			intent4.putExtra("fundName", fundName);

			startActivity(intent4);
			
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void createDialog(final String flag) {

		final CustomDialog dialog = new CustomDialog(activity,
				R.style.custom_dialog_style, R.layout.face_dialog);

		dialog.setCanceledOnTouchOutside(true);

		dialog.setCancelable(true);

		dialog.show();
		
		TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
		
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
		
		ImageView iv_smilie =  (ImageView) dialog.findViewById(R.id.iv_smilie);
		
		ImageView iv_cry = (ImageView) dialog.findViewById(R.id.iv_cry);
		
		LinearLayout ll_smilie = (LinearLayout) dialog.findViewById(R.id.ll_smilie);
		
		LinearLayout ll_cry = (LinearLayout) dialog.findViewById(R.id.ll_cry);
		
		// Only flag values "0", "1" and "2" restyle the dialog; any other value leaves the layout
		// defaults. "1" highlights the smile and the ok text, "2" the cry and the cancel text, "0"
		// neither.
		if("0".equals(flag)){
			
			iv_cry.setImageResource(R.drawable.icon_cry1);
			
			iv_smilie.setImageResource(R.drawable.icon_smilie1);
			
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_gray));
			
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
			
		}else if("1".equals(flag)){
			
			iv_cry.setImageResource(R.drawable.icon_cry1);
			
			iv_smilie.setImageResource(R.drawable.icon_smilie2);
			
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_gray));
			
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_red));
			
		}else if("2".equals(flag)){
			iv_cry.setImageResource(R.drawable.icon_cry2);
			
			iv_smilie.setImageResource(R.drawable.icon_smilie1);
			
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_blue));
			
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
		}
		
        ll_cry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();
				
				// Tapping the option that is already chosen only closes the dialog. Otherwise "2"
				// is submitted through doFundSpcomment.
				if(!"2".equals(flag))
				
					doFundSpcomment("2");
			}
		});
		
		ll_smilie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
				// Same rule for the smile: "1" is submitted only when it is not already the
				// current choice.
				if(!"1".equals(flag))
				
					doFundSpcomment("1");
				
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads only when CommentActivity, started with request code 1, finishes with result
		// code 2. The week button is checked first so the range matches the curve in the
		// basic-data reply.
		if(requestCode == 1 && resultCode==2){

			//默认选择周
			rb_type_W.setChecked(true);
			
			getBasicInfo();
		}
	}

	@Override
	public void onItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0:  //朋友圈
			
			// Position 0 is the first action-sheet item, which shares to the timeline.
			wechatShare(1);
			
			break;
			
		case 1: //分享给好友
			wechatShare(0);
			
			break;

		default:
			break;
		}
		
	}

}
