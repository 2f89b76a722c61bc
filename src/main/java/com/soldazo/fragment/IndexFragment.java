/*
 * Builds the home screen: a banner pager, a headline ticker, a scene list and header shortcuts,
 * all filled from one indexInfo POST whose JSON reply is parsed in successListener. The reply
 * refills the shared lists bannerBeans, listData and headlines in place, then notifies the
 * adapters that hold them. A second POST, made only for a logged-in user, toggles the message red
 * dot. While the fragment is resumed, a Timer sends message 1 every five seconds to the handler,
 * which turns the banner. The scroll offset, kept in changeWhite, and the height of rl_top set how
 * opaque the top bar is, and onResume and onPause reapply or override that opacity.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.AllSenceActivity;
import com.soldazo.activity.CurrentBaoActivity;
import com.soldazo.activity.FundActivity;
import com.soldazo.activity.GlobalSearchActivity;
import com.soldazo.activity.IndexPtpActivity;
import com.soldazo.activity.InsuranceActivity;
import com.soldazo.activity.SenceWebViewActivity;
import com.soldazo.activity.WebView3Activity;
import com.soldazo.activity.WebViewActivity;
import com.soldazo.adapter.Active2Adapter;
import com.soldazo.adapter.CommonPagerAdapter;
import com.soldazo.adapter.FundTopicAdapter;
import com.soldazo.adapter.SceneAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.ActiveBean;
import com.soldazo.bean.AdInfoBean;
import com.soldazo.bean.ArticleBean;
import com.soldazo.bean.BannerBean;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.bean.FundTopicBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CircleImageView;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.CustomNetworkImageView;
import com.soldazo.views.DispatchViewPager;
import com.soldazo.views.MyGridView;
import com.soldazo.views.MyListView;
import com.soldazo.views.indicator.IconPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header shortcuts register this fragment as their click listener, and onClick routes each one by
 * its view id.
 */
@SuppressLint("InflateParams")
public class IndexFragment extends BaseFragment implements View.OnClickListener {

	private MyListView lv_scene;
	private DispatchViewPager dispatchViewPager;
	private MyListView lv_topic;
	private MyGridView gv_activity;
	private SceneAdapter adapter;
	Active2Adapter adapter2;
	private RelativeLayout root;
	private LinearLayout ll_top;
	private LinearLayout ll_new;
	private ImageView iv_back_operate;
	private TextView tv_current;
	private TextView tv_ptp;
	private TextView tv_fund;
	private TextView tv_bx;
	private CircleImageView userLogoUrl;
	private boolean isFirst = true;
	/**
	 * The same list instance is handed to SceneAdapter, so responses clear and refill it rather
	 * than replacing it; a new list would leave the adapter showing stale rows.
	 */
	private List<CurrentSceneBean> listData = new ArrayList<CurrentSceneBean>();
	private List<FundTopicBean> topicData = new ArrayList<FundTopicBean>();
	private List<ActiveBean> activityData = new ArrayList<ActiveBean>();
	private PullToRefreshScrollView pulltorefreshscrollview;
	FundTopicAdapter fundTopicAdapter;
	private CommonPagerAdapter<BannerBean> bannerAdapter;
	private IconPageIndicator iconPageIndicator;
	/**
	 * Owned by bannerAdapter in the same way as listData, and refilled in place after each
	 * successful indexInfo.
	 */
	private List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
	private RelativeLayout rl_top;
	private LinearLayout ll_dian;
	ViewFlipper viewfli;
	/**
	 * Backs the ticker; its indexes must match the flipper's child order, because each child's
	 * click handler looks its article up by position.
	 */
	List<ArticleBean> headlines = new ArrayList<ArticleBean>();
	private AdInfoBean adInfoBean;
	private String projectId;

	@Override
	public int getMianLayout() {
		return R.layout.frg_index;
	}

	private TextView tv_more;

