/*
 * Filters a list of funds by return period, yield band and risk level, and pages the results in
 * from the "fundSelector" service above summary counters. The seek bar, the radio group and two
 * popup menus write the filter fields (cycle, peroidType, yieldType, riskType), reset page to 1,
 * set flag and call fundSelector. The reply, handled by successListener with key 0, refills
 * listData and the adapter, updates the counters and enables or disables pull-up paging from
 * totalPage. findViews must run before addListeners and init, because both use the views it binds.
 * The same listener factory also handles replies for ads, the message dot and adding or removing
 * favourite funds.
 */
package com.soldazo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.FundSelcetAdapter;
import com.soldazo.adapter.PeroidAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.AdInfoBean;
import com.soldazo.bean.FundBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.MagicTextView2;
import com.soldazo.views.StickyLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so onClick can handle the title bar buttons, the period and risk
 * buttons, the guide image and the ad banner through one switch on the view id.
 */
public class IndexFundActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private ImageView iv_right_view;
	private RelativeLayout tittlebar;
	private TextView tv_top_title;
	private PullToRefreshListView select_list;

	private StickyLayout stickyLayout;

	/**
	 * Backing list shared with selcetAdapter; page 1 replies clear it and later pages append to
	 * it, so row order follows server paging.
	 */
	private List<FundBean> listData = new ArrayList<FundBean>();
	private FundSelcetAdapter selcetAdapter;

	private LinearLayout ll_bg_show;
	private LinearLayout ll_period;
	private LinearLayout ll_risk;

	private SeekBar mSeekBar;

	private RelativeLayout rl_lan;
	private TextView tv_ad;

	private TextView tv_period;
	private TextView tv_periods;

	/**
	 * Default filter state; cycle "M6" and peroidType "H" match the seek bar progress of 99 and
	 * the "6个月" labels set in findViews.
	 */
	private String cycle = "M6";
	private String peroidType = "H";
	private String orderType = "D";
	private String yieldType = "YIELD_TYPE_03";
	private String riskType = "";
	/**
	 * Current result page, starting at 1; pull-up increments it, filter changes reset it, and a
	 * failed fetch steps it back by one when it is above 1.
	 */
	private int page = 1;
	private String size = "10";
	/**
	 * Per-step increments for the counting loop in handler message 2, multiplied by num for the
	 * value, count and yield counters.
	 */
	private static final double OFFSET_value = 20;
	private static final double OFFSET_num = 1;
	private static final double OFFSET_yeild = 0.1;
	private double avgYield = 0;
	/**
	 * flag is true when the reply follows a filter change and false after a pull refresh; only
	 * when it is true does the reply post handler message 0 to the three counters.
	 */
	private boolean flag = true, orderTypeFlag = false;
	/**
	 * Multiplier that turns avgYield into tv_value; an avgYield of 0.05 shows as 5.0.
	 */
	private int price = 100;

	private MagicTextView2 tv_value;
	private MagicTextView2 tv_num;
	private MagicTextView2 tv_yeild;

	/**
	 * Holds tv_yeild, tv_value and tv_num, added in findViews, so handler message 0 can call
	 * onScrollChanged on all three.
	 */
	private List<ScrollListener> mListeners = new ArrayList<ScrollListener>();
	private RadioGroup radiogroup;
	private RadioButton rb_buxian;

	private View emptyView;

	private TextView tv_risk;
	private Button tv_riskDesc;

	public static int mWinheight;// 屏幕高度
	private RadioGroup rb_risk;
	private RadioButton rb_risk0;

	DecimalFormat fnum = new DecimalFormat("0.00");
	/**
	 * Step counter for handler message 2; it starts at 2 and grows by one on each tick.
	 */
	int num = 2;

	private boolean scrollFlag = false;

	private ListView menuListView;
	private PopupWindow popupWindow;

	PeroidAdapter popAdapter = null;

	private LinearLayout ll_top;

	private ImageView iv_show;
	private boolean isFirst = true;
	private SharedPreferences sp;

	private AdInfoBean adInfoBean;

	private LinearLayout ll_risk_desc;

	private boolean isLogin = false;

	/**
	 * arrayPeriod labels and periods codes are parallel arrays: index i of one matches index i of
	 * the other, so "2个月" at index 4 maps to "M2".
	 */
	public String[] arrayPeriod = new String[] { "1周", "2周", "3周", "1个月", "2个月",
			"3个月", "4个月", "5个月", "6个月", "9个月", "1年" };
	public String[] periods = new String[] { "W1", "W2", "W3", "M1", "M2", "M3",
			"M4", "M5", "M6", "M9", "Y1" };

	/**
	 * Handler on the main thread that drives the counter views; message 0 notifies every
	 * ScrollListener, message 1 only tv_value, and message 2 runs a self-repeating count.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				for (ScrollListener ll : mListeners) {
					ll.onScrollChanged(0, 0);
				}
				break;
			case 1:
				tv_value.onScrollChanged(0, 0);
				break;
			// Each tick writes num times the offsets and posts the next tick 100 ms later, so the
			// loop keeps going until its messages are removed; with num 2 the counters read "2.0",
			// "40.00" and "0.20".
			case 2:
				tv_num.setText((num * OFFSET_num) + "");
				tv_value.setText(fnum.format(num * OFFSET_value) + "");
				tv_yeild.setText(fnum.format(num * OFFSET_yeild) + "");
				num++;
				mHandler.sendEmptyMessageDelayed(2, 100);
				break;
			}
		}
	};

	/**
	 * Pull handlers keep the current filters and only change paging; flag is cleared so the
	 * counters are not re-notified on refresh.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			flag = false;
			page = 1;
			fundSelector();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// page is advanced before the check against totalPage, the page count taken from the
			// last reply; past the last page the spinner is stopped and no request is sent.
			flag = false;
			page++;
			if (page <= totalPage) {
				fundSelector();
			} else {
				select_list.onRefreshComplete();
			}

		}

	};

	/**
	 * Period popup anchored under tv_periods and as wide as it; the labels come from onClick,
	 * which picks them from peroidType.
	 */
	private void showMenu(View layout, List<String> lists) {

		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		popAdapter = new PeroidAdapter(lists, activity);
		menuListView.setAdapter(popAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// Maps the chosen label back to its code by scanning arrayPeriod; a label with no
				// match leaves cycle and the titles unchanged, but the list is still reloaded.
				for (int i = 0; i < periods.length; i++) {
					if (lists.get(position).equals(arrayPeriod[i])) {
						tv_period.setText(arrayPeriod[i] + "平均收益率");
						tv_periods.setText(arrayPeriod[i] + "涨幅");
						cycle = periods[i];
						break;
					}
				}

				// Every filter change restarts at page 1 with flag set and resets the sticky
				// header before fetching.
				page = 1;
				flag = true;
				stickyLayout.smoothSetHeaderHeight();
				fundSelector();
			}
		});

		popupWindow = new PopupWindow(contentView, layout.getMeasuredWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);// 设置pop可获取焦点
		popupWindow.setTouchable(true);// 设置pop可点击
		popupWindow.setOutsideTouchable(true);// 设置点击pop外部可以关闭pop
		// Transparent background plus outside-touchable lets a tap outside the popup dismiss it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});

		popupWindow.showAsDropDown(layout);
	}

	/**
	 * 风险度
	 */
	private void showMenu2(View layout, List<String> lists) {

		// Risk popup; the positions must follow the order of the list built in onClick (不限, 高风险,
		// 中风险, 低风险), which map to riskType "", "3", "2" and "1".
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		popAdapter = new PeroidAdapter(lists, activity);
		menuListView.setAdapter(popAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				switch (position) {
				case 0:
					MobclickAgent.onEvent(activity, "f1_l");// 不限
					// An empty riskType leaves the parameter out of the request in fundSelector,
					// so no risk filter is applied.
					riskType = "";
					tv_riskDesc.setVisibility(View.VISIBLE);
					tv_riskDesc.setText("风险度");
					tv_riskDesc.setTextColor(activity.getResources().getColor(
							R.color.tv_gray));
					tv_riskDesc
							.setBackgroundResource(R.drawable.gray_rechange_shape);
					break;
				case 1:
					MobclickAgent.onEvent(activity, "r3");
					riskType = "3";
					tv_riskDesc.setVisibility(View.VISIBLE);
					tv_riskDesc.setText("高风险");
					tv_riskDesc.setTextColor(activity.getResources().getColor(
							R.color.tv_red));
					tv_riskDesc
							.setBackgroundResource(R.drawable.red_rechange_shape);
					break;
				case 2:
					MobclickAgent.onEvent(activity, "r2");
					riskType = "2";
					tv_riskDesc.setVisibility(View.VISIBLE);
					tv_riskDesc.setText("中风险");
					tv_riskDesc
							.setTextColor(activity.getResources().getColor(
									R.color.tv_yellow));
					tv_riskDesc
							.setBackgroundResource(R.drawable.yellow_rechange_shape3);
					break;
				case 3:
					MobclickAgent.onEvent(activity, "r1");
					riskType = "1";
					tv_riskDesc.setVisibility(View.VISIBLE);
					tv_riskDesc.setText("低风险");
					tv_riskDesc
							.setTextColor(activity.getResources().getColor(
									R.color.statusbar_general_color));
					tv_riskDesc
							.setBackgroundResource(R.drawable.blue_rechange_shape3);
					break;
				}
				page = 1;
				flag = true;
				stickyLayout.smoothSetHeaderHeight();
				fundSelector();
			}
		});

		// Twice the anchor's width; the drop-down offset below shifts it left by half the anchor
		// so it sits centred under tv_riskDesc.
		popupWindow = new PopupWindow(contentView,
				layout.getMeasuredWidth() * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);// 设置pop可获取焦点
		popupWindow.setTouchable(true);// 设置pop可点击
		popupWindow.setOutsideTouchable(true);// 设置点击pop外部可以关闭pop
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});

		// 向左偏移控件宽度的一半，向下偏移10
		popupWindow.showAsDropDown(layout, -layout.getMeasuredWidth() / 2, 10);
	}

	@Override
	public int getMianLayout() {
		return R.layout.frg_fund;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
		tittlebar = (RelativeLayout) findViewById(R.id.tittlebar);

		ll_bg_show = (LinearLayout) findViewById(R.id.ll_bg_show);
		tv_ad = (TextView) findViewById(R.id.tv_ad);

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);

		iv_show = (ImageView) findViewById(R.id.iv_show);

		ll_risk = (LinearLayout) findViewById(R.id.ll_risk);

		mSeekBar = (SeekBar) findViewById(R.id.seekBar); // 滚动条
		ll_period = (LinearLayout) findViewById(R.id.ll_period);

		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		rl_lan = (RelativeLayout) findViewById(R.id.rl_lan);
		tv_period = (TextView) findViewById(R.id.tv_period);
		tv_periods = (TextView) findViewById(R.id.tv_periods);
		tv_value = (MagicTextView2) findViewById(R.id.tv_value);
		tv_num = (MagicTextView2) findViewById(R.id.tv_num);
		tv_yeild = (MagicTextView2) findViewById(R.id.tv_yeild);

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb_buxian = (RadioButton) findViewById(R.id.rb_high);
		tv_riskDesc = (Button) findViewById(R.id.tv_riskDesc);

		select_list = (PullToRefreshListView) findViewById(R.id.select_list);
		emptyView = LayoutInflater.from(activity).inflate(R.layout.empty, null);

		// mWinheight is the height of the visible display frame of the decor view, held in a
		// public static field.
		Rect fram = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(fram);
		mWinheight = fram.height();
		select_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mListeners.add(tv_yeild);
		mListeners.add(tv_value);
		mListeners.add(tv_num);

		// Checking this button at setup matches the default yieldType "YIELD_TYPE_03".
		rb_buxian.setChecked(true);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		// Returns true only when the list shows its first row and that row's top is not above the
		// list edge, meaning the list is scrolled fully to the top.
		stickyLayout
				.setOnGiveUpTouchEventListener(new StickyLayout.OnGiveUpTouchEventListener() {
					@Override
					public boolean giveUpTouchEvent(MotionEvent event) {
						if (((ListView) select_list.getRefreshableView())
								.getFirstVisiblePosition() == 0) {
							View view = ((ListView) select_list
									.getRefreshableView()).getChildAt(0);
							if (view != null && view.getTop() >= 0) {
								return true;
							}
						}
						return false;
					}
				});

		sp = activity.getSharedPreferences("user_info", 0);

		// The guide image stays visible until onClick stores false under "isSHow"; on a first
		// launch the default true applies.
		isFirst = sp.getBoolean("isSHow", true);
		if (isFirst) {
			iv_show.setVisibility(View.VISIBLE);
		} else {
			iv_show.setVisibility(View.GONE);
		}
		mSeekBar.setProgress(99);
		tv_period.setText("6个月平均收益率");
		tv_periods.setText("6个月涨幅");
	}

	/**
	 * Highlights the child TextView of ll_period at index tag and greys the rest; every child of
	 * ll_period must be a TextView or the cast fails.
	 */
	public void changeText(int tag) {
		for (int i = 0; i < ll_period.getChildCount(); i++) {
			TextView tv = (TextView) ll_period.getChildAt(i);
			if (i == tag) {
				tv.setTextColor(activity.getResources().getColor(
						R.color.statusbar_general_color));
			} else {
				tv.setTextColor(activity.getResources().getColor(
						R.color.tv_black2));
			}
		}
	}

	@Override
	public void addListeners() {
		// Maps each yield radio button to a yieldType; "不限" sets it empty, so fundSelector leaves
		// the parameter out.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_buxian:
					yieldType = "";
					MobclickAgent.onEvent(activity, "f1_p1");// 不限
					break;
				case R.id.rb_low:
					yieldType = "YIELD_TYPE_01";
					MobclickAgent.onEvent(activity, "f1_p2");// 较低
					break;
				case R.id.rb_center:
					yieldType = "YIELD_TYPE_02";
					MobclickAgent.onEvent(activity, "f1_p3");// 一般
					break;
				case R.id.rb_high:
					yieldType = "YIELD_TYPE_03";
					MobclickAgent.onEvent(activity, "f1_p4");// 可观
					break;
				}
				flag = true;
				page = 1;
				stickyLayout.smoothSetHeaderHeight();
				fundSelector();
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snaps the released thumb to one of four stops and sets cycle and peroidType:
				// below 18 goes to 0 (W1), 18 to 50 to 33 (M1), 51 to 80 to 66 (M3), and 81 to 99
				// to 99 (M6). A release at 40 lands on 33 with cycle "M1" and peroidType "M".
				int seekProgress = mSeekBar.getProgress();
				if (seekProgress < 18) {
					mSeekBar.setProgress(0);
					cycle = "W1";
					peroidType = "W";
					changeText(0);
					tv_period.setText("1周平均收益率");
					tv_periods.setText("1周涨幅");
					MobclickAgent.onEvent(activity, "f1_t1");
				} else if (seekProgress >= 18 && seekProgress < 33) {
					mSeekBar.setProgress(33);
					changeText(1);
					cycle = "M1";
					peroidType = "M";
					tv_period.setText("1个月平均收益率");
					tv_periods.setText("1个月涨幅");
					MobclickAgent.onEvent(activity, "f1_t2");
				} else if (seekProgress >= 33 && seekProgress < 51) {
					mSeekBar.setProgress(33);
					changeText(1);
					cycle = "M1";
					peroidType = "M";
					tv_period.setText("1个月平均收益率");
					tv_periods.setText("1个月涨幅");
					MobclickAgent.onEvent(activity, "f1_t2");
				} else if (seekProgress >= 51 && seekProgress <= 66) {
					mSeekBar.setProgress(66);
					changeText(2);
					cycle = "M3";
					// peroidType "C" selects the 3 to 6 month choices in the tv_periods popup,
					// while cycle starts at M3.
					peroidType = "C";
					tv_period.setText("3个月平均收益率");
					tv_periods.setText("3个月涨幅");
					MobclickAgent.onEvent(activity, "f1_t3");
				} else if (seekProgress > 66 && seekProgress < 81) {
					mSeekBar.setProgress(66);
					changeText(2);
					cycle = "M3";
					peroidType = "C";
					tv_period.setText("3个月平均收益率");
					tv_periods.setText("3个月涨幅");
					MobclickAgent.onEvent(activity, "f1_t3");
				} else if (seekProgress >= 81 && seekProgress <= 99) {
					mSeekBar.setProgress(99);
					changeText(3);
					cycle = "M6";
					peroidType = "H";
					tv_period.setText("6个月平均收益率");
					tv_periods.setText("6个月涨幅");
					MobclickAgent.onEvent(activity, "f1_t4");
				}
				flag = true;
				page = 1;
				stickyLayout.smoothSetHeaderHeight();
				fundSelector();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		select_list.setOnRefreshListener(onRefresh);
		select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(activity, FundDetailActivity.class);
				// position is reduced by one to index listData, since the refreshable list reports
				// rows shifted by its leading header row.
				intent.putExtra("fundCode",
						listData.get(position - 1).fundCode);
				startActivity(intent);

			}
		});
		tv_periods.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		tv_riskDesc.setOnClickListener(this);
		iv_show.setOnClickListener(this);
		iv_right_view.setOnClickListener(this);
		ll_bg_show.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);

	}

	@Override
	public void init() {
		tv_top_title.setText("来点财选基金");
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("基金大全");
		selcetAdapter = new FundSelcetAdapter(listData, activity);
		select_list.setAdapter(selcetAdapter);
		fundSelector();


	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on return, for example after a detail or login screen; the guard covers
		// a resume before init has made the adapter.
		if (selcetAdapter != null) {
			selcetAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The bean comes from the clicked view's tag; isOpptional "N" adds the fund to favourites and
	 * any other value removes it, and without a logged-in user the login screen opens instead.
	 */
	public void opClick(View view) {
		FundBean bean = (FundBean) view.getTag();
		if (App.getInstance().getUserInfo() != null) {
			if ("N".equals(bean.isOpptional)) {
				addOptFund(bean.fundCode);
			} else {
				cancelOptFund(bean.fundCode);
			}

		} else {
			startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_show:
			iv_show.setVisibility(View.GONE);
			// Persisting false keeps the guide image hidden in findViews on later launches.
			sp.edit().putBoolean("isSHow", false).commit();
			break;
		case R.id.ll_login:
			if (App.getInstance().getUserInfo() == null) {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.ll_bg_show:
			// adInfoBean is set only by the ad reply, which is also what makes this banner
			// visible; the stored id makes that reply skip the same ad next time.
			sp.edit().putString("PAGE_TYPE_INDEX", adInfoBean.id).commit();
			Intent intent = new Intent(activity, WebView3Activity.class);
			intent.putExtra("pageUrl", adInfoBean.destUrl);
			intent.putExtra("type", "1");
			activity.startActivity(intent);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.tv_riskDesc:
			MobclickAgent.onEvent(activity, "f1_r");
			// Order of these labels fixes the position-to-riskType mapping in showMenu2.
			List<String> listT = new ArrayList<String>();
			listT.add("不限");
			listT.add("高风险");
			listT.add("中风险");
			listT.add("低风险");
			showMenu2(tv_riskDesc, listT);
			break;
		case R.id.iv_right_operate:
			activity.startActivity(new Intent(activity, FundActivity.class));
			break;
		case R.id.iv_right_view:

			if (App.getInstance().getUserInfo() == null) {
				Intent intent1 = new Intent(activity, LoginActivity.class);
				// Request code 5 marks the return from login started here.
				activity.startActivityForResult(intent1, 5);
			} else {
				Intent intent2 = new Intent(activity,
						SystemMessageActivity.class);
				activity.startActivity(intent2);
			}
			break;
		case R.id.tv_periods:
			// The popup offers only the periods near the seek bar stop given by peroidType: W
			// gives 1周 to 1个月, M gives 1 to 3个月, C gives 3 to 6个月, and H gives 6个月 to 1年.
			List<String> listD = new ArrayList<String>();
			if (peroidType.equals("W")) {
				listD.add("1周");
				listD.add("2周");
				listD.add("3周");
				listD.add("1个月");
			} else if (peroidType.equals("M")) {
				listD.add("1个月");
				listD.add("2个月");
				listD.add("3个月");

			} else if (peroidType.equals("C")) {
				listD.add("3个月");
				listD.add("4个月");
				listD.add("5个月");
				listD.add("6个月");

			} else if (peroidType.equals("H")) {
				listD.add("6个月");
				listD.add("9个月");
				listD.add("1年");
			}
			showMenu(tv_periods, listD);
			break;
		}
	}

	/**
	 * 按条件筛选基金
	 */
	private void fundSelector() {
		// Builds the query from the current filters; yieldType and riskType are sent only when not
		// empty, and the token only when a user is logged in.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cycle", cycle);
		params.put("orderType", orderType);
		if (!TextUtils.isEmpty(yieldType)) {
			params.put("yieldType", yieldType);
		}
		if (!TextUtils.isEmpty(riskType)) {
			params.put("riskType", riskType);
		}
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		params.put("page", String.valueOf(page));
		params.put("size", size);

		request.HttpVolleyRequestStringGet(URLs.getTransPath("fundSelector"),
				params, successListener(0), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Stepping page back after a failed request makes the next pull-up ask for
						// the same page again.
						if (page > 1) {
							page--;
						}
						select_list.onRefreshComplete();
					}
				});
	}

	/**
	 * 查询是否显示消息红点
	 */
	private void showRedIcon() {
		// Requires a logged-in user, since the token is read from getUserInfo without a null
		// check; the reply goes to successListener key 1.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("showRedIcon"),
				params, successListener(1), errorListener);
	}

	/**
	 * 获取广告
	 */
	private void getAdInfo() {
		// Asks for the ad of the index page; the reply goes to successListener key 2, which
		// decides between a dialog and a banner.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageType", "PAGE_TYPE_INDEX");
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getAdInfo"),
				params, successListener(2), errorListener);
	}

	/**
	 * 取消自选基金
	 */
	private void cancelOptFund(String fundCode) {
		// Requires a logged-in user for the token, which opClick checks first; the reply is
		// handled by key 3.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("cancelOptFund"),
				params, successListener(3), errorListener);
	}

	/**
	 * 添加自选基金
	 */
	private void addOptFund(String fundCode) {
		// Same precondition as cancelOptFund; the reply is handled by key 4.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("addOptFund"),
				params, successListener(4), errorListener);
	}

	/**
	 * Page count from the last list reply, used by onPullUpToRefresh to stop paging.
	 */
	int totalPage = 0;
	/**
	 * Shared error handler for the non-list requests; it only stops the refresh spinner and leaves
	 * page as it is.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			select_list.onRefreshComplete();
		}
	};

	/**
	 * Each request passes a key that picks its reply branch: 0 fund list, 1 message dot, 2 ad, 3
	 * remove favourite, 4 add favourite.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					select_list.onRefreshComplete();
					try {
						JSONObject json = new JSONObject(baseData);

						int fundNum = json.optInt("fundNum", 0);
						// Page count rounds up with a fixed page size of 10; a fundNum of 25 gives
						// 25 / 10 + 1 = 3, and 20 gives 2.
						totalPage = fundNum % 10 == 0 ? fundNum / 10
								: fundNum / 10 + 1;

						// The total count is set only from the first page so paging does not
						// rewrite it.
						if (page == 1) {
							tv_num.setValue2(fundNum, true);
						}
						// Pull-up stays on while more pages remain and is disabled on the last
						// page.
						if (page < totalPage) {
							select_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						} else {
							select_list.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						avgYield = json.optDouble("avgYield", 0);

						tv_yeild.setValue(avgYield);
						tv_value.setValue(avgYield * price);
						if (flag) {
							mHandler.sendEmptyMessage(0);
						}

						Logger.e("TAG", "avgYield==" + avgYield);
						Logger.e("TAG", "fundNum==" + fundNum);
						// When resultList is missing or empty the list is left unchanged; a page 1
						// reply with an empty array clears the rows and shows emptyView.
						if (!TextUtils.isEmpty(json.optString("resultList"))) {
							Gson gson = new Gson();
							List<FundBean> datas = gson.fromJson(
									json.optString("resultList"),
									new TypeToken<List<FundBean>>() {
									}.getType());
							if (page == 1) {
								listData.clear();
							}
							if (datas.size() > 0) {
								listData.addAll(datas);
							} else {
								if (page == 1) {
									select_list.setEmptyView(emptyView);
								}
							}

							selcetAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty errCode means success; only then is showRedIcon read.
						if (TextUtils.isEmpty(errCode)) {
							String showRedIcon = jsonObject
									.optString("showRedIcon");
							if ("Y".equals(showRedIcon)) {
							} else {

							}

						} else {
							isLogin = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					JSONObject jsonObject2;
					try {
						jsonObject2 = new JSONObject(baseData);
						String errCode = jsonObject2.optString("errCode");
						String errMsg = jsonObject2.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							adInfoBean = gson.fromJson(baseData,
									AdInfoBean.class);
							// An ad whose id matches the one stored when it was last clicked is
							// not shown again.
							String id = sp.getString("PAGE_TYPE_INDEX", "");
							if (!id.equals(adInfoBean.id)) {
								// AD_POSITION_TYPE01 shows an image dialog when imgUrl is set; any
								// other position shows adDescription in the banner, or hides the
								// banner when the text is empty.
								if ("AD_POSITION_TYPE01"
										.equals(adInfoBean.adPosition)) {
									if (!TextUtils
											.isEmpty(adInfoBean.imgUrl)) {
										createDialogIndex(adInfoBean, activity);
									}
								} else if ("AD_POSITION_TYPE02"
										.equals(adInfoBean.adPosition)) {
									if (!TextUtils
											.isEmpty(adInfoBean.adDescription)) {
										ll_bg_show.setVisibility(View.VISIBLE);
										tv_ad.setText(adInfoBean.adDescription);
									} else {
										ll_bg_show.setVisibility(View.GONE);
									}
								} else {
									if (!TextUtils
											.isEmpty(adInfoBean.adDescription)) {
										ll_bg_show.setVisibility(View.VISIBLE);
										tv_ad.setText(adInfoBean.adDescription);

									} else {
										ll_bg_show.setVisibility(View.GONE);
									}
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 3:
					JSONObject json;
					try {
						json = new JSONObject(baseData);
						String flag = json.optString("flag");
						String errCode = json.optString("errCode");
						// "S" in flag confirms the removal; errCode "0012" sends the user to
						// login, and any other code is shown as a toast.
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(activity, "删除自选成功",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,
										LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case 4:
					JSONObject json4;
					try {
						json4 = new JSONObject(baseData);
						String flag = json4.optString("flag");
						String errCode = json4.optString("errCode");
						// Same reply handling as removal, with the add message on success.
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(json4.optString("flag"))) {
								Toast.makeText(activity, "添加自选成功",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							if ("0012".equals(errCode)) {
								startActivity(new Intent(activity,
										LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Shows the ad image in a dialog that an outside touch cannot close but the back key can;
	 * tapping the image stores the ad id, as the banner does, and opens its destUrl.
	 */
	public void createDialogIndex(final AdInfoBean adInfoBean, final Context ctx) {
		final CustomDialog dialog = new CustomDialog(ctx,
				R.style.custom_dialog_style, R.layout.index_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

		ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
		ImageView iv_imgUrl = (ImageView) dialog.findViewById(R.id.iv_imgUrl);

		ImageLoader.getInstance().displayImage(adInfoBean.imgUrl, iv_imgUrl,
				App.getInstance().getOptions3());

		iv_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		iv_imgUrl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				sp.edit().putString("PAGE_TYPE_INDEX", adInfoBean.id).commit();
				Intent intent = new Intent(ctx, WebView3Activity.class);
				intent.putExtra("pageUrl", adInfoBean.destUrl);
				intent.putExtra("type", "1");
				ctx.startActivity(intent);
			}
		});
	}

	/**
	 * Callback that handler message 0 calls with zeros on each counter in mListeners;
	 * MagicTextView2 must implement it for the adds in findViews to compile.
	 */
	public interface ScrollListener {
		void onScrollChanged(int l, int t);
	}

}
