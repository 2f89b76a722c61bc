/*
 * Shows one shared order and its comments, and lets the user comment on it, open the product, view
 * its image full screen and add or remove the product from their picks. init reads the id and a
 * keyboard flag from the Intent, starts a progress dialog and calls orderShareDetail. Every
 * request goes through HttpVolleyRequest with successListener(key), where the key picks the
 * parsing branch, and failures go to the shared errorListener. The detail response fills
 * orderBean, which the product, image and pick click handlers read afterwards. The page and
 * fundCode fields are shared between the pull-to-refresh listener, the request builders and the
 * responses.
 */
package com.soldazo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.soldazo.base.Base2Activity;
import com.soldazo.bean.CommentBean;
import com.soldazo.bean.OrderBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.SystemBarTintManager;
import com.soldazo.utils.Tools;
import com.soldazo.views.CircleImageView;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.CustomNetworkImageView;
import com.soldazo.views.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull down reloads the whole detail, pull up appends comment pages, and a successful new comment
 * reloads the detail from page 1.
 */
public class OrderDetaiActivity extends Base2Activity implements View.OnClickListener {
	private ImageView iv_back_operate, start, imgUrl;
	private TextView tv_comment,replyCount,tv_top_title,publishDate,userName,productName,
	tv_productType,tv_productType2,sevenDayYield,netWorth,investmentDate,investmentAmtRangeDesc,tv_desc;
	private EditText et_content;
	Button btn_send;
	/**
	 * Toggled on each tap of tv_spread; true means the content text is animated to its full
	 * height.
	 */
	boolean isExpand;
	CircleImageView userLogoUrl;
	private LinearLayout ll_show;
	private TextView contentText,tv_spread;
	PullToRefreshScrollView pulltorefreshscrollview;
	private MyListView lv_commentList;
	private Comment2Adapter adapter;
	
	/**
	 * id comes from the launching Intent; fundCode stays null until a detail response for a
	 * currency fund sets it, and from then on comment requests send fundCode instead of id.
	 */
	private String id,content,fundCode;
	private List<CommentBean> listData = new ArrayList<CommentBean>();
	/**
	 * page is 1-based and moves with the pull gestures; size is the fixed page length sent with
	 * every comment-list request.
	 */
	private int page = 1,size=30;
	
	/**
	 * Set only by a successful detail response.
	 */
	OrderBean orderBean;
	/**
	 * Read from the Intent; when true, a successful detail load focuses the comment box and opens
	 * the keyboard. A pull-down refresh clears it.
	 */
	boolean flag;
	