	@Override
	public void initView() {
		// initData and initListener dereference these fields, so this lookup must run before them.
		ll_top = (LinearLayout) mianView.findViewById(R.id.ll_top);
		tv_current = (TextView) mianView.findViewById(R.id.tv_current);
		tv_ptp = (TextView) mianView.findViewById(R.id.tv_ptp);
		tv_fund = (TextView) mianView.findViewById(R.id.tv_fund);
		tv_bx = (TextView) mianView.findViewById(R.id.tv_bx);
		tv_more = (TextView) mianView.findViewById(R.id.tv_more);
		userLogoUrl = (CircleImageView) mianView.findViewById(R.id.userLogoUrl);
		lv_scene = (MyListView) mianView.findViewById(R.id.lv_scene);
		viewfli = (ViewFlipper) mianView.findViewById(R.id.viewfli);
		ll_new = (LinearLayout) mianView.findViewById(R.id.ll_new);
		rl_top = (RelativeLayout) mianView.findViewById(R.id.rl_top);
		root = (RelativeLayout) mianView.findViewById(R.id.root);
		ll_dian = (LinearLayout) mianView.findViewById(R.id.ll_dian);
		pulltorefreshscrollview = (PullToRefreshScrollView) mianView
				.findViewById(R.id.pulltorefreshscrollview);
	}

