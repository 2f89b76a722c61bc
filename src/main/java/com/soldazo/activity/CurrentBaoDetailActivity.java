/*
 * Shows the detail page of one product whose id arrives as the "id" intent extra. It loads the
 * product data and the user's like state from the server, and lets the user follow, like, comment
 * on and share the product or open related pages. Each request hands successListener an integer
 * key, and that one callback parses the reply by key: 0 for detail, 2 for follow, 3 for unfollow,
 * 4 for like state and 5 for a like toggle. The detail reply fills currentDetailBean, which the
 * click handler and the follow and like replies then read and update in place. The like state
 * lives in flag: key 4 sets it, key 5 flips it, and a tap on tv_face reads it. init reads view
 * fields, so findViews must have bound them before init runs.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.soldazo.bean.CurrentDetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.ActivityUtils;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles every tap registered in
 * addListeners, routed by view id.
 */
public class CurrentBaoDetailActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshScrollView pulltorefreshscrollview;
	private ImageView iv_back_operate;
	private TextView tv_top_title;
	private ImageView platformLogoUrl;
	private ImageView  iv_right_view;
	private Button iv_right_operate;
	private Button btn_invest;
	private Button appDownloadUrl; //下载
	private TextView sevenDayYield; //七日年化收益率
	private TextView netYield; //日利率
	private TextView issuingAgency; //发行方
	private TextView dailyLimit; //日累计购买上限
	private TextView withdrawSpeedDesc; //赎回实时到账
	private TextView cooperationPartner; //合作方
	private TextView financingScaleDesc; //累计收益
	private TextView minInvestAmt; //起投金额
	private TextView openTimeDesc; //开放时间
	private TextView productName; //产品名称
	private TextView highOpinionCount; //多少人推荐
	private TextView negativeCount;
	private TextView lastUpdatedDate; //最近更新
	private TextView evaluationDimensionOne; //收益水平
	private TextView evaluationDimensionTwo; //收益稳定
	private TextView evaluationDimensionThr; //提现速度
	private TextView issuingAgencyUrl;
	private LinearLayout ll_openTimeDesc;
	private LinearLayout ll_xing;
	private LinearLayout ll_show;
	private ImageView iv_show;
	private ImageView start; //自选
	private MyListView lv_commentList; 
	private TextView tv_show;
	private TextView commentCount; //评论
	private TextView orderShareCount; //晒单
	private TextView tv_comment;
	private TextView tv_face;
	private TextView tv_order;
	private LinearLayout ll_comment;
	private LinearLayout ll_issuingAgency;
	/**
	 * Renders listData in the comment list and is created in init.
	 */
	private Comment2Adapter adapter;
	/**
	 * Rows for the comment list, handed to the adapter in init. A detail reply with a non-empty
	 * commentList clears and refills it in place, and the item click handler reads it by position.
	 */
	private List<CommentBean> listData = new ArrayList<CommentBean>();
	
	/**
	 * Product id from the intent, read in init. It is sent with the detail, like-state and like
	 * requests and passed to the comment, share and comment-list screens. Follow and unfollow send
	 * currentDetailBean.id instead.
	 */
	String id;
	/**
	 * Like state as the server returned it. It is null until the key 4 reply arrives; "0" shows
	 * icon_zan, and any other value, null included, shows icon_zan1.
	 */
	String flag;
	
	/**
	 * Null until the first successful detail reply. Each later detail reply, from pull-down or
	 * from a return from the comment screen, replaces it, while keys 2, 3 and 5 edit its fields in
	 * place.
	 */
	private CurrentDetailBean currentDetailBean;
	
	/**
	 * Binds each field to its view by id. Each cast must match the widget type in the layout, or
	 * findViews throws ClassCastException.
	 */
	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
		
		iv_right_view =  (ImageView) findViewById(R.id.iv_right_view);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_invest = (Button) findViewById(R.id.btn_invest);
		appDownloadUrl = (Button) findViewById(R.id.appDownloadUrl);
		
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		sevenDayYield = (TextView) findViewById(R.id.sevenDayYield);
		netYield = (TextView) findViewById(R.id.netYield);
		issuingAgency = (TextView) findViewById(R.id.issuingAgency);
		dailyLimit = (TextView) findViewById(R.id.dailyLimit);
		withdrawSpeedDesc = (TextView) findViewById(R.id.withdrawSpeedDesc);
		cooperationPartner = (TextView) findViewById(R.id.cooperationPartner);
		financingScaleDesc = (TextView) findViewById(R.id.financingScaleDesc);
		minInvestAmt = (TextView) findViewById(R.id.minInvestAmt);
		openTimeDesc = (TextView) findViewById(R.id.openTimeDesc);
		productName = (TextView) findViewById(R.id.productName);
		highOpinionCount = (TextView) findViewById(R.id.highOpinionCount);
		negativeCount = (TextView) findViewById(R.id.negativeCount);
		lastUpdatedDate = (TextView) findViewById(R.id.lastUpdatedDate);
		evaluationDimensionOne = (TextView) findViewById(R.id.evaluationDimensionOne);
		evaluationDimensionTwo = (TextView) findViewById(R.id.evaluationDimensionTwo);
		evaluationDimensionThr = (TextView) findViewById(R.id.evaluationDimensionThr);
		issuingAgencyUrl = (TextView) findViewById(R.id.issuingAgencyUrl);
		ll_openTimeDesc = (LinearLayout) findViewById(R.id.ll_openTimeDesc);
		ll_xing = (LinearLayout) findViewById(R.id.ll_xing);
		
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		
		iv_show = (ImageView) findViewById(R.id.iv_show);
		start = (ImageView) findViewById(R.id.start);
		lv_commentList = (MyListView) findViewById(R.id.lv_commentList);//评论列表
		tv_show = (TextView) findViewById(R.id.tv_show);
		commentCount = (TextView) findViewById(R.id.commentCount);
		orderShareCount = (TextView) findViewById(R.id.orderShareCount);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_face = (TextView) findViewById(R.id.tv_face);
		tv_order = (TextView) findViewById(R.id.tv_order);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_issuingAgency = (LinearLayout) findViewById(R.id.ll_issuingAgency);
		pulltorefreshscrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview);
	}

	/**
	 * Sends taps on the listed views to onClick and pull gestures to onRefresh.
	 */
	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		iv_right_view.setOnClickListener(this);
		btn_invest.setOnClickListener(this);
		appDownloadUrl.setOnClickListener(this);
		issuingAgencyUrl.setOnClickListener(this);
		start.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		tv_face.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		platformLogoUrl.setOnClickListener(this);
		ll_issuingAgency.setOnClickListener(this);
		pulltorefreshscrollview.setOnRefreshListener(onRefresh);
		//添加点击监听
		lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position and is used directly as an index into
				// listData, so the rows must keep listData's order.
				Intent intent = new Intent(activity,CommentDetailActivity.class);
				intent.putExtra("id", listData.get(arg2).id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Layout resource for this screen; the ids looked up in findViews are expected to come from
	 * it.
	 */
	@Override
	public int getMianLayout() {
		return R.layout.act_current_bao_detail;
	}


	/**
	 * Sets the title and back icon, reads the product id, attaches the adapter and starts the
	 * detail and like-state requests.
	 */
	@Override
	public void init() {
		tv_top_title.setText("产品详情");
		
		iv_back_operate.setImageResource(R.drawable.back);
		
		id = getIntent().getStringExtra("id");
		
		// PULL_FROM_START allows only the pull-down gesture, which reloads the detail through
		// onRefresh.
		pulltorefreshscrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new Comment2Adapter(listData,activity);
        lv_commentList.setAdapter(adapter);
		// A single progress dialog covers both requests below. Every success and error callback
		// calls stopProgressDialog, so whichever reply arrives first closes it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		currentDetail();
		getMySpcomment();
	}
	
	/**
	 * 活期宝详情
	 */
	private void currentDetail() {
		// Builds the detail request. It is sent from init, on pull-down, and after the comment
		// screen returns result code 2.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("id", id);
		// The token is added only when a user is signed in, so guests still get the detail; the
		// reply is parsed under key 0.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("currentDetail"), params, successListener(0), errorListener);
	}
	
	/**
	 * 获取用户点赞状态
	 */
	private void getMySpcomment() {
		// Asks for the user's like state, and the key 4 reply sets flag. Unlike doSpcomment it
		// opens no progress dialog of its own and relies on the one started in init, its only
		// caller.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("id", id);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("getMySpcomment"), params, successListener(4), errorListener);
	}
	
	
	
	/**
	 * 提交用户评价
	 * @param type
	 * 1，笑脸 2，哭脸
	 */
	private void doSpcomment(String type) {
		// The dialog stays open until the key 5 reply or an error closes it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("id", id);
		// type is sent unchanged; the tv_face tap passes "1" or "0", the opposite of flag.
		params.put("type", type);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("doSpcomment"), params, successListener(5), errorListener);
	}
	
	/**
	 * Reads the token without a null check, so the caller must make sure a user is signed in;
	 * onClick checks getUserInfo before calling. The reply is parsed under key 2.
	 */
	private void addCurrent(String productId) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("addCurrent"), params, successListener(2), errorListener);
	}
	
	/**
	 * Same precondition as addCurrent; the reply is parsed under key 3.
	 */
	private void cancelCurrent(String productId) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("cancelCurrent"), params, successListener(3), errorListener);
	}
	
	/**
	 * Pull-down reloads only the detail; the like state is not fetched again.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			currentDetail();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			
		}
	};
	
	/**
	 * Shared by every request. It only closes the dialog and ends the refresh indicator, showing
	 * no message and leaving all fields and views unchanged.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
			pulltorefreshscrollview.onRefreshComplete();
		}
	};
	
	/**
	 * Returns a new listener bound to key. Every reply first closes the dialog, ends the refresh
	 * indicator and logs the raw body, and then the switch picks the parser. A key with no case,
	 * such as 1, does nothing further.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) { 
				mDialogHelper.stopProgressDialog();
				pulltorefreshscrollview.onRefreshComplete();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
				case 0:
						try {
							JSONObject jsonObject=new JSONObject(baseData);
							String errCode=jsonObject.optString("errCode");
							jsonObject.optString("errMsg");
							// A missing or empty errCode means success. Any other code skips all
							// view updates: "0012" opens the login dialog here, while the other
							// keys open LoginActivity for it, and every other code is shown raw in
							// a toast.
							if(TextUtils.isEmpty(errCode))
							{
								Gson gson = new Gson();
								// Maps the whole reply body onto a new CurrentDetailBean,
								// replacing the earlier one, so local edits to isOpptional or
								// highOpinionCount give way to the server's values.
								currentDetailBean = gson.fromJson(baseData, CurrentDetailBean.class);
								
								productName.setText(currentDetailBean.productName);
								highOpinionCount.setText(currentDetailBean.highOpinionCount + "人推荐");
								lastUpdatedDate.setText("最近更新:" + currentDetailBean.lastUpdatedDate);
								commentCount.setText("评论(" + currentDetailBean.commentCount + ")");
								orderShareCount.setText("晒单(" + currentDetailBean.orderShareCount + ")");
								
								// All three evaluation lines use the same rule: null, empty or "0"
								// shows the label with "- -", and any other value is shown after
								// the label.
								if ( ! TextUtils.isEmpty(currentDetailBean.evaluationDimensionOne) && ! "0".equals(currentDetailBean.evaluationDimensionOne)) {
									evaluationDimensionOne.setText("收益水平:" + currentDetailBean.evaluationDimensionOne);
								} else {
									evaluationDimensionOne.setText("收益水平: - -");
								}
								
								if ( ! TextUtils.isEmpty(currentDetailBean.evaluationDimensionTwo) && ! "0".equals(currentDetailBean.evaluationDimensionTwo)) {
									evaluationDimensionTwo.setText("收益稳定:" + currentDetailBean.evaluationDimensionTwo);
								} else {
									evaluationDimensionTwo.setText("收益稳定: - -");
								}
								
								if ( ! TextUtils.isEmpty(currentDetailBean.evaluationDimensionThr) && ! "0".equals(currentDetailBean.evaluationDimensionThr)) {
									evaluationDimensionThr.setText("提现速度:" + currentDetailBean.evaluationDimensionThr);
								} else {
									evaluationDimensionThr.setText("提现速度: - -");
								}
								
								// compositeScore is drawn as stars in ll_xing.
								showStartLevel(currentDetailBean.compositeScore,ll_xing);
								
								// commentList is read from the raw JSON, not from the bean. A
								// missing key gives empty text and leaves the list and tv_show as
								// they were, while an empty JSON array passes this test and
								// reaches the size check below.
								if ( ! TextUtils.isEmpty(jsonObject.optString("commentList"))) {
									//解析评论和晒单
									Type type = new TypeToken<List<CommentBean>>(){}.getType();
									List<CommentBean> data=gson.fromJson(jsonObject.optString("commentList"), type);
									// An empty list leaves the previous comments in place and
									// shows tv_show. A non-empty list hides tv_show again.
									if (data.size() > 0) {
										tv_show.setVisibility(View.GONE);
										listData.clear();
										listData.addAll(data);
							        } else {
							        	tv_show.setVisibility(View.VISIBLE);
							        }
									adapter.notifyDataSetChanged();
								}
								
								// iv_show is hidden only when both counts are exactly "0"; null or
								// any other text shows it. The ll_comment tap applies the same
								// test.
								if ("0".equals(currentDetailBean.commentCount) && "0".equals(currentDetailBean.orderShareCount)) {
									iv_show.setVisibility(View.GONE);
								} else {
									iv_show.setVisibility(View.VISIBLE);
								}
								
								// Only "N" shows the add icon. "Y", null or any other value shows
								// the reduce icon, and a tap on start then sends unfollow.
								if ("N".equals(currentDetailBean.isOpptional)) {
									start.setImageResource(R.drawable.icon_add);
								} else {
									start.setImageResource(R.drawable.icon_reduce);
								}
								
								//七日年化收益率
								if (TextUtils.isEmpty(currentDetailBean.sevenDayYield)) {
									sevenDayYield.setText("- -");
								} else {
									// Only this yield gets a "%" suffix, and minInvestAmt below
									// gets a "¥" prefix. The other fields show the server text
									// unchanged, and each shows "- -" when empty.
									sevenDayYield.setText(currentDetailBean.sevenDayYield + "%");
								}
								
								// 日利率
								if (TextUtils.isEmpty(currentDetailBean.netYield)) {
									netYield.setText("- -");
								} else {
									netYield.setText(currentDetailBean.netYield);
								}
								
								// 发行方
								if (TextUtils.isEmpty(currentDetailBean.issuingAgency)) {
									issuingAgency.setText("- -");
								} else {
									issuingAgency.setText(currentDetailBean.issuingAgency);
								}
								
								// 日累计购买上限
								if (TextUtils.isEmpty(currentDetailBean.dailyLimit)) {
									dailyLimit.setText("- -");
								} else {
									dailyLimit.setText(currentDetailBean.dailyLimit);
								}
								
								// 赎回实时到账
								if (TextUtils.isEmpty(currentDetailBean.withdrawSpeedDesc)) {
									withdrawSpeedDesc.setText("- -");
								} else {
									withdrawSpeedDesc.setText(currentDetailBean.withdrawSpeedDesc);
								}
								
								// 合作方
								if (TextUtils.isEmpty(currentDetailBean.cooperationPartner)) {
									cooperationPartner.setText("- -");
								} else {
									cooperationPartner.setText(currentDetailBean.cooperationPartner);
								}
								
								// 累计收益
								if (TextUtils.isEmpty(currentDetailBean.financingScaleDesc)) {
									financingScaleDesc.setText("- -");
								} else {
									financingScaleDesc.setText(currentDetailBean.financingScaleDesc);
								}
								
								// 最小投资金额
								if (TextUtils.isEmpty(currentDetailBean.minInvestAmt)) {
									minInvestAmt.setText("- -");
								} else {
									minInvestAmt.setText("¥" + currentDetailBean.minInvestAmt);
								}
								
								// ll_show is visible when at least one of productDetailUrl and
								// appDownloadUrl is present; the download button is hidden
								// separately below when its own URL is empty.
								if (TextUtils.isEmpty(currentDetailBean.productDetailUrl) && TextUtils.isEmpty(currentDetailBean.appDownloadUrl)) {
									ll_show.setVisibility(View.GONE);
								} else {
									ll_show.setVisibility(View.VISIBLE);
								}
								
								// btn_invest visibility is set only when currentFundCode is empty.
								// With a fund code the button keeps its current visibility, and
								// the tap handler chooses the target by fundStatus.
								if (TextUtils.isEmpty(currentDetailBean.currentFundCode)) {//为空没有基金跳详情
									if (TextUtils.isEmpty(currentDetailBean.productDetailUrl)) {
										btn_invest.setVisibility(View.GONE);
									} else {
										btn_invest.setVisibility(View.VISIBLE); 
									}
								}
								
								// 开放时间
								if (TextUtils.isEmpty(currentDetailBean.openTimeDesc)) {
									// Unlike the fields above, an empty openTimeDesc hides its
									// whole row instead of showing "- -".
									ll_openTimeDesc.setVisibility(View.GONE);
								} else {
									ll_openTimeDesc.setVisibility(View.VISIBLE);
									openTimeDesc.setText(currentDetailBean.openTimeDesc);
								}
								
								if (TextUtils.isEmpty(currentDetailBean.appDownloadUrl)) {
									appDownloadUrl.setVisibility(View.GONE);
								} else {
									appDownloadUrl.setVisibility(View.VISIBLE);
								}
								
								// The issuer link is shown only when its URL is present; a tap
								// opens it through ACTION_VIEW.
								if (TextUtils.isEmpty(currentDetailBean.issuingAgencyUrl)) {
									issuingAgencyUrl.setVisibility(View.GONE);
								} else {
									issuingAgencyUrl.setVisibility(View.VISIBLE);
								}
								
								// 平台logo
								if ( ! TextUtils.isEmpty(currentDetailBean.platformLogoUrl)) {
									// The logo loads only when a URL is present; otherwise the
									// image view keeps what it already shows.
									ImageLoader.getInstance().displayImage(
											currentDetailBean.platformLogoUrl, platformLogoUrl,
											App.getInstance().getOptions2());
								}
								
								// Posted so the scroll runs after this callback has finished
								// changing the text and the list, bringing the inner ScrollView
								// back to the top.
								lv_commentList.post(new Runnable() {  
									  
					                @Override  
					                public void run() {  
					                	((ScrollView) pulltorefreshscrollview.getRefreshableView()).smoothScrollTo(0, 0); 
					                }  
					            });  
								
							}
							else{					
								if ("0012".equals(errCode)) {
									AlertDialogUtils.createLoginDialog(activity);
								} else {
									Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
								}
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					break;
				case 2: //添加自选
					try {
						JSONObject json = new JSONObject(baseData);					
						json.optString("flag");
						String  errCode = json.optString("errCode");
						if(TextUtils.isEmpty(errCode)){
							// Success needs an empty errCode and flag "S". Any other flag does
							// nothing and shows no toast, and the detail is not reloaded.
							if("S".equals(json.optString("flag"))){
								Toast.makeText(activity, "添加自选成功", Toast.LENGTH_SHORT).show();
								// Keeps isOpptional in step with the icon, so the next tap on
								// start sends unfollow.
								currentDetailBean.isOpptional = "Y";
								start.setImageResource(R.drawable.icon_reduce);
							}
						}else{					
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3: //删除自选
					try {
						JSONObject json = new JSONObject(baseData);					
						json.optString("flag");
						String  errCode = json.optString("errCode");
						if(TextUtils.isEmpty(errCode)){
							if("S".equals(json.optString("flag"))){
								Toast.makeText(activity, "删除自选成功", Toast.LENGTH_SHORT).show();
								// Mirrors the follow case, so the next tap on start sends follow
								// again.
								currentDetailBean.isOpptional = "N";
								start.setImageResource(R.drawable.icon_add);
							}
						}else{					
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4: //获取用户点赞状态
					try {
						JSONObject json = new JSONObject(baseData);					
						// This response sets flag. Taps on tv_face send its opposite and case 5
						// flips it on success, so it must be loaded before the user taps.
						flag = json.optString("flag");
						String  errCode = json.optString("errCode");
						if(TextUtils.isEmpty(errCode)){
							// Same errCode rule as the other keys, though flag is stored above
							// even when errCode is set.
							if("0".equals(flag)){
								tv_face.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_zan),null,null);
							}else{
								tv_face.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_zan1),null,null);
							}
						}else{					
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5: //好评或差评
					try {
						JSONObject json = new JSONObject(baseData);					
						String  errCode = json.optString("errCode");
						if(TextUtils.isEmpty(errCode)){
							// flag is flipped here to the state the tv_face click sent. So
							// "0" here means the like was just withdrawn and the count drops by
							// one, and any other value adds one. highOpinionCount must hold
							// integer text or parseInt throws.
							flag = "0".equals(flag) ? "1" : "0";
							if("0".equals(flag)){
								currentDetailBean.highOpinionCount = (Integer.parseInt(currentDetailBean.highOpinionCount)-1)+"";
								tv_face.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_zan),null,null);
								highOpinionCount.setText(currentDetailBean.highOpinionCount + "人推荐");
							}else{
								currentDetailBean.highOpinionCount = (Integer.parseInt(currentDetailBean.highOpinionCount)+1)+"";
								tv_face.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_zan1),null,null);
								highOpinionCount.setText(currentDetailBean.highOpinionCount + "人推荐");
							}
						}else{					
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,LoginActivity.class));
							} else {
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

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start: //添加自选
			// Only a successful detail response sets currentDetailBean. Every case that reads it
			// ignores taps until it is set.
			if (currentDetailBean == null) {
				break;
			}
			// Guests are sent to LoginActivity and no request is made.
			if (App.getInstance().getUserInfo() != null) {
				// isOpptional and the icon change only when a reply carries flag "S". A second
				// tap before the reply therefore sends the same request again.
				if ("N".equals(currentDetailBean.isOpptional)) { //添加
					addCurrent(currentDetailBean.id);
				} else { //删除
					cancelCurrent(currentDetailBean.id);
				}
			} else {
				startActivity(new Intent(activity,LoginActivity.class));
			}
			
			break;
		case R.id.btn_invest://立即投资
			if (currentDetailBean == null) {
				break;
			}
			// With a fund code and fundStatus "0", FundDetailActivity opens for that fund code.
			// With a fund code and any other status, or with no fund code, productDetailUrl opens
			// in FinanceWebViewActivity when present; otherwise the tap does nothing.
			if (!TextUtils.isEmpty(currentDetailBean.currentFundCode)) {//如果有基金跳基金详情
				if ("0".equals(currentDetailBean.fundStatus)) {
                	Intent intent=new Intent(activity,FundDetailActivity.class);
        			intent.putExtra("fundCode", currentDetailBean.currentFundCode);
        			startActivity(intent);
				} else {
					if ( ! TextUtils.isEmpty(currentDetailBean.productDetailUrl)) {
						Intent intent = new Intent(activity, FinanceWebViewActivity.class);
			            intent.putExtra("pageUrl", currentDetailBean.productDetailUrl);
			            startActivity(intent);
					}
				}
			} else {
				if ( ! TextUtils.isEmpty(currentDetailBean.productDetailUrl)) {
					Intent intent = new Intent(activity, FinanceWebViewActivity.class);
		            intent.putExtra("pageUrl", currentDetailBean.productDetailUrl);
		            startActivity(intent);
				}
			}
			
			break;
		case R.id.tv_comment://评论
			Intent intent2 = new Intent(activity,CommentActivity.class);
			intent2.putExtra("id", id);
			intent2.putExtra("type", "addCurrentComment");
			intent2.putExtra("flag", "current");
			// Request code 1 pairs with onActivityResult, which reloads the detail when this
			// screen returns result code 2.
			startActivityForResult(intent2, 1);
			break;
		case R.id.platformLogoUrl: //平台详情
			// The logo and the issuer row both open the same platform page by platformId; an empty
			// platformId ignores the tap.
			if (currentDetailBean != null && ! TextUtils.isEmpty(currentDetailBean.platformId)) {
				Intent platform = new Intent(activity,PlatformDetailActivity.class);
				platform.putExtra("platformId", currentDetailBean.platformId);
				startActivity(platform);
			}
			break;
		case R.id.ll_issuingAgency://发型方点击
			if (currentDetailBean != null && ! TextUtils.isEmpty(currentDetailBean.platformId)) {
				//跳转详情页平台
				Intent platform = new Intent(activity,PlatformDetailActivity.class);
				platform.putExtra("platformId", currentDetailBean.platformId);
				startActivity(platform);
			}
			break;
		case R.id.issuingAgencyUrl:
			Uri uri = Uri.parse(currentDetailBean.issuingAgencyUrl);   
			// Hands the issuer URL to whichever app handles ACTION_VIEW for it.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
			startActivity(intent);
			break;
		case R.id.appDownloadUrl: //下载
			if (currentDetailBean != null && currentDetailBean.appDownloadUrl.contains("pkgname=")) {
				// The package name is all text after "pkgname=" in the URL, so
				// "a?pkgname=com.a.b" gives "com.a.b". A URL without "pkgname=" does nothing on
				// click.
				String packName = currentDetailBean.appDownloadUrl.substring(currentDetailBean.appDownloadUrl.indexOf("pkgname=") + "pkgname=".length());
				ActivityUtils.startApp(activity, packName, currentDetailBean.appDownloadUrl);
			}
			
			break;
		case R.id.ll_comment://评论列表
			if (currentDetailBean == null) {
				break;
			}
			// When both counts are "0" a toast says there is nothing to show. Otherwise
			// UserOptActivity opens with this product id and the endpoint names for its comments
			// and shares.
			if ( "0".equals(currentDetailBean.commentCount) && "0".equals(currentDetailBean.orderShareCount)) {
				showToast("暂无内容");
			} else {
				Intent intent3 = new Intent(activity,UserOptActivity.class);
				intent3.putExtra("id", id);
				intent3.putExtra("type", "commentCurrentList");
				intent3.putExtra("shareListUrl", "currentShareList");
				startActivity(intent3);
			}
			
			break;
		case R.id.tv_face://点赞
			// The request carries the opposite of flag, and case 5 flips flag to that value once
			// the server accepts it. If the like status has not arrived yet, flag is null and the
			// first tap sends "0".
			if("0".equals(flag)){
				doSpcomment("1");
			} else {
				doSpcomment("0");
			}
			break;
		case R.id.tv_order://晒单
			// Passes the endpoint names for loading and submitting shares together with the
			// product id; "1" is passed as type unchanged.
			Intent order = new Intent(activity,ShareOrderActivity.class);
			order.putExtra("getUrl", "currentGotoShare"); //获取晒单
			order.putExtra("submitUrl", "currentSubmitShare"); //提交晒单
			order.putExtra("type", "1");
			order.putExtra("productId", id);
			startActivity(order);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.tv_pingtai://平台测评
			startActivity(new Intent(activity,PingTaiActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 星级的显示
	 * 
	 * @param starLevel
	 * @param ll
	 */
	public void showStartLevel(String starLevel, LinearLayout ll) {
		
		// A null, empty or "0" score sets every child to the empty star and returns early. Each
		// child is cast to ImageView, so ll must hold only ImageViews.
		if (TextUtils.isEmpty(starLevel) || "0".equals(starLevel)) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
			return;
		}
		// The score is on a ten-point scale and is halved to five stars, so "7" gives 3.5: three
		// full stars, one half star and one empty star. Null, "" and "0" are caught above, and
		// text that does not parse as a float shows empty stars.
		float xings;
		try {
			xings = Float.parseFloat(starLevel) / 2;
		} catch (NumberFormatException e) {
			xings = 0;
		}

		// Each child i is checked against the star count xings: it is full when xings is at least
		// i+1, half when xings is exactly i+0.5, and empty otherwise. A score above ten fills
		// every star.
		for (int i = 0; i < ll.getChildCount(); i++) {
			ImageView imageView = (ImageView) ll.getChildAt(i);

			if (i < xings) {
				// The half star needs an exact float difference of 0.5. Halving an odd whole score
				// such as "7" or "9" gives an exact .5, so that holds for those scores.
				if (0.5 == xings - i) {
					// 半星
					imageView.setImageResource(R.drawable.icon_xing2);
				} else if (xings < i + 1) {
					// Fractions other than .5 fall here and show an empty star. "7.4" gives 3.7:
					// at i=3, i is below xings, 3.7-3 is not 0.5 and 3.7 is below 4, so that star
					// is empty, leaving three full stars and the rest empty.
					imageView.setImageResource(R.drawable.icon_xing3);
				} else {
					// 实心
					imageView.setImageResource(R.drawable.icon_xing1);
				}
			} else {
				// 默认就是空心
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		}

	}
	
	public void createDialog(final String flag) {
		final CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog_style, R.layout.face_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		
		TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
		TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
		ImageView iv_smilie = (ImageView) dialog.findViewById(R.id.iv_smilie);
		ImageView iv_cry = (ImageView) dialog.findViewById(R.id.iv_cry);
		LinearLayout ll_smilie = (LinearLayout) dialog.findViewById(R.id.ll_smilie);
		LinearLayout ll_cry = (LinearLayout) dialog.findViewById(R.id.ll_cry);
		
		if ("0".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry1);
			iv_smilie.setImageResource(R.drawable.icon_smilie1);
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_gray));
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
		} else if ("1".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry1);
			iv_smilie.setImageResource(R.drawable.icon_smilie2);
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_gray));
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_red));
		} else if ("2".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry2);
			iv_smilie.setImageResource(R.drawable.icon_smilie1);
			tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_blue));
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
		}
		
		ll_cry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!"2".equals(flag)) {
					doSpcomment("2");
				}
			}
		});
		
		ll_smilie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (!"1".equals(flag)) {
					doSpcomment("1");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the comment screen (request 1) with result code 2 reloads the detail,
		// and the like state is not fetched again. Any other result is ignored.
		if (requestCode == 1 && resultCode == 2) {
			currentDetail();
		}
	}
	
}