	InputMethodManager imm;
	
	
	//下拉刷新、上拉加载更多
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Restarting at page 1 lets the detail response's embedded comment list replace the
			// current list. Clearing flag stops the refresh from opening the keyboard again.
			page = 1;
			flag = false;
			orderShareDetail();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Page is advanced before the request, so commentList sends the next page number;
			// a failed request steps it back.
			page++;
			commentList("orderCommentList");
		}
	};

	private void setTranslucentStatus() {
	    // FLAG_TRANSLUCENT_STATUS exists only from API 19. The tint manager is set up on every
	    // version and colours the area behind the status bar.
	    if (Build.VERSION.SDK_INT >= 19) {
	        Window win = getWindow();
	        WindowManager.LayoutParams winParams = win.getAttributes();
	        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	        winParams.flags |= bits;
	        win.setAttributes(winParams);
	    }
	    SystemBarTintManager tintManager = new SystemBarTintManager(this);
	    tintManager.setStatusBarTintEnabled(true);
	    tintManager.setStatusBarTintResource(R.color.statusbar_general_color);
	}
	@Override
	public int getMianLayout() {
		// The status bar is set up whenever the layout id is requested, so it is in place before
		// the content is shown.
		setTranslucentStatus();
		return R.layout.act_order_detail;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		start = (ImageView) findViewById(R.id.start);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		replyCount = (TextView) findViewById(R.id.replyCount);
		lv_commentList = (MyListView) findViewById(R.id.lv_commentList);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		
		pulltorefreshscrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview);
		contentText = (TextView) findViewById(R.id.contentText);
		et_content = (EditText) findViewById(R.id.et_content);
		
		productName = (TextView) findViewById(R.id.productName);
		userName = (TextView) findViewById(R.id.userName);
		publishDate = (TextView) findViewById(R.id.publishDate);
		tv_productType = (TextView) findViewById(R.id.tv_productType);
		tv_productType2 = (TextView) findViewById(R.id.tv_productType2);
		sevenDayYield = (TextView) findViewById(R.id.sevenDayYield);
		netWorth = (TextView) findViewById(R.id.netWorth);
		btn_send = (Button) findViewById(R.id.btn_send);
		investmentDate = (TextView) findViewById(R.id.investmentDate);
		investmentAmtRangeDesc = (TextView) findViewById(R.id.investmentAmtRangeDesc);
		tv_spread = (TextView) findViewById(R.id.tv_spread);
		imgUrl = (ImageView) findViewById(R.id.imgUrl);
		userLogoUrl = (CircleImageView) findViewById(R.id.userLogoUrl);
		// Sets the avatar's default image; the detail response swaps in the user's own image only
		// when userLogoUrl is non-empty.
		userLogoUrl.setDefaultImagId(R.drawable.yhmz);
	}

	@Override
	public void init() {
		tv_top_title.setText("晒单详情");
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		
		//设置上拉刷新、下拉加载更多
		pulltorefreshscrollview.setMode(PullToRefreshBase.Mode.BOTH);
		
		
		id = getIntent().getStringExtra("id");
		flag = getIntent().getBooleanExtra("flag", false);
		
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");

		// The adapter wraps listData itself, so each later clear or addAll on that list must be
		// followed by notifyDataSetChanged to show up.
		adapter = new Comment2Adapter(listData, activity);
		adapter.setShow(true);
		lv_commentList.setAdapter(adapter);
		
		orderShareDetail();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		start.setOnClickListener(this);
		imgUrl.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		tv_spread.setOnClickListener(this);
		productName.setOnClickListener(this);
		
		pulltorefreshscrollview.setOnRefreshListener(onRefresh);
		lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(activity, CommentDetailActivity.class);
				// position indexes listData directly, which matches the adapter because both share
				// the same list.
				it.putExtra("id", listData.get(position).id);
				it.putExtra("flagStart", true);
				startActivity(it);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.imgUrl:
			createBig();
			break;
		case R.id.tv_comment:
			// Makes the EditText focusable before requesting focus, so the keyboard opens on the
			// comment box.
			et_content.setFocusable(true);     
			et_content.setFocusableInTouchMode(true);     
			et_content.requestFocus();    
			imm.showSoftInput(et_content, 0); 
			break;
		case R.id.btn_send:
			// Empty input and input with emoji are rejected before any request is sent.
			content = et_content.getText().toString();
			if(TextUtils.isEmpty(content)){
				showToast("请输入评论内容");
				return;
			}
			if(Tools.containsEmoji(content)){
				showToast("不支持输入Emoji表情符号");
				return;
			}
				
    		// The text is wrapped as {"contentText": ...}, and addComment sends that JSON string
    		// as the commentInfo parameter.
    		JSONObject jsonObject = new JSONObject();
    		try {
    			jsonObject.put("contentText", content);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
			addComment("addOrderComment",jsonObject.toString());
			break;
		case R.id.ll_comment:
			Intent intent3 = new Intent(activity, CommentListActivity.class);
			intent3.putExtra("id", id);
			intent3.putExtra("type", "orderCommentList");
			if("4".equals(orderBean.productType)){
				intent3.putExtra("fundCode", orderBean.productCode);
			}
			startActivity(intent3);
			break;
		case R.id.productName:
			// 3代表活期宝，4代表基金，5代表P2P
			if("3".equals(orderBean.productType)){
				Intent intent4 = new Intent(activity, CurrentBaoDetailActivity.class);
				intent4.putExtra("id", orderBean.productId);
				activity.startActivity(intent4);
			}else if("5".equals(orderBean.productType)){
				Intent intent4 = new Intent(activity, P2PDetailActivity.class);
				intent4.putExtra("projectId", orderBean.productId);
				activity.startActivity(intent4);
			}else{
				Intent intent2 = new Intent(activity, FundDetailActivity.class);
				intent2.putExtra("fundCode", orderBean.productCode);
				activity.startActivity(intent2);
			}
			break;
		case R.id.start:
			// The local flag and the icon change together, only when the server answers "S". Any
			// value other than "N", null included, counts as already added.
			if(App.getInstance().getUserInfo() != null){
				if("N".equals(orderBean.isOpptional)){
					addOpt();
				}else{
					cancelOpt();
				}
			}else{
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.tv_spread:
			// On expand, the target height is lineHeight times lineCount; on collapse it is two
			// lines. Example: lineHeight 40, 6 lines and a current height of 80 give diffValue
			// 160, so expanding animates from 80 to 240, and collapsing from 240 gives 80 minus
			// 240, which is -160.
			isExpand = !isExpand ? true : false;
            //清除动画
            contentText.clearAnimation();
            //得到当前高度
            final int startValue = contentText.getHeight();
            //需要变化的高度
            final int diffValue;
            //需要执行的动画时间
            int staticTime = 350;
            if (isExpand) {//如果是展开
            	diffValue = contentText.getLineHeight() * contentText.getLineCount() - startValue;
            	tv_spread.setText("收起");
            }else{//如果是收缩
            	diffValue = contentText.getLineHeight() * 2 - startValue;
            	tv_spread.setText("全文");
            }
            
            //高度渐变动画
            Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						// Sets the height on every frame, interpolating linearly from startValue
						// to startValue plus diffValue over 350 ms.
						contentText.setHeight((int) (startValue + diffValue * interpolatedTime));
					}
			};
			
            animation.setDuration(staticTime);
            contentText.startAnimation(animation);
			break;
		default:
			break;
		}
	}
	
	//添加自选
	private void addOpt() {
		// Type 4 posts productCode as fundCode to the fund endpoint. Types 3 and 5 post productId
		// as id to their own endpoints. The token assumes the login check in onClick has already
		// passed.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		
		String url = null;
		if("4".equals(orderBean.productType)){
			params.put("fundCode", orderBean.productCode);
			url = URLs.getTransPath("addOptFund");
		}else{
			if("3".equals(orderBean.productType)){
				params.put("id", orderBean.productId);
				url = URLs.getTransPath("addCurrent");
			}else if("5".equals(orderBean.productType)){
				params.put("id", orderBean.productId);
				url = URLs.getTransPath("addPtp");
			}
		}
		// Key 2 marks the product as picked and switches the icon, but only if the reply's flag is
		// "S".
		request.HttpVolleyRequestStringPost(url, params, successListener(2), errorListener);
	}
		
	//删除自选
	private void cancelOpt() {
		// Builds the parameters the same way as addOpt, with the matching removal endpoints. Key 3
		// marks the product as not picked.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		
		String url = null;
		if("4".equals(orderBean.productType)){
			params.put("fundCode", orderBean.productCode);
			url = URLs.getTransPath("cancelOptFund");
		}else{
			if("3".equals(orderBean.productType)){
				params.put("id", orderBean.productId);
				url = URLs.getTransPath("cancelCurrent");
			}else if("5".equals(orderBean.productType)){
				params.put("id", orderBean.productId);
				url = URLs.getTransPath("removePtp");
			}
		}
		request.HttpVolleyRequestStringPost(url, params, successListener(3), errorListener);
	}
	
	
	
	/**
	 *  晒单详情
	 */
	private void orderShareDetail(){
		// The token is added only for a logged-in user, so anonymous users can still load the
		// detail. Key 0 fills orderBean and the whole header.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		
		params.put("id", id);
		if(App.getInstance().getUserInfo() != null){
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("orderShareDetail"), params, successListener(0), errorListener);
	}
	
	/**
	 *  评论列表
	 */
	private void commentList(String type){
		// Sends the shared page and size. The id or fundCode choice matches addComment, so both
		// requests target the same comment thread.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		
		if(App.getInstance().getUserInfo() != null){
			params.put("token", App.getInstance().getUserInfo().token);
		}
		if(TextUtils.isEmpty(fundCode)){
			params.put("id", id);
		}else{
			params.put("fundCode", fundCode);
		}
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		request.HttpVolleyRequestString(URLs.getTransPath(type), params, successListener(1), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the page++ from the pull-up so the same page is asked for again next
				// time. Page 1 is never decremented, so page stays at least 1.
				if(page > 1){
					page--;
				}
				errorListener.onErrorResponse(error);
			}
		});
	}
	
	/**
	 *  发表理财晒单评论
	 */
	private void addComment(String type,String content){
		// The content parameter is the JSON string from btn_send, not the content field.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		
		if(App.getInstance().getUserInfo() != null){
			params.put("token", App.getInstance().getUserInfo().token);
		}
		params.put("commentInfo", content);
		if(TextUtils.isEmpty(fundCode)){
			params.put("id", id);
		}else{
			params.put("fundCode", fundCode);
		}
		request.HttpVolleyRequestString(URLs.getTransPath(type), params, successListener(4), errorListener);
	}
	
	
	/**
	 * Shared failure path: it only stops the progress dialog and the refresh indicator and shows
	 * nothing to the user.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
			pulltorefreshscrollview.onRefreshComplete();	//刷新结束
		}
	};
	
	/**
	 * key chooses how the body is parsed: 0 detail, 1 comment page, 2 add pick, 3 remove pick, 4
	 * new comment. An empty errCode means success. "0012" opens the login dialog, and any other
	 * code is shown raw in a toast.
	 */
	private Response.Listener<String> successListener(final int key){
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				// Runs before the body is parsed, so the spinner and pull indicator stop even when
				// parsing throws.
				mDialogHelper.stopProgressDialog();
				pulltorefreshscrollview.onRefreshComplete();//刷新结束
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0://晒单详情
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						if (errCode.length() == 0) {
							Gson gson = new Gson();
							// The whole response body maps onto OrderBean, while commentList is
							// read separately from the same JSON below.
							orderBean = gson.fromJson(baseData, OrderBean.class);
							if(!TextUtils.isEmpty(orderBean.contentText)){
								contentText.setText(orderBean.contentText);
								contentText.setVisibility(View.VISIBLE);
							}else{
								// With no text, both the text and ll_show are hidden.
								contentText.setVisibility(View.GONE);
								ll_show.setVisibility(View.GONE);
							}
							replyCount.setText(orderBean.commentCount+"评论");
							//格式化时间
							try {
								// Parses the server time and reformats it through Tools.showTime.
								// If parsing fails, the exception is swallowed and the previous
								// date text stays.
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								publishDate.setText(Tools.showTime(df.parse(orderBean.publishDate), "yyyy-MM-dd HH:mm:ss"));
							} catch (Exception e) {
							}
							userName.setText(orderBean.userName);
							productName.setText(orderBean.productName);
							investmentDate.setText(orderBean.investmentDate);
							investmentAmtRangeDesc.setText(orderBean.investmentAmtRangeDesc);
							if(!TextUtils.isEmpty(orderBean.userLogoUrl)){
								userLogoUrl.setImageUrl(orderBean.userLogoUrl, App.getInstance().mImageLoader);
							}
							if(!TextUtils.isEmpty(orderBean.imgUrl)){
								ImageLoader.getInstance().displayImage(orderBean.imgUrl, imgUrl,App.getInstance().getOptions2());
								imgUrl.setVisibility(View.VISIBLE);
							}else{
								imgUrl.setVisibility(View.GONE);
							}
							
							//3代表活期宝，4代表基金，5代表P2P
							if("3".equals(orderBean.productType)){
								tv_productType.setText("七日年化:");
								tv_productType2.setText("万份收益:");
								tv_productType2.setVisibility(View.VISIBLE);
								netWorth.setVisibility(View.VISIBLE);
								
								// An empty value or the exact string "0" shows "--". "0.00" would
								// not match and is shown as is.
								if(TextUtils.isEmpty(orderBean.sevenDayYield) || "0".equals(orderBean.sevenDayYield)){//七日年化收益
									sevenDayYield.setText("--");
								}else{
									sevenDayYield.setText(orderBean.sevenDayYield + "%");
								}
								
								if(TextUtils.isEmpty(orderBean.netWorth) || "0".equals(orderBean.netWorth)){//万份收益
									netWorth.setText("--");
								}else{
									netWorth.setText(orderBean.netWorth);
								}
								tv_desc.setText("活期");
								
							}else if("5".equals(orderBean.productType)){
								tv_productType.setText("年化收益:");
								tv_productType2.setText("投资期限:");
								tv_productType2.setVisibility(View.VISIBLE);
								netWorth.setVisibility(View.VISIBLE);
								
								// For P2P, netWorth holds the annual rate and goes into the
								// sevenDayYield view with a percent sign, while the second slot
								// shows investmentMaturity.
								if(TextUtils.isEmpty(orderBean.netWorth) || "0".equals(orderBean.netWorth)){//年化预期收益率（%）
									sevenDayYield.setText("--");
								}else{
									sevenDayYield.setText(orderBean.netWorth+ "%");
								}
								netWorth.setText(orderBean.investmentMaturity);
								tv_desc.setText("p2p");
								
							}else if("4".equals(orderBean.productType)){
								tv_desc.setText("基金");
								
								//货币型基金显示七日年化和万份收益，非货币型基金显示成交净值
								if("Y".equals(orderBean.currencyFlag)){
									tv_productType.setText("七日年化:");
									tv_productType2.setText("万份收益:");
									tv_productType2.setVisibility(View.VISIBLE);
									netWorth.setVisibility(View.VISIBLE);
			
									fundCode = orderBean.productCode;
									
									if(TextUtils.isEmpty(orderBean.sevenDayYield) || "0".equals(orderBean.sevenDayYield)){//七日年化收益
										sevenDayYield.setText("--");
									}else{
										sevenDayYield.setText(orderBean.sevenDayYield+ "%");
									}
									
									if(TextUtils.isEmpty(orderBean.netWorth) || "0".equals(orderBean.netWorth)){//万份收益
										netWorth.setText("--");
									}else{
										netWorth.setText(orderBean.netWorth);
									}
								}else{
									tv_productType.setText("成交净值:");
									tv_productType2.setVisibility(View.GONE);
									netWorth.setVisibility(View.GONE);
									if(TextUtils.isEmpty(orderBean.netWorth) || "0".equals(orderBean.netWorth)){//成交净值
										sevenDayYield.setText("--");
									}else{
										sevenDayYield.setText(orderBean.netWorth);
									}
								}
								
							}
							
							
							// The comment list arrives embedded in the detail. A non-empty array
							// replaces listData. An empty array leaves the earlier entries in
							// place.
							if(!TextUtils.isEmpty(jsonObject.optString("commentList"))){
								List<CommentBean> data = gson.fromJson(jsonObject.optString("commentList"), new TypeToken<List<CommentBean>>() {}.getType());
								if(data.size() > 0){
									//处理数据
									listData.clear();
									listData.addAll(data);
								}
								adapter.notifyDataSetChanged();
							}
							
							// Only "N" shows the add icon. Any other value, null included, shows
							// the remove icon, matching the choice in onClick.
							if("N".equals(orderBean.isOpptional)){
								start.setImageResource(R.drawable.icon_add);
							}else{
								start.setImageResource(R.drawable.icon_reduce);
							}
							
							//解决获取到焦点滚到中部 
							lv_commentList.post(new Runnable() {
								@Override
								public void run() {
									pulltorefreshscrollview.getRefreshableView()
									.scrollTo(0, 0);
								}
							});
							
							if(flag){
								et_content.setFocusable(true);     
								et_content.setFocusableInTouchMode(true);     
								et_content.requestFocus();    
								// Focus is requested now, but the keyboard is shown 500 ms later
								// from a one-shot Timer that cancels itself after it runs.
								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										imm.showSoftInput(et_content, 0); 		
										timer.cancel();
									}
								}, 500);
							}
						} else {
							if("0012".equals(errCode)){
	    						AlertDialogUtils.createLoginDialog(activity);
	    					}else{
	    						Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
	    					}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
					
				case 1://评论列表
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						if (errCode.length() == 0) {
							if(!TextUtils.isEmpty(jsonObject.optString("resultlist"))){
								Gson gson = new Gson();
								List<CommentBean> datas = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<CommentBean>>() {}.getType());
								// Page 1 replaces the list and later pages append to it. A page
								// with no items shows a toast but leaves page advanced, so the
								// next pull asks for the page after it.
								if(page == 1){
									listData.clear();
								}
								if(datas.size() > 0){
									//处理数据
									listData.addAll(datas);
								}else{
									showToast("没有更多内容");
								}
								adapter.notifyDataSetChanged();
								
							}
						} else {
							if("0012".equals(errCode)){
	    						AlertDialogUtils.createLoginDialog(activity);
	    					}else{
	    						Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
	    					}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				
				case 2://添加自选
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						if (errCode.length() == 0) {
							if(("S").equals(jsonObject.optString("flag"))){
			                    Toast.makeText(activity, "添加自选成功", Toast.LENGTH_SHORT).show();
			                    orderBean.isOpptional = "Y";
			                    start.setImageResource(R.drawable.icon_reduce);
			                }
						} else {
							if("0012".equals(errCode)){
	    						AlertDialogUtils.createLoginDialog(activity);
	    					}else{
	    						Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
	    					}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3://删除自选
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						if (errCode.length() == 0) {
							if(("S").equals(jsonObject.optString("flag"))){
			                    Toast.makeText(activity, "删除自选成功", Toast.LENGTH_SHORT).show();
			                    orderBean.isOpptional = "N";
			                    start.setImageResource(R.drawable.icon_add);
			                }
						} else {
							if("0012".equals(errCode)){
	    						AlertDialogUtils.createLoginDialog(activity);
	    					}else{
	    						Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
	    					}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4://发表晒单评论
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						if (errCode.length() == 0) {
							if(("S").equals(jsonObject.optString("flag"))){
			                    Toast.makeText(activity, "发表评论成功", Toast.LENGTH_SHORT).show();
			                    // On success, page goes back to 1, the box is cleared, the
			                    // keyboard is hidden and the detail is reloaded, so the new
			                    // comment appears through the embedded first page.
			                    page = 1;
			                    et_content.setText("");
			                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);   
			                    orderShareDetail();
			                }
						} else {
							if("0012".equals(errCode)){
	    						AlertDialogUtils.createLoginDialog(activity);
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
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						if (errCode.length() != 0) {
							if("0012".equals(errCode)){
	    						AlertDialogUtils.createLoginDialog(activity);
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
	
	
	public void createBig() {
		// Opens a dialog the size of the display and loads orderBean.imgUrl into it when that is
		// non-empty. The size is set after show(), once the dialog window exists.
		final CustomDialog dialog = new CustomDialog(activity, R.style.Transparent,R.layout.dialog_img2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = getResources().getDisplayMetrics().heightPixels;
		dialog.getWindow().setAttributes(lp);

		final CustomNetworkImageView big = (CustomNetworkImageView) dialog
				.findViewById(R.id.iv_big);
		if(!TextUtils.isEmpty(orderBean.imgUrl)){
			big.setImageUrl(orderBean.imgUrl, App.getInstance().mImageLoader);
		}
		
		// Tapping the enlarged image closes the dialog, as does tapping outside or pressing back.
		big.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
}
