/*
 * Shows a paged product list with a banner carousel, newest/hottest sort toggles and four filter
 * buttons, loading everything through Volley requests whose replies are routed by an integer key
 * in successListener. initView finds the views and binds the banner pager, initData attaches the
 * header placeholder and footer to the list and starts the first requests, and initListener wires
 * clicks and scrolling. The fields sortColumn, keyWord, the four filter codes and page together
 * form the parameters of query. Any sort or filter change resets page to 1 before querying, while
 * loadMore raises it after a delay and a failed later page rolls it back. Scrolling the list moves
 * the header view upward, never past mMinHeaderTranslation.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.PTPDetailActivity;
import com.soldazo.activity.SearchActivity;
import com.soldazo.activity.WebView3Activity;
import com.soldazo.adapter.CommonPagerAdapter;
import com.soldazo.adapter.ProductAdapter;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.AdInfoBean;
import com.soldazo.bean.BannerBean;
import com.soldazo.bean.CodeBean;
import com.soldazo.bean.Product2Bean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.CustomNetworkImageView;
import com.soldazo.views.DispatchViewPager;
import com.soldazo.views.MyListView;
import com.soldazo.views.indicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneFragment extends BaseFragment implements OnClickListener {
	// 左侧点击的icon
	private ImageView iv_back_operate;
	// 右侧点击的icon-》imageview
	private ImageView iv_right_view;
	private TextView tv_top_title;
	private LinearLayout ll_bg_show;
	private TextView tv_ad;
	// listView 及填充的数据
	ListView select_list;
	/**
	 * Rows shown by ProductAdapter. List position p maps to index p-1 here, because position 0 is
	 * the header placeholder.
	 */
	private List<Product2Bean> listData = new ArrayList<Product2Bean>();
	private List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
	/**
	 * Read from the "isSHow" preference in initData. While true, the first list reply opens the
	 * tips popups and initData does not request the popup ad.
	 */
	private boolean isFirst = true;
	// 最新及最热
	LinearLayout ll_new, ll_hot;
	LinearLayout header;
	LinearLayout ll_select;
	LinearLayout ll_pop;
	// 搜索
	LinearLayout ll_search;
	LinearLayout top;
	private TextView tv_hot, tv_new;
	// 年化收益按钮
	private Button btn_year;
	// 投资期限按钮
	private Button btn_peroid;
	// 平台背景
	private Button btn_pingtai;
	// 起投金额
	private Button btn_money;
	private MyListView gridView;
	/**
	 * Index (0-3) of the filter that showSelect opened last; a second click on the same button
	 * compares against it to close the grid.
	 */
	int flagInt;
	private CommonPagerAdapter<BannerBean> bannerAdapter;
	/** ViewPger singe banner 指示器 */
	private IconPageIndicator iconPageIndicator;
	private DispatchViewPager dispatchViewPager;

	LinearLayout view;
	LinearLayout footer;
	LayoutInflater inflator2;
	ProductAdapter adapter;
	/**
	 * Display labels for the yield filter; years[i] is paired with yieldRanges[i] when the options
	 * grid is built, and likewise periods with investPeriods and moneys with investRanges.
	 */
	String[] years = new String[] { "5%以下", "5%-8%", "8%-15%", "15%以上" };
	String[] periods = new String[] { "1个月以下", "1-3个月", "3-6个月", "6-12个月", "12个月以上" };
	String[] moneys = new String[] { "0-100元", "101-1000元", "1K-10K元", "10K元以上" };
	String[] pingtai = new String[] { "银行", "国资", "上市公司", "风投/私募" };
	String[] yieldRanges = new String[] { "YIELD_RANGE_01", "YIELD_RANGE_02", "YIELD_RANGE_03",
			"YIELD_RANGE_04" };
	String[] investPeriods = new String[] { "INVEST_PERIOD_01", "INVEST_PERIOD_02", "INVEST_PERIOD_03",
			"INVEST_PERIOD_04", "INVEST_PERIOD_05" };
	String[] investRanges = new String[] { "INVEST_RANGE_01", "INVEST_RANGE_02", "INVEST_RANGE_03",
			"INVEST_RANGE_04" };
	// 样式切换信息
	String[] desc = new String[] { "年化收益", "投资期限", "起投金额", "平台背景" };

	/**
	 * Options currently shown in the grid, rebuilt on every filter button click; each map holds
	 * "name" (copied onto the button) and "code" (sent to the server).
	 */
	List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	/**
	 * 当前可见的最后一个item下标
	 */
	private int visibleLastIndex = 0;
	/**
	 * Added to the estimated scroll offset once the first visible row is past the header
	 * placeholder.
	 */
	protected int mHeaderHeight;
	protected int mMinHeaderHeight;
	private Handler handler = new Handler();
	/**
	 * 头部最大可移动的距离
	 */
	protected int mMinHeaderTranslation;
	protected int mNumFragments;

	/**
	 * 1-based page number sent by query. A reply for page 1 replaces listData; later pages are
	 * appended.
	 */
	private int page = 1;
	public String sortColumn = "NEW";// NEW 则表示按最新排序； HOT 则表示按最热排序
	/**
	 * Filter codes sent by query only when non-empty; clearing a filter sets its field to "" so
	 * the parameter is dropped.
	 */
	public String yieldRange;
	public String investPeriod;
	public String investRange;
	public String platformBackground;
	public String keyWord;
	/**
	 * Platform background options from the getBackground reply; the platform button builds its
	 * options from this list.
	 */
	private List<CodeBean> codeData = new ArrayList<>();
	/**
	 * Set by the getAdInfo reply; its id and destUrl are read when the text ad bar is clicked.
	 */
	private AdInfoBean adInfoBean;
	/**
	 * Visible row count from the latest onScroll, used to restore the scroll position after a
	 * later page is appended.
	 */
	private int visibleItemCount2;

	@Override
	public int getMianLayout() {
		return R.layout.frag_one;
	}

	@Override
	public void initView() {
		iv_back_operate = (ImageView) mianView.findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView) mianView.findViewById(R.id.iv_right_view);
		tv_top_title = (TextView) mianView.findViewById(R.id.tv_top_title);
		ll_bg_show = (LinearLayout) mianView.findViewById(R.id.ll_bg_show);
		tv_ad = (TextView) mianView.findViewById(R.id.tv_ad);
		select_list = (ListView) mianView.findViewById(R.id.select_list);
		// 左右切换
		ll_new = (LinearLayout) mianView.findViewById(R.id.ll_new);
		ll_hot = (LinearLayout) mianView.findViewById(R.id.ll_hot);
		header = (LinearLayout) mianView.findViewById(R.id.header);
		ll_select = (LinearLayout) mianView.findViewById(R.id.ll_select);
		ll_pop = (LinearLayout) mianView.findViewById(R.id.ll_pop);
		// 搜索
		ll_search = (LinearLayout) mianView.findViewById(R.id.ll_search);
		top = (LinearLayout) mianView.findViewById(R.id.top);

		tv_hot = (TextView) mianView.findViewById(R.id.tv_hot);
		tv_new = (TextView) mianView.findViewById(R.id.tv_new);

		btn_year = (Button) mianView.findViewById(R.id.btn_year);
		btn_peroid = (Button) mianView.findViewById(R.id.btn_peroid);
		btn_pingtai = (Button) mianView.findViewById(R.id.btn_pingtai);
		btn_money = (Button) mianView.findViewById(R.id.btn_money);

		gridView = (MyListView) mianView.findViewById(R.id.gridView);

		iconPageIndicator = (IconPageIndicator) mianView.findViewById(R.id.home_indicator);
		dispatchViewPager = (DispatchViewPager) mianView.findViewById(R.id.vp_banner_title);
		// The adapter wraps bannerBeans itself, so the banner reply only has to add to that list
		// and notify.
		bannerAdapter = new CommonPagerAdapter<BannerBean>(activity, bannerBeans);
		dispatchViewPager.setAdapter(bannerAdapter);
		iconPageIndicator.setViewPager(dispatchViewPager);

		inflator2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated here but attached as the list header in initData; it reserves room under the
		// header view that floats above the list.
		view = (LinearLayout) inflator2.inflate(R.layout.header_placeholder, null);
		footer = (LinearLayout) inflator2.inflate(R.layout.pullrefresh_load_more_view, null);

	}

	@Override
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	public void initData() {
		iv_back_operate.setImageResource(R.drawable.chlm);
		// 预留位置
		select_list.addHeaderView(view);
		// The footer stays hidden until the scroll listener starts a load of the next page.
		footer.setVisibility(View.GONE);
		select_list.addFooterView(footer);
		adapter = new ProductAdapter(listData, activity);
		select_list.setAdapter(adapter);

		tv_new.setTextColor(getResources().getColor(R.color.tv_red));
		tv_new.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.lczxx2), null, null, null);
		tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));
		tv_hot.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.lczr), null, null, null);

		isFirst = shareSetting.getBoolean("isSHow", true);
		mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		mMinHeaderTranslation = -mMinHeaderHeight
				+ getResources().getDimensionPixelSize(R.dimen.min_header_fix_height);
		// A single progress dialog covers all startup requests; every reply or error stops it, so
		// the first one to come back closes it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		// The requests run in parallel and may reply in any order.
		query();
		getBackground();
		getIndexImg();
		// The red-icon request sends the user's token, so it is only made when user info is
		// present.
		if (App.getInstance().getUserInfo() != null) {
			showRedIcon();
		}
		// The popup ad is requested only when the tips popups will not appear, so the two never
		// show at once.
		if (!isFirst) {
			getAdInfo();
		}
	}

	@Override
	public void initListener() {
		ll_new.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
		tv_hot.setOnClickListener(this);
		tv_new.setOnClickListener(this);
		btn_year.setOnClickListener(this);
		btn_peroid.setOnClickListener(this);
		btn_money.setOnClickListener(this);
		btn_pingtai.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_bg_show.setOnClickListener(this);

		select_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header placeholder and position listData.size()+1 is the
				// footer; only rows in between open a product.
				if (position != 0 && position <= listData.size()) {
					if (gridView.getVisibility() == View.VISIBLE) {
						gridView.setVisibility(View.GONE);
					}
					Intent intent = new Intent(activity, PTPDetailActivity.class);
					intent.putExtra("projectId", listData.get(position - 1).id);
					startActivity(intent);
				}
			}
		});

		select_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// 如果当前可见，最后的item==适配器中最后一个
				// 当滚动停止时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == adapter.getCount()) {
					footer.setVisibility(View.VISIBLE);
					loadMore();
				}
				// Any change of scroll state closes an open filter grid.
				if (gridView.getVisibility() == View.VISIBLE) {
					gridView.setVisibility(View.GONE);
				}

			}

			@Override
			/**
			 * 当滚动时调用 firstVisibleItem: 表示在当前屏幕显示的第一个listItem在整个listView中的位置（下标从0开始）
			 * visibleItemCount: 表示在现时屏幕可以见到的ListItem(部分显示的ListItem也算)总数
			 * totalItemCount: 表示ListView的ListItem总数
			 */
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				visibleItemCount2 = visibleItemCount;
				visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
				// Passes the list on so the header translation follows every scroll step.
				onListViewScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount, 0);
			}
		});
	}

	/**
	 * 筛选条件 网格适配器
	 */
	private void showSelect(final Button rb, final int position) {

		// A new adapter is made over the current maps on each call, so the grid shows the options
		// just built by onClick.
		gridView.setAdapter(new SelectAdapter(maps, activity));
		// text holds the label read in onClick. If it is this button's default label and the grid
		// is open for the same filter, the grid closes; in every other case it opens.
		if (desc[position].equals(text)) {// 如果当前view和上次view相同
			if (gridView.getVisibility() == View.VISIBLE) {// 如果当前界面可见
				// 则隐藏 否则显示
				if (flagInt == position) {
					gridView.setVisibility(View.GONE);
				} else {
					gridView.setVisibility(View.VISIBLE);
				}

			} else {
				gridView.setVisibility(View.VISIBLE);
			}
		} else {
			gridView.setVisibility(View.VISIBLE);
		}
		// Recorded after the visibility decision so the next call compares against this one.
		flagInt = position;
		// The listener captures this button and position. A choice writes its code into the
		// matching filter field, shows its name in highlight colour on the button, and reloads
		// from page 1.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
				rb.setText(maps.get(position_).get("name"));
				rb.setTextColor(activity.getResources().getColor(R.color.tv_yellow2));
				gridView.setVisibility(View.GONE);
				if (position == 0) {
					yieldRange = maps.get(position_).get("code");
				} else if (position == 1) {
					investPeriod = maps.get(position_).get("code");
				} else if (position == 2) {
					investRange = maps.get(position_).get("code");
				} else if (position == 3) {
					platformBackground = maps.get(position_).get("code");
				}
				page = 1;
				query();
			}
		});
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// The footer is already visible when this runs; page is raised inside the delayed task, so
		// the following query asks for the next page. If that request fails, query's error handler
		// lowers page again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				query();
			}
		}, 2000);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// Every click first closes an open filter grid.
		if (gridView.getVisibility() == View.VISIBLE) {
			gridView.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.ll_bg_show:
			ll_bg_show.setVisibility(View.GONE);
			// Storing the ad id under this key makes the ad reply skip the same ad later.
			shareSetting.edit().putString("PTP_AD_PAGE_TYPE01", adInfoBean.id).commit();
			Intent intent4 = new Intent(activity, WebView3Activity.class);
			intent4.putExtra("pageUrl", adInfoBean.destUrl);
			intent4.putExtra("type", "1");
			activity.startActivity(intent4);
			break;
		case R.id.iv_back_operate:
			fragmentListener.onClickListener(5);
			break;
		case R.id.ll_search:
			Intent intent = new Intent(activity, SearchActivity.class);
			activity.startActivity(intent);
			break;
		// The two sort entries each have a container and a text click target. Every one of them
		// recolours both labels and icons, sets sortColumn and reloads from page 1.
		case R.id.ll_new:
			tv_new.setTextColor(getResources().getColor(R.color.tv_red));
			tv_new.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.lczxx2), null, null, null);
			tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));
			tv_hot.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.lczr), null, null, null);
			sortColumn = "NEW";
			page = 1;
			query();
			break;
		case R.id.tv_new:
			tv_new.setTextColor(getResources().getColor(R.color.tv_red));
			tv_new.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.lczxx2), null, null, null);
			tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));
			tv_hot.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.lczr), null, null, null);
			sortColumn = "NEW";
			page = 1;
			query();
			break;
		case R.id.ll_hot:
			tv_new.setTextColor(getResources().getColor(R.color.tv_gray));
			tv_new.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.lczxx), null, null, null);
			tv_hot.setTextColor(getResources().getColor(R.color.tv_red));
			tv_hot.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.lczr2), null, null, null);
			sortColumn = "HOT";
			page = 1;
			query();
			break;
		case R.id.tv_hot:
			tv_new.setTextColor(getResources().getColor(R.color.tv_gray));
			tv_new.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.lczxx), null, null, null);
			tv_hot.setTextColor(getResources().getColor(R.color.tv_red));
			tv_hot.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.lczr2), null, null, null);
			sortColumn = "HOT";
			page = 1;
			query();
			break;
		case R.id.btn_year:
			// Kept in the field so showSelect can compare it with the default label.
			text = btn_year.getText().toString();
			// A label equal to an option means this filter is active, so the click clears it and
			// reloads. For example "5%-8%" turns back into "年化收益", yieldRange becomes "", and
			// query drops that parameter.
			for (int i = 0; i < years.length; i++) {
				if (text.equals(years[i])) {
					btn_year.setText("年化收益");
					btn_year.setTextColor(activity.getResources().getColor(R.color.tv_gray));
					yieldRange = "";
					page = 1;
					query();
					return;
				}
			}
			// With no active filter, the options are built from the two parallel arrays and the
			// grid is opened.
			maps.clear();
			for (int i = 0; i < years.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", years[i]);
				map.put("code", yieldRanges[i]);
				maps.add(map);
			}
			showSelect(btn_year, 0);
			break;
		case R.id.btn_peroid:
			text = btn_peroid.getText().toString();
			for (int i = 0; i < periods.length; i++) {
				if (text.equals(periods[i])) {
					btn_peroid.setText("投资期限");
					btn_peroid.setTextColor(activity.getResources().getColor(R.color.tv_gray));
					investPeriod = "";
					page = 1;
					query();
					return;
				}
			}
			maps.clear();
			for (int i = 0; i < periods.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", periods[i]);
				map.put("code", investPeriods[i]);
				maps.add(map);
			}
			showSelect(btn_peroid, 1);
			break;
		case R.id.btn_money:
			text = btn_money.getText().toString();
			for (int i = 0; i < moneys.length; i++) {
				if (text.equals(moneys[i])) {
					btn_money.setText("起投金额");
					btn_money.setTextColor(activity.getResources().getColor(R.color.tv_gray));
					investRange = "";
					page = 1;
					query();
					return;
				}
			}
			maps.clear();
			for (int i = 0; i < moneys.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", moneys[i]);
				map.put("code", investRanges[i]);
				maps.add(map);
			}
			showSelect(btn_money, 2);
			break;
		case R.id.btn_pingtai:
			text = btn_pingtai.getText().toString();
			// Platform options come from codeData, so until the getBackground reply arrives the
			// grid has no options.
			for (int i = 0; i < codeData.size(); i++) {
				if (text.equals(codeData.get(i).codeValue)) {
					btn_pingtai.setText("平台背景");
					btn_pingtai.setTextColor(activity.getResources().getColor(R.color.tv_gray));
					platformBackground = "";
					page = 1;
					query();
					return;
				}
			}
			maps.clear();
			for (int i = 0; i < codeData.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", codeData.get(i).codeValue);
				map.put("code", codeData.get(i).code);
				maps.add(map);
			}
			showSelect(btn_pingtai, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * Label of the filter button clicked last; it starts as "" so it matches no default label at
	 * first.
	 */
	String text = "";

	/**
	 * 平移
	 * 
	 * @param scrollHeight
	 * @param headerHeight
	 */
	public void adjustScroll(int scrollHeight, int headerHeight) {
		if (select_list == null)
			return;

		// With a zero offset and the list already scrolled past the header placeholder, the list
		// is left where it is.
		if (scrollHeight == 0 && select_list.getFirstVisiblePosition() >= 1) {
			return;
		}
		select_list.setSelectionFromTop(1, scrollHeight);
	}

	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int pagePosition) {
		// Only the list itself is used; the other arguments are ignored.
		scrollHeader(getScrollYOfListView(view));
	}

	public void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {

	}

	/**
	 * Estimates the list's vertical scroll by treating every row as high as the first visible
	 * child. For example, first position 3, child top -40, height 100 and mHeaderHeight 300 give
	 * 40 + 300 + 300 = 640.
	 */
	protected int getScrollYOfListView(AbsListView view) {
		View c = view.getChildAt(0);
		// With no children, as in an empty list, the offset is 0.
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}
		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	@SuppressLint("NewApi")
	private void scrollHeader(int scrollY) {
		// The header moves up with the list but stops at mMinHeaderTranslation. With scrollY 640
		// and a limit of -150 it stays at -150; with scrollY 0 it sits at 0.
		float y = Math.max(-scrollY, mMinHeaderTranslation);
		header.setTranslationY(y);
	}

	/**
	 * 列表
	 */
	private void query() {
		// Builds the list request from the shared sort, keyword and filter fields. The reply goes
		// to successListener(0).
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sortColumn", sortColumn);
		if (!TextUtils.isEmpty(keyWord)) {
			params.put("keyWord", keyWord);
		}
		if (!TextUtils.isEmpty(yieldRange)) {
			params.put("yieldRange", yieldRange);
		}
		if (!TextUtils.isEmpty(investPeriod)) {
			params.put("investPeriod", investPeriod);
		}
		if (!TextUtils.isEmpty(investRange)) {
			params.put("investRange", investRange);
		}
		if (!TextUtils.isEmpty(platformBackground)) {
			params.put("platformBackground", platformBackground);
		}
		params.put("page", String.valueOf(page));
		// Pages are fixed at 10 products.
		params.put("size", "10");
		// Captured so the error handler lowers page only if no other change has moved it since
		// this request. A failed page 1 leaves page as it is.
		final int requestedPage = page;
		request.HttpVolleyRequestStringGet(URLs.getTransPath("query"), params, successListener(0),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mDialogHelper.stopProgressDialog();
						if (requestedPage > 1 && page == requestedPage) {
							page--;
							footer.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 平台背景
	 */
	private void getBackground() {
		// The reply (key 1) fills codeData for the platform filter.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		request.HttpVolleyRequestStringGet(URLs.getTransPath("getBackground"), params, successListener(1),
				errorListener);
	}

	/**
	 * 存管红点展示
	 */
	private void showRedIcon() {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		// Callers must check that user info is present first.
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("appCode", "PTP");
		request.HttpVolleyRequestStringPost(URLs.getTransPath("showRedIcon"), params, successListener(2),
				errorListener);
	}

	/**
	 * 获取轮播广告
	 */
	private void getIndexImg() {
		// The reply (key 4) fills the banner carousel.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appCode", "PTP");
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getIndexImg"), params, successListener(4),
				errorListener);
	}

	/**
	 * 弹窗广告
	 */
	private void getAdInfo() {
		// The reply (key 3) decides between the image dialog and the text ad bar.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageType", "PTP_AD_PAGE_TYPE01");
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getAdInfo"), params, successListener(3),
				errorListener);
	}

	/**
	 * Shared failure handler for every request except the list query; it only closes the progress
	 * dialog, so failures leave the screen unchanged.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * 成功的回调
	 */
	private Response.Listener<String> successListener(final int key) {
		// key selects how the reply is handled: 0 product list, 1 platform options, 2 red-icon
		// flag, 3 popup ad, 4 banners.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", "baseData==" + baseData);
				mDialogHelper.stopProgressDialog();
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMs = jsonObject.optString("errMsg");
						// The tips popup is shown once, on the first list reply while this flag
						// is true.
						if (isFirst) {
							isFirst = false;
							showMenu(iv_back_operate);
						}
						// An empty errCode is treated as success; replies that carry an error code
						// are ignored without a message.
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject.optString("resultlist"))) {
								Gson gson = new Gson();
								List<Product2Bean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<Product2Bean>>() {
										}.getType());
								// Page 1 replaces the rows, which is how a sort or filter change
								// drops the previous results.
								if (page == 1) {
									listData.clear();
								}
								if (datas.size() > 0) {
									listData.addAll(datas);
									adapter.notifyDataSetChanged();
									if (page != 1) {
										adapter.notifyDataSetChanged();
										// Re-anchors the list after appending a page. With
										// visibleLastIndex 10 and visibleItemCount2 7, position 4
										// goes to the top.
										select_list.setSelection(visibleLastIndex + 1 - visibleItemCount2);
										footer.setVisibility(View.GONE);
									}
								} else {
									// An empty page hides the footer but leaves page raised, so
									// the next loadMore asks for the page after it.
									Toast.makeText(activity, "没有更多产品信息", Toast.LENGTH_SHORT).show();
									footer.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMs = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject.optString("resultlist"))) {
								Gson gson = new Gson();
								List<CodeBean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<CodeBean>>() {
										}.getType());
								if (datas.size() > 0) {
									// Options are appended to codeData, not replaced.
									codeData.addAll(datas);
								} else {
									Toast.makeText(activity, "没有更多产品信息", Toast.LENGTH_SHORT).show();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMs = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							if ("Y".equals(jsonObject.optString("showRedIcon"))) {

							}
							// The server's "showRedIcon" value is stored in the preferences
							// whatever it is.
							shareSetting
									.edit()
									.putString("showRedIcon", jsonObject.optString("showRedIcon")).commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMs = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							// The ad is parsed from the whole reply body, not from a nested field.
							adInfoBean = gson.fromJson(baseData.toString(), AdInfoBean.class);
							String id = shareSetting.getString("PTP_AD_PAGE_TYPE01", "");
							// An ad whose id was already stored, after a click on it, is not shown
							// again.
							if (!id.equals(adInfoBean.id)) {
								// AD_POSITION_TYPE01 opens the image dialog, and only if it has an
								// image URL. Every other position shows the text bar when a
								// description exists and hides it otherwise.
								if ("AD_POSITION_TYPE01".equals(adInfoBean.adPosition)) {
									if (!TextUtils.isEmpty(adInfoBean.imgUrl)) {
										createDialogIndex(adInfoBean, activity);
									}
								} else if ("AD_POSITION_TYPE02".equals(adInfoBean.adPosition)) {
									if (!TextUtils.isEmpty(adInfoBean.adDescription)) {
										ll_bg_show.setVisibility(View.VISIBLE);
										tv_ad.setText(adInfoBean.adDescription);
									} else {
										ll_bg_show.setVisibility(View.GONE);
									}
								} else {
									if (!TextUtils.isEmpty(adInfoBean.adDescription)) {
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
				case 4:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMs = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							// The banner reply's list key is "resultList", unlike the "resultlist"
							// of the other replies.
							if (!TextUtils.isEmpty(jsonObject.optString("resultList"))) {
								Gson gson = new Gson();
								List<BannerBean> datas = gson.fromJson(
										jsonObject.optString("resultList"),
										new TypeToken<List<BannerBean>>() {
										}.getType());
								if (datas.size() > 0) {
									bannerBeans.addAll(datas);
								}
								// The pager adapter and the indicator are both notified, so the
								// dots match the pages.
								bannerAdapter.notifyDataSetChanged();
								iconPageIndicator.notifyDataSetChanged();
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

	public void createDialogIndex(final AdInfoBean adInfoBean, final Context ctx) {
		// A touch outside does not close the dialog, but the back key does.
		final CustomDialog dialog = new CustomDialog(ctx, R.style.custom_dialog_style,
				R.layout.index_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
		CustomNetworkImageView iv_imgUrl = (CustomNetworkImageView) dialog.findViewById(R.id.iv_imgUrl);
		iv_imgUrl.setImageUrl(adInfoBean.imgUrl, App.getInstance().mImageLoader);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing without a tap on the image stores nothing, so the same ad can appear
				// again on a later ad request.
				dialog.dismiss();
			}
		});
		iv_imgUrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Stores the ad id before opening its page, so the same ad is skipped on later ad
				// requests.
				shareSetting.edit().putString("PTP_AD_PAGE_TYPE01", adInfoBean.id).commit();
				Intent intent = new Intent(ctx, WebView3Activity.class);
				intent.putExtra("pageUrl", adInfoBean.destUrl);
				intent.putExtra("type", "1");
				ctx.startActivity(intent);
			}
		});
	}

	/**
	 * This dims the whole activity window. The tips use 0.3 while shown and 1 once dismissed.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	@SuppressLint("InflateParams")
	private void showMenu(View layout) {
		// First of two tips: it is anchored under the left top icon, and tapping it dismisses it,
		// restores the window and opens the second tip under the period button.
		View contentView = inflator2.inflate(R.layout.pop_tips, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
		// 设置按钮监听
		iv_tips.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1);
				showMenu2(btn_peroid);
			}
		});
		// The window is dimmed while the tip shows; both the tap handler and the dismiss listener
		// restore full opacity.
		backgroundAlpha(0.3f);
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(null);
		// 获取焦点
		popupWindow.setFocusable(true);
		// 设置可以点击
		popupWindow.setTouchable(true);
		// Together with focusable, this lets a touch outside dismiss the popup, which triggers
		// onDismiss.
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(layout);
		// 添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1);
			}
		});
		// Returning false leaves touches to the popup's default handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				}
				return false;
			}
		});
		// Moves the shown popup right by half the anchor's measured width.
		popupWindow.update(layout, layout.getMeasuredWidth() / 2, 0, -1, -1);
	}

	@SuppressLint("InflateParams")
	private void showMenu2(View layout) {
		// Second tip, on the same layout with the filter image; tapping it closes it and passes
		// code 6 to the host's fragmentListener.
		View contentView = inflator2.inflate(R.layout.pop_tips, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		backgroundAlpha(0.3f);
		ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
		iv_tips.setImageResource(R.drawable.shuaixuan);
		// 设置按钮监听
		iv_tips.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1);
				fragmentListener.onClickListener(6);
			}
		});
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(null);
		// 获取焦点
		popupWindow.setFocusable(true);
		// 设置可以点击
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// 添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1);
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				}
				return false;
			}
		});
		int[] location = new int[2];
		layout.getLocationOnScreen(location);
		Logger.e("TAG", "location[1]" + location[1]);
		Logger.e("TAG", "getHeight" + popupWindow.getHeight());
		// Shown half the anchor's width to the right and 10 px above the anchor's bottom edge.
		popupWindow.showAsDropDown(layout, layout.getMeasuredWidth() / 2, -10);
	}
}
