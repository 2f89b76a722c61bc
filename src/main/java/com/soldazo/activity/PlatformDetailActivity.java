/*
 * Shows one lending platform's details, rating, comments and counts, and lets the user add or
 * remove it from their list, cast a vote, write a comment and open detail sub-screens. init reads
 * platformId from the launching Intent and sends two requests: platformDetail, which fills the
 * screen, and getMySpcomment, which sets the vote icon. Every request passes a successListener
 * built with an integer key (0, 2, 3, 4 or 5), and that key picks the branch that parses the
 * reply. All requests share one errorListener. platformDetailBean stays null until the key 0 reply
 * is parsed, and the flag field carries the vote state from the key 4 reply through tv_face clicks
 * into the key 5 reply.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.soldazo.bean.PlatformDetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 平台详情
 */
@SuppressLint("NewApi")
public class PlatformDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_top_title;// 頭部
	private View iv_back_operate;// 返回

	private TextView platformName;// 平台名称
	private TextView registeredCapital;// 注册资本
	private TextView onlineTime;// 上线时间
	private TextView city;// 城市
	private TextView evaluationDimensionOne;// 评估分一
	private TextView evaluationDimensionTwo;// 评估分二
	private TextView evaluationDimensionThr;// 评估分三
	private TextView evaluationDimensionFou;// 评估分四
	private TextView highOpinionCount;// 推荐人数
	private TextView negativeCount;// 评估总体差评总人数
	private TextView tv_comment, commentCount;// 写评论按钮，评论数目
	private LinearLayout ll_company;// 平台公司
	private LinearLayout ll_company_desc;// 平台介绍
	private LinearLayout ll_executive;// 旗下高管
	private LinearLayout ll_company_rate;// 平台利率
	private LinearLayout ll_product;// 旗下产品
	private MyListView lv_commentList;// 评论列表
	private Comment2Adapter adapter;// 评论
	/**
	 * Backing list for the comment adapter; the key 0 handler refills it in place with clear and
	 * addAll, then calls notifyDataSetChanged, and list item clicks index into it by position.
	 */
	private List<CommentBean> listData = new ArrayList<CommentBean>();
	private LinearLayout ll_comment;// 评论
	private LinearLayout ll_xing; // 星
	private ImageView start, iv_show, platformLogoUrl;// 自选按钮，提示图片，平台Logo
	private Button iv_right_operate;// 右上角按钮
	private String platformId;// 平台Id
	/**
	 * Null until the first successful key 0 reply; later detail loads (pull-down, return from
	 * commenting) replace it with a fresh instance, so any edits made to the old one are dropped.
	 */
	private PlatformDetailBean platformDetailBean;
	private TextView tv_face;
	private TextView tv_show2;
	/**
	 * Vote state as "0" or another value; it is null until the key 4 reply arrives, toggled
	 * locally on each tv_face click before the request is sent, and read by the key 5 handler to
	 * choose the count change and icon.
	 */
	private String flag;

	@Override
	public int getMianLayout() {
		return R.layout.act_pingtai_info;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);

		platformName = (TextView) findViewById(R.id.platformName);
		registeredCapital = (TextView) findViewById(R.id.registeredCapital);
		onlineTime = (TextView) findViewById(R.id.onlineTime);
		city = (TextView) findViewById(R.id.city);
		evaluationDimensionOne = (TextView) findViewById(R.id.evaluationDimensionOne);
		evaluationDimensionTwo = (TextView) findViewById(R.id.evaluationDimensionTwo);
		evaluationDimensionThr = (TextView) findViewById(R.id.evaluationDimensionThr);
		evaluationDimensionFou = (TextView) findViewById(R.id.evaluationDimensionFou);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
		lv_commentList = (MyListView) findViewById(R.id.lv_commentList);
		tv_show2 = (TextView) findViewById(R.id.tv_show2);
		commentCount = (TextView) findViewById(R.id.commentCount);
		platformName = (TextView) findViewById(R.id.platformName);
		highOpinionCount = (TextView) findViewById(R.id.highOpinionCount);
		negativeCount = (TextView) findViewById(R.id.negativeCount);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_xing = (LinearLayout) findViewById(R.id.ll_xing);// 星
		tv_face = (TextView) findViewById(R.id.tv_face);

		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		ll_company_desc = (LinearLayout) findViewById(R.id.ll_company_desc);
		ll_executive = (LinearLayout) findViewById(R.id.ll_executive);
		ll_company_rate = (LinearLayout) findViewById(R.id.ll_company_rate);
		ll_product = (LinearLayout) findViewById(R.id.ll_product);
		start = (ImageView) findViewById(R.id.start);
		pulltorefreshscrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview);
	}

	@Override
	public void init() {
		tv_top_title.setText("平台详情");

		Intent intent = getIntent();
		// Every request on this screen sends this id; no check is made, so a missing extra is sent
		// as null.
		platformId = intent.getStringExtra("platformId");
		// 适配器中设置数据源
		adapter = new Comment2Adapter(listData, activity);
		lv_commentList.setAdapter(adapter);
		// platformDetail and getMySpcomment each start the dialog again, and every success or
		// error handler calls stopProgressDialog whichever request it answers.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		platformDetail();

		getMySpcomment();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);// 返回
		iv_right_operate.setOnClickListener(this);

		ll_company.setOnClickListener(this);// 平台公司
		ll_company_desc.setOnClickListener(this);// 平台介绍
		ll_executive.setOnClickListener(this);// 旗下高管
		ll_company_rate.setOnClickListener(this);// 平台利率
		ll_product.setOnClickListener(this);// 旗下产品
		tv_face.setOnClickListener(this);
		// 自选平台状态
		start.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		pulltorefreshscrollview.setOnRefreshListener(onRefresh);
		// arg2 is the clicked row's position in listData; the comment's id is what
		// CommentDetailActivity receives.
		lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(activity, CommentDetailActivity.class);
				intent.putExtra("id", listData.get(arg2).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.tv_face:
			// When flag is still null because the key 4 reply has not arrived, the first click
			// sets it to "0". A failed request leaves the toggled value in place, because
			// errorListener does not restore it.
			if ("0".equals(flag)) {
				flag = "1";
			} else {
				flag = "0";
			}
			doSpcomment(flag);
			break;
		case R.id.ll_company:
			Intent intent = new Intent(activity, CompanyActivity.class);
			// platformDetailBean is passed as it is, so before the detail reply has loaded the
			// extra is null; only the executive and product branches below check for that.
			intent.putExtra("platformDetailBean", platformDetailBean);
			startActivity(intent);
			break;
		case R.id.ll_company_desc:
			Intent intent2 = new Intent(activity, CompanyDetaiActivity.class);
			intent2.putExtra("platformDetailBean", platformDetailBean);
			startActivity(intent2);
			break;
		case R.id.ll_executive:
			// platformDetailBean is null until the detail response arrives, so these list checks
			// also test that the response has loaded.
			if (platformDetailBean != null && platformDetailBean.executivelist.size() > 0) {
				Intent intent3 = new Intent(activity, ExecutiveActivity.class);
				intent3.putExtra("platformDetailBean", platformDetailBean);
				startActivity(intent3);
			} else {
				showToast("暂无高管信息");
			}
			break;
		case R.id.ll_company_rate:
			Intent intent4 = new Intent(activity, PlatformRateAcitivity.class);
			intent4.putExtra("platformDetailBean", platformDetailBean);
			startActivity(intent4);
			break;
		case R.id.ll_product:
			if (platformDetailBean != null && platformDetailBean.resultlist.size() > 0) {
				Intent intent5 = new Intent(activity, ProductListAcitivity.class);
				intent5.putExtra("platformDetailBean", platformDetailBean);
				startActivity(intent5);
			} else {
				showToast("暂无旗下产品");
			}
			break;
		case R.id.ll_comment:
			// The toast appears only when the bean is loaded and both counts are the string "0";
			// with no bean loaded the list screen opens anyway.
			if (platformDetailBean != null && "0".equals(platformDetailBean.commentCount)
					&& "0".equals(platformDetailBean.orderShareCount)) {
				showToast("暂无内容");
			} else {
				Intent intent6 = new Intent(activity, UserOptActivity.class);
				intent6.putExtra("id", platformId);
				intent6.putExtra("type", "platformCommentList");
				intent6.putExtra("shareListUrl", "platformShareList");
				startActivity(intent6);
			}
			break;
		case R.id.tv_comment:
			Intent intent7 = new Intent(activity, CommentActivity.class);
			intent7.putExtra("id", platformId);
			intent7.putExtra("type", "platformAddComment");
			intent7.putExtra("flag", "p2p");
			// Request code 1 pairs with onActivityResult, which reloads the details when this
			// screen returns result code 2.
			startActivityForResult(intent7, 1);
			break;
		case R.id.start:
			// The logged-in check comes first because platformAdd and platformRemove read the
			// token from getUserInfo() with no null check.
			if (App.getInstance().getUserInfo() != null) {
				// isOpptional and the icon only change in the success handlers for keys 2 and 3.
				if (platformDetailBean == null) {
					break;
				}
				if ("N".equals(platformDetailBean.isOpptional)) {
					platformAdd(platformDetailBean.id);
				} else {
					platformRemove(platformDetailBean.id);
				}
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求平台详情
	 */
	private void platformDetail() {
		// Called from init, from pull-down refresh and after a comment is posted; every reply goes
		// to the key 0 branch, which redraws all the detail views.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("platformId", platformId);
		// The token is added only for a logged-in user, so guests can still load details, but the
		// reply's isOpptional then reflects no user.
		if (App.getInstance().getUserInfo() != null) {
			map.put("token", App.getInstance().getUserInfo().token);
		}
		HttpVolleyRequest<String> mHttpVolleyRequest = new HttpVolleyRequest<String>(this);
		mHttpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("platformDetail"),
				map,successListener(0), errorListener);
	}

	
	/**
	 * 点击自选 请求解除自选
	 */
	private void platformRemove(String id) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> maps = new HashMap<String, String>();
		// Precondition: a user must be logged in, which onClick checks before calling; the reply
		// goes to key 3, which sets isOpptional to "N" only when flag is "S".
		maps.put("token", App.getInstance().getUserInfo().token);
		maps.put("id", id);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("platformRemove"), maps,
				successListener(3), errorListener);
	}

	/**
	 * 点击自选 请求平台自选
	 */
	private void platformAdd(String id) {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("token", App.getInstance().getUserInfo().token);
		maps.put("id", id);
		// The reply goes to key 2, which on flag "S" sets isOpptional to "Y" and switches the icon
		// to icon_reduce.
		request.HttpVolleyRequestStringPost(URLs.getTransPath("platformAdd"), maps,
				successListener(2), errorListener);
	}

	/**
	 * 查看我对该条发布所点赞情况
	 */
	private void getMySpcomment() {
		// The key 4 reply stores its flag field into the flag field here, and that value sets
		// which vote icon tv_face shows.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HashMap<String, String> map = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		map.put("id", platformId);
		if (App.getInstance().getUserInfo() != null) {
			map.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(
				URLs.getTransPath("platformMySpcomment"), map, successListener(4),
				errorListener);
	}

	/**
	 * 点赞（反对）或去掉点赞（反对）
	 */
	private void doSpcomment(String type) {
		// The reply goes to key 5, which picks its count change from the flag field, not from the
		// type sent here; onClick sets flag to this same value first.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HashMap<String, String> map = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		map.put("id", platformId);
		map.put("type", type);
		if (App.getInstance().getUserInfo() != null) {
			map.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(
				URLs.getTransPath("platformDoSpcomment"), map, successListener(5),
				errorListener);
	}

	/**
	 * 对话框
	 * 
	 * @param flag
	 */
	public void createDialog(final String flag) {
		// The parameter shadows the flag field, so only the passed value chooses the highlighted
		// face; values other than "0", "1" or "2" keep the layout's default images and colours.
		final CustomDialog dialog = new CustomDialog(activity,
				R.style.custom_dialog_style, R.layout.face_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
		TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
		ImageView iv_smilie = (ImageView) dialog.findViewById(R.id.iv_smilie);
		ImageView iv_cry = (ImageView) dialog.findViewById(R.id.iv_cry);
		LinearLayout ll_smilie = (LinearLayout) dialog
				.findViewById(R.id.ll_smilie);
		LinearLayout ll_cry = (LinearLayout) dialog.findViewById(R.id.ll_cry);
		// "0" highlights neither face, "1" highlights the smile with tv_ok in red, and "2"
		// highlights the cry with tv_cancle in blue.
		if ("0".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry1);
			iv_smilie.setImageResource(R.drawable.icon_smilie1);
			tv_cancle.setTextColor(activity.getResources().getColor(
					R.color.tv_gray));
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
		} else if ("1".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry1);
			iv_smilie.setImageResource(R.drawable.icon_smilie2);
			tv_cancle.setTextColor(activity.getResources().getColor(
					R.color.tv_gray));
			tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_red));
		} else if ("2".equals(flag)) {
			iv_cry.setImageResource(R.drawable.icon_cry2);
			iv_smilie.setImageResource(R.drawable.icon_smilie1);
			tv_cancle.setTextColor(activity.getResources().getColor(
					R.color.tv_blue));
			tv_ok.setTextColor(activity.getResources()
					.getColor(R.color.tv_gray));
		}

		ll_cry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Tapping the face that is already selected only closes the dialog, so the same
				// vote is never sent twice.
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

	/**
	 * 显示几星
	 */
	public void showStartLevel(String starLevel, LinearLayout ll) {
		// 显示几颗星
		if ("".equals(starLevel) || "0".equals(starLevel)) {
			// An empty or "0" score sets every child to icon_xing3; every child of ll must be an
			// ImageView or the cast fails.
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		} else {
			// The score is halved into stars, e.g. "7" gives 3.5: children 0 to 2 get icon_xing1,
			// child 3 gets icon_xing2 because 3.5 - 3 is exactly 0.5, and child 4 gets icon_xing3.
			// A fraction other than .5, e.g. 3.7, shows icon_xing3 for that partial star. A
			// non-numeric score throws NumberFormatException, which this method does not catch.
			float xings = Float.parseFloat(starLevel) / 2;
			for (int i = 0; i < ll.getChildCount(); i++) {
				ImageView imageView = (ImageView) ll.getChildAt(i);
				if (i < xings) {
					if (0.5 == xings - i) {
						imageView.setImageResource(R.drawable.icon_xing2);
					} else if (xings < i + 1) {
						imageView.setImageResource(R.drawable.icon_xing3);
					} else {
						imageView.setImageResource(R.drawable.icon_xing1);
					}
				} else {
					imageView.setImageResource(R.drawable.icon_xing3);
				}
			}
		}
	}

	PullToRefreshScrollView pulltorefreshscrollview;

	/**
	 * Only pull-down is handled; it reloads the details alone, so the vote state from
	 * getMySpcomment is not fetched again.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			platformDetail();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		}
	};
	/**
	 * Shared by every request; it only closes the dialog and ends the refresh animation, with no
	 * message shown and no state changed.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
			pulltorefreshscrollview.onRefreshComplete();
		}
	};

	/**
	 * Returns a new listener bound to key; keys 0, 2, 3, 4 and 5 each have a branch and any other
	 * key does nothing after the shared steps.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String mBaseData) {
				// These shared steps run for every key, so the refresh animation also ends when a
				// vote or list reply arrives.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + mBaseData);
				pulltorefreshscrollview.onRefreshComplete();
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(mBaseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// An empty errCode means success. An errCode of "0012" opens a login
						// dialog in this branch, while the other branches start LoginActivity, and
						// any other code is shown as a toast.
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							platformDetailBean = gson.fromJson(mBaseData,
									PlatformDetailBean.class);
							if (platformDetailBean != null) {
								if (TextUtils.isEmpty(platformDetailBean.registeredCapital)) {
									registeredCapital.setText("--");
								} else {
									registeredCapital
											.setText(platformDetailBean.registeredCapital);
								}
								if (TextUtils
										.isEmpty(platformDetailBean.onlineTime)) {
									onlineTime.setText("--");
								} else {
									onlineTime.setText(platformDetailBean.onlineTime);
								}
								city.setText(platformDetailBean.province+"  "+platformDetailBean.city);
								platformName.setText(platformDetailBean.platformName);
								highOpinionCount.setText(platformDetailBean.highOpinionCount+"人推荐");
								// An empty value and "0" both show the " - -" placeholder, so a
								// real score of zero cannot be told apart from a missing one.
								if(TextUtils.isEmpty(platformDetailBean.evaluationDimensionOne)|| "0".equals(platformDetailBean.evaluationDimensionOne)){
									evaluationDimensionOne.setText("投标难度: - -");
								}else{
									evaluationDimensionOne.setText("投标难度:"+platformDetailBean.evaluationDimensionOne);
								}
								if(TextUtils.isEmpty(platformDetailBean.evaluationDimensionTwo)|| "0".equals(platformDetailBean.evaluationDimensionTwo)){
									evaluationDimensionTwo.setText("投标时长: - -");
								}else{
									evaluationDimensionTwo.setText("投标时长:"+platformDetailBean.evaluationDimensionTwo);
								}
								if(TextUtils.isEmpty(platformDetailBean.evaluationDimensionThr)|| "0".equals(platformDetailBean.evaluationDimensionThr)){
									evaluationDimensionThr.setText("提现费用: - -");
								}else{
									evaluationDimensionThr.setText("提现费用:"+platformDetailBean.evaluationDimensionThr);
								}
								if(TextUtils.isEmpty(platformDetailBean.evaluationDimensionFou)|| "0".equals(platformDetailBean.evaluationDimensionFou)){
									evaluationDimensionFou.setText("收益水平: - -");
								}else{
									evaluationDimensionFou.setText("收益水平:"+platformDetailBean.evaluationDimensionFou);
								}
								
								commentCount.setText("评论("+platformDetailBean.commentCount+")");
								showStartLevel(
										platformDetailBean.compositeScore,
										ll_xing);
								
								// 隐藏
								if (platformDetailBean.executivelist.size() <= 0) {
									// This class never sets these sections back to visible, so one
									// that is hidden on any load stays hidden even if a later load
									// has items.
									ll_executive.setVisibility(View.GONE);
								}if(platformDetailBean.resultlist.size()<=0){
									ll_product.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(platformDetailBean.platformLogoUrl)) {
									ImageLoader.getInstance().displayImage(
											platformDetailBean.platformLogoUrl,										
											platformLogoUrl, 
											App.getInstance().getOptions2());
								}
								// If commentList is absent or an empty string, the list and its
								// placeholder views keep their current state.
								if (!TextUtils.isEmpty(jsonObject.optString("commentList"))) {
									List<CommentBean> data = gson.fromJson(
											jsonObject.optString("commentList"),
											new TypeToken<List<CommentBean>>() {
											}.getType());
									// A non-empty result replaces the list rather than appending,
									// so a refresh never duplicates rows. An empty result shows
									// tv_show2 but keeps the old rows.
									if (data.size() > 0) {
										listData.clear();
										listData.addAll(data);
									} else {
										tv_show2.setVisibility(View.VISIBLE);
										iv_show.setVisibility(View.GONE);
									}
									adapter.notifyDataSetChanged();
								}
								// Any isOpptional other than "N", including null, shows
								// icon_reduce, which means the next click on start calls
								// platformRemove.
								if ("N".equals(platformDetailBean.isOpptional)) {
									start.setImageResource(R.drawable.icon_add);
								} else {
									start.setImageResource(R.drawable.icon_reduce);
								}
								// The post runs on the UI thread after this handler returns, so
								// the scroll to the top happens after the new list content is set.
								lv_commentList.post(new Runnable() {
									@Override
									public void run() {
										pulltorefreshscrollview.getRefreshableView().smoothScrollTo(0, 0);
									}
								});
							}
						} else {
							// A non-empty errCode leaves platformDetailBean and every view from an
							// earlier load as they were.
							if ("0012".equals(errCode)) {
								AlertDialogUtils.createLoginDialog(activity);
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						JSONObject json = new JSONObject(mBaseData);
						json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							// Only a flag of "S" counts as added. Other values update neither the
							// icon, the toast nor isOpptional.
							if ("S".equals(json.optString("flag"))) {
								platformDetailBean.isOpptional = "Y";
								Toast.makeText(activity, "添加自选成功",
										Toast.LENGTH_SHORT).show();
								start.setImageResource(R.drawable.icon_reduce);
							}
						} else {
							// An error code leaves isOpptional and the icon unchanged, so the next
							// click sends the same add request again.
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity, LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject json = new JSONObject(mBaseData);
						json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json.optString("flag"))) {
								platformDetailBean.isOpptional = "N";
								Toast.makeText(activity, "删除自选成功",
										Toast.LENGTH_SHORT).show();
								start.setImageResource(R.drawable.icon_add);
							}
						} else {
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity, LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						JSONObject json = new JSONObject(mBaseData);
						// flag is stored before errCode is checked, so an error reply still
						// replaces the local vote state with whatever flag it carries.
						flag = json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							if ("0".equals(flag)) {
								tv_face.setCompoundDrawablesWithIntrinsicBounds(
										null,
										getResources().getDrawable(R.drawable.icon_zan),
										null, null);
							} else {
								tv_face.setCompoundDrawablesWithIntrinsicBounds(
										null,
										getResources().getDrawable(R.drawable.icon_zan1),
										null, null);
							}
						} else {
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity, LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5:
					try {
						JSONObject json = new JSONObject(mBaseData);
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(activity, "提交成功",
										Toast.LENGTH_SHORT).show();
							}
							// The count and icon update whenever errCode is empty; only the toast
							// depends on flag "S". For example, with flag "1" from the key 4
							// reply, a click sets it to "0", and on success "12" becomes "11人推荐".
							if ("0".equals(flag)) {
								changeHighOpinionCount(-1);
								tv_face.setCompoundDrawablesWithIntrinsicBounds(
										null,
										getResources().getDrawable(R.drawable.icon_zan),
										null, null);
							} else {
								changeHighOpinionCount(1);
								tv_face.setCompoundDrawablesWithIntrinsicBounds(
										null,
										getResources().getDrawable(R.drawable.icon_zan1),
										null, null);
							}
						} else {
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity, LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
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
	 * Adds delta to the string count kept in the bean and redraws the label, e.g. "12" with delta
	 * 1 gives "13人推荐".
	 */
	private void changeHighOpinionCount(int delta) {
		if (platformDetailBean == null) {
			return;
		}
		try {
			// A non-numeric or null count throws NumberFormatException, which is caught here, so
			// the bean and label keep their old values.
			platformDetailBean.highOpinionCount = (Integer.parseInt(platformDetailBean.highOpinionCount) + delta) + "";
			highOpinionCount.setText(platformDetailBean.highOpinionCount + "人推荐");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 评论
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from CommentActivity triggers a full reload, which also refreshes the
		// comment list and the comment count.
		if (requestCode == 1 && resultCode == 2) {
			platformDetail();
		}
	}

}