	@Override
	public void initData() {
		// Only pull-down is enabled, so onPullUpToRefresh is never triggered.
		pulltorefreshscrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The red dot starts invisible by drawable alpha rather than by visibility; the
		// showRedIcon reply later sets it to 255 or back to 0.
		ll_dian.getBackground().setAlpha(0);
		userLogoUrl.setVisibility(View.VISIBLE);
		userLogoUrl.setDefaultImagId(R.drawable.yhmz);
		// The adapter wraps listData itself, so later notifyDataSetChanged calls pick up the
		// refilled contents.
		adapter = new SceneAdapter(listData, activity);
		lv_scene.setAdapter(adapter);
		iconPageIndicator = (IconPageIndicator) mianView
				.findViewById(R.id.home_indicator);
		dispatchViewPager = (DispatchViewPager) mianView
				.findViewById(R.id.vp_banner_title);
		bannerAdapter = new CommonPagerAdapter<BannerBean>(activity,
				bannerBeans);
		dispatchViewPager.setAdapter(bannerAdapter);
		// The indicator reads its page count from the pager, so both are notified together after a
		// banner refill.
		iconPageIndicator.setViewPager(dispatchViewPager);

		// Sends the index request at once; the red-dot request follows only if user info exists,
		// because showRedIcon dereferences its token.
		indexInfo();
		// the message red dot is the stored user's; a logged-out user has none
		if (App.getInstance().getUserInfo() != null) {
			showRedIcon();
		}

		// The height of rl_top is zero until the first layout pass, so it is read in a global
		// layout listener.
		ViewTreeObserver vto = rl_top.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				height = rl_top.getHeight();
				// Removing the listener right after the first read keeps the scroll listener from
				// being attached again on every later layout.
				rl_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// fade the top bar in as the content scrolls past rl_top
				pulltorefreshscrollview
						.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {

							@SuppressLint("NewApi")
							@Override
							public void onScrollChanged(int x, int y,
									int oldx, int oldy) {
								// Alpha maps the scroll offset linearly onto 0–255 up to rl_top's
								// height and stays fully opaque past it; for example, height 400
								// and y 100 give scale 0.25 and alpha 63.75, cast to 63.
								ll_top.setBackgroundResource(R.color.statusbar_general_color);
								// The last offset is stored so onResume can restore the same
								// opacity after onPause forces it to 255.
								changeWhite = y;
								if (y <= height) {
									float scale = (float) y / height;
									float alpha = 255 * scale;
									ll_top.getBackground().setAlpha(
											(int) (alpha));

								} else {
									ll_top.getBackground().setAlpha(255);
								}
							}
						});

			}
		});

	}

	// advances the banner by one page, wrapping back to the first
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is bound to the looper of the thread that creates it, so messages posted
			// from the Timer thread are handled there and the pager is touched on that thread, not
			// on the timer's own thread.
			switch (msg.what) {
			case 1:
				int current = dispatchViewPager.getCurrentItem();
				// Wraps from the last page to the first; with 3 banners, item 2 goes to 0 and item
				// 1 goes to 2.
				if (current == dispatchViewPager.getAdapter().getCount() - 1) {
					dispatchViewPager.setCurrentItem(0, true);
				} else {
					dispatchViewPager.setCurrentItem(current + 1, true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	Timer timer;
	TimerTask task;

	@Override
	public void onResume() {
		super.onResume();
		// One daemon Timer is kept while the fragment is resumed.
		if (timer == null) {
			timer = new Timer(true);
		}
		// The null check keeps a resume from scheduling a second task; onPause nulls both fields
		// because a cancelled Timer cannot take new tasks.
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			};
			// The first advance comes 5 seconds after resuming, and one follows every 5 seconds
			// after that.
			timer.schedule(task, 5000, 5000);
		}
		pulltorefreshscrollview.setFocusableInTouchMode(true);
		Logger.e("TAG", "changeWhite==" + changeWhite + "height==" + height);
		// Reapplies the scroll-based alpha that onPause replaced with 255; before the first layout
		// both values are 0, and the float division 0/0 gives NaN, which casts to alpha 0.
		if (changeWhite <= height) {
			float scale = (float) changeWhite / height;
			float alpha = 255 * scale;
			ll_top.getBackground().setAlpha((int) (alpha));

		} else {
			ll_top.getBackground().setAlpha(255);
		}

	}

	/**
	 * 刷新整个布局
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			indexInfo();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		}

	};

	/**
	 * Shared by both requests; on failure it only closes the progress dialog and the pull state,
	 * leaves the current content in place and shows no message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
			pulltorefreshscrollview.onRefreshComplete();
		}
	};

	private boolean isShow = true;// 判断当前页面是否显示

	/**
	 * Keeps isShow in step with hide/show transactions, since onResume and onPause are not called
	 * when a fragment is only hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			isShow = true;
		} else {
			isShow = false;
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Shows the progress dialog, then posts the token if a user is stored and an empty map
	 * otherwise; the reply goes to the key 4 branch of successListener.
	 */
	private void indexInfo() {

		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestStringPost(URLs.getTransPath("indexInfo"),
				params, successListener(4), errorListener);
	}

	@Override
	public void initListener() {
		tv_current.setOnClickListener(this);
		tv_ptp.setOnClickListener(this);
		tv_fund.setOnClickListener(this);
		tv_bx.setOnClickListener(this);
		userLogoUrl.setOnClickListener(this);
		ll_top.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		pulltorefreshscrollview.setOnRefreshListener(onRefresh);
		// The click position indexes listData directly, which holds because the adapter is built
		// on that same list.
		lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, SenceWebViewActivity.class);
				intent.putExtra("id", listData.get(position).id);
				intent.putExtra("pageUrl", listData.get(position).sceneHtmlUrl);
				// The cast needs CurrentSceneBean to implement Serializable, or the click throws
				// ClassCastException.
				intent.putExtra("sceneBean", (Serializable) listData.get(position));
				startActivity(intent);

			}
		});
	}

	/**
	 * Height of rl_top, set once by the layout listener; it is the scroll distance over which the
	 * top bar fades in.
	 */
	private int height;
	/**
	 * Last vertical scroll offset, reused in onResume.
	 */
	private int changeWhite;

	/**
	 * 初始化viewflipper
	 * 
	 * @param viewfli
	 * @param listData
	 */
	private void init(ViewFlipper viewfli, List<ArticleBean> listData) {
		// Rebuilding all children on every call keeps a refresh from appending duplicates and
		// keeps child order equal to list order.
		viewfli.removeAllViews();
		List<TextView> list = getData(listData);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			viewfli.addView(list.get(i));
		}

		// A single headline is shown without flipping or animation.
		if (listData.size() > 1) {
			viewfli.setInAnimation(activity, R.anim.push_up_out);
			viewfli.setOutAnimation(activity, R.anim.push_up_in);
			viewfli.startFlipping();
		}

	}

	/**
	 * 初始化文字
	 * 
	 * @param listData
	 * @return
	 */
	private List<TextView> getData(final List<ArticleBean> listData) {
		List<TextView> list = new ArrayList<TextView>();
		for (int i = 0; i < listData.size(); i++) {
			TextView tv = new TextView(activity);
			tv.setText(listData.get(i).tittle);
			tv.setTextColor(activity.getResources().getColor(R.color.tv_black));
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			list.add(tv);
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ps = (Integer) v.getTag();
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("pageUrl", listData.get(ps).articleUrl);
					intent.putExtra("title", listData.get(ps).tittle);
					intent.putExtra("type","1");
					startActivity(intent);
				}
			});
		}
		return list;
	}

	/**
	 * 展示是否有新消息
	 */
	private void showRedIcon() {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("appCode", "PTP");
		request.HttpVolleyRequestStringPost(URLs.getTransPath("showRedIcon"),
				params, successListener(1), errorListener);
	}

	/**
	 * 监听服务器返回值
	 * 
	 * @param key
	 * @return
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", "baseData==" + baseData);
				mDialogHelper.stopProgressDialog();
				pulltorefreshscrollview.onRefreshComplete();
				switch (key) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// Any error code in the red-dot reply is ignored, and the dot keeps its
						// previous state.
						if (TextUtils.isEmpty(errCode)) {
							if ("Y"
									.equals(jsonObject.optString("showRedIcon"))) {
								ll_dian.getBackground().setAlpha(255);
							} else {
								ll_dian.getBackground().setAlpha(0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					mDialogHelper.stopProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject
									.optString("logoUrl"))) {
								userLogoUrl.setImageUrl(
										jsonObject.optString("logoUrl"),
										App.getInstance().mImageLoader);
							}

							// A missing sceneCount defaults to 0; for example, a count of 7
							// reveals the "more" link, and nothing here hides it again.
							int sceneCount = jsonObject
									.optInt("sceneCount", 0);
							if (sceneCount > 5) {
								tv_more.setVisibility(View.VISIBLE);
							}
							Gson gson = new Gson();
							if (!TextUtils.isEmpty(jsonObject
									.optString("imgList"))) {
								List<BannerBean> datas = gson.fromJson(
										jsonObject.optString("imgList"),
										new TypeToken<List<BannerBean>>() {
										}.getType());

								// An empty imgList array keeps the previous banners but still
								// notifies the adapters.
								if (datas.size() > 0) {
									bannerBeans.clear();
									bannerBeans.addAll(datas);
								}
								bannerAdapter.notifyDataSetChanged();
								iconPageIndicator.notifyDataSetChanged();
							}
							if (!TextUtils.isEmpty(jsonObject
									.optString("sceneInfo"))) {
								List<CurrentSceneBean> datas = gson.fromJson(
										jsonObject.optString("sceneInfo"),
										new TypeToken<List<CurrentSceneBean>>() {
										}.getType());

								if (datas.size() > 0) {
									listData.clear();
									listData.addAll(datas);
								}
								adapter.notifyDataSetChanged();
							}
							// A missing headline field gives an empty string, for which Gson
							// returns null; that is why null is checked before size.
							List<ArticleBean> headline = gson.fromJson(
									jsonObject.optString("headline"),
									new TypeToken<List<ArticleBean>>() {
									}.getType());
							if (headline != null && headline.size() > 0) {
								headlines.clear();
								headlines.addAll(headline);
								init(viewfli, headlines);
								ll_new.setVisibility(View.VISIBLE);
							} else {
								ll_new.setVisibility(View.GONE);
							}
						} else {
							// Code 0012 opens the login dialog; any other code is shown raw as a
							// toast.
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
				}
			}
		};
	}

	/**
	 * Shows an ad dialog that cannot be dismissed by an outside touch but can be cancelled with
	 * back. Tapping the image records the ad id and opens its destination URL.
	 */
	public void createDialogIndex(final AdInfoBean adInfoBean, final Context ctx) {
		final CustomDialog dialog = new CustomDialog(ctx,
				R.style.custom_dialog_style, R.layout.index_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
		CustomNetworkImageView iv_imgUrl = (CustomNetworkImageView) dialog
				.findViewById(R.id.iv_imgUrl);
		iv_imgUrl.setDefaultImage(true);
		iv_imgUrl.setImageUrl(adInfoBean.imgUrl, App.getInstance().mImageLoader);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iv_imgUrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Saves the clicked ad id under PTP_AD_PAGE_TYPE01 in shareSetting, written
				// synchronously by commit before the web page opens.
				shareSetting.edit().putString("PTP_AD_PAGE_TYPE01",
						adInfoBean.id).commit();
				Intent intent = new Intent(ctx, WebView3Activity.class);
				intent.putExtra("pageUrl", adInfoBean.destUrl);
				intent.putExtra("type", "1");
				ctx.startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The avatar does not start an activity; it passes code 5 to fragmentListener. The other
		// shortcuts record an analytics event where present and then open their activity.
		switch (v.getId()) {
		case R.id.tv_more:
			startActivity(new Intent(activity, AllSenceActivity.class));
			break;
		case R.id.userLogoUrl:

			fragmentListener.onClickListener(5);
			break;
		case R.id.tv_bx:
			Intent intent = new Intent(activity, InsuranceActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_fund:
			MobclickAgent.onEvent(activity, "top_ji_1");
			startActivity(new Intent(activity, FundActivity.class));
			break;
		case R.id.tv_current:
			MobclickAgent.onEvent(activity, "top_huo_1");
			startActivity(new Intent(activity, CurrentBaoActivity.class));
			break;
		case R.id.ll_top:
			MobclickAgent.onEvent(activity, "top_ji_1");
			startActivity(new Intent(activity, GlobalSearchActivity.class));
			break;
		case R.id.tv_ptp:
			MobclickAgent.onEvent(activity, "top_ding_1");
			startActivity(new Intent(activity, IndexPtpActivity.class));
			break;

		}
	}

	/**
	 * Sets the activity window's alpha from 0 to 1, which dims or restores the whole screen behind
	 * a popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	@SuppressWarnings("deprecation")
	private void showMenu(View layout) {
		// 一个自定义的布局
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.pop_tips, null);
		// 创建PopupWindow(宽 高)
		final PopupWindow popupWindow = new PopupWindow(contentView,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置View
		popupWindow.setContentView(contentView);
		// Tapping the tip closes the popup, restores the window alpha and reports code 6 to
		// fragmentListener.
		ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
		iv_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				fragmentListener.onClickListener(6);
			}
		});
		// The window is dimmed to 0.3 while the tips popup is up. Any dismiss restores it to 1.
		backgroundAlpha(0.3f);
		new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setTouchable(true); // 设置PopupWindow可触摸
		popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		popupWindow.showAsDropDown(layout);
		// 对PopupWindow设置setOnDismissListener(判断PopupWindow是否消失)
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// 为view设置监听
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			// Returning false lets every touch reach the popup's normal handling.
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 显示popupWindow
		popupWindow.showAsDropDown(layout, layout.getMeasuredWidth() / 2, 0);
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	private void showMenu2() {
		// 一个自定义的布局
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_top, null);
		// 创建PopupWindow(宽 高)

		final PopupWindow popupWindow = new PopupWindow(contentView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置View
		popupWindow.setContentView(contentView);
		new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(root, Gravity.TOP, 0, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		ll_top.getBackground().setAlpha(255);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		task = null;
	}
}
