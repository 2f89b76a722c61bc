/*
 * Shows a pull-to-refresh list whose inner ListView carries two inflated header rows: a banner
 * pager with its page indicator, and a row of two selectable options. initView inflates the
 * headers and wires the pager to bannerAdapter. initData then sizes and attaches the headers and
 * sets the list adapter, so it depends on the views that initView created. initListener ends every
 * pull-up at once and shows the invis bar once the list has scrolled past its first two rows.
 * onClick switches the highlighted option between the ll_new/tv_new pair and the ll_hot/tv_hot
 * pair by swapping text colours and left icons.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ActiveAdapter;
import com.soldazo.adapter.CommonPagerAdapter;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.ActiveBean;
import com.soldazo.bean.BannerBean;
import com.soldazo.views.DispatchViewPager;
import com.soldazo.views.indicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TestFragment extends BaseFragment implements View.OnClickListener {
	private float mLastDeltaY;
	/** 轮播图管理类 **/
	private CommonPagerAdapter<BannerBean> bannerAdapter;
	/**
	 * Passed as the data list of bannerAdapter in initView, so the pager pages come from this
	 * list.
	 */
	private List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
	private DispatchViewPager dispatchViewPager;
	private IconPageIndicator iconPageIndicator;
	/**
	 * Found in the fragment's own layout rather than in the list rows, so it stays in place while
	 * the list scrolls; only the scroll listener changes its visibility.
	 */
	private LinearLayout invis;
	private RadioGroup radioGroup;
	LinearLayout session;
	LinearLayout header;
	// 上下筛选
	LinearLayout top;
	LinearLayout ll_select;
	LinearLayout ll_pop;
	// 收益率
	String[] years = new String[] { "5%以下", "5%-8%", "8%-15%", "15%以上" };
	// 投资期限
	String[] periods = new String[] { "1个月以下", "1-3个月", "3-6个月", "6-12个月" };
	// 投资金额
	String[] moneys = new String[] { "1万以下", "1-5万", "5-10万", "10万以上" };
	// 平台
	String[] pingtai = new String[] { "银行", "国资", "上市公", "风投/私募" };
	// 下listview
	PullToRefreshListView  select_list;
	// list数据
	private List<ActiveBean> listData = new ArrayList<ActiveBean>();
	ActiveAdapter adapter;
	LinearLayout ll_new;
	LinearLayout ll_hot;
	private TextView tv_hot;
	private TextView tv_new;
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	private boolean mIsScrollToUp = false;
	private float mStartY = 0.0F;
	private float mLastY = 0.0F;

	@Override
	public int getMianLayout() {
		return R.layout.frg_test;
	}

	@Override
	public void initView() {
		select_list=  (PullToRefreshListView ) mianView.findViewById(R.id.select_list);
		// Inflated with a null parent, so the root's XML layout params are dropped; initData gives
		// it AbsListView params before it is added to the list.
		header = (LinearLayout) ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.head, null);
		
		session = (LinearLayout) ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.session, null);

		invis = (LinearLayout) mianView.findViewById(R.id.invis);

		iconPageIndicator = (IconPageIndicator) header.findViewById(R.id.home_indicator);
		
		dispatchViewPager = (DispatchViewPager) header.findViewById(R.id.vp_banner_title);
		bannerAdapter = new CommonPagerAdapter<BannerBean>(
				activity, bannerBeans);
		dispatchViewPager.setAdapter(bannerAdapter);
		iconPageIndicator.setViewPager(dispatchViewPager);
	}

	@Override
	@SuppressLint("NewApi")
	public void onStart() {
		super.onStart();
	}

	@Override
	@SuppressLint("NewApi")
	public void onStop() {
		super.onStop();
	}

	@Override
	public void initData() {
		// One params object serves both headers; MATCH_PARENT width and WRAP_CONTENT height let
		// each header take its own content height.
		AbsListView.LayoutParams lp01 = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		header.setLayoutParams(lp01);
		
		// Headers go on the inner ListView, not on the pull-to-refresh wrapper, and are added
		// before setAdapter; before Android 4.4, adding a header after setAdapter throws
		// IllegalStateException.
		ListView lv = select_list.getRefreshableView();
		lv.addHeaderView(header);

		session.setLayoutParams(lp01);
		
		lv.addHeaderView(session);
		
		ll_new = (LinearLayout) session.findViewById(R.id.ll_new);
		ll_hot = (LinearLayout) session.findViewById(R.id.ll_hot);
		tv_hot = (TextView) session.findViewById(R.id.tv_hot);
		tv_new = (TextView) session.findViewById(R.id.tv_new);
		ll_new.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
		tv_hot.setOnClickListener(this);
		tv_new.setOnClickListener(this);
		

		// Only pull-up is enabled, so onPullDownToRefresh in initListener is never triggered in
		// this mode.
		select_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new ActiveAdapter(listData, activity);
		select_list.setAdapter(adapter);

		// Starts in the same state that a tap on ll_new or tv_new sets: tv_new in red with lczxx2,
		// tv_hot in gray with lczr.
		tv_new.setTextColor(getResources().getColor(R.color.tv_red));
		tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.lczxx2), null, null, null);
		tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));
		tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.lczr), null, null, null);
	}

	
	@Override
	public void initListener() {
		// Nothing is fetched for this list, so a pull-up ends its refresh at once.
		select_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.onRefreshComplete();
			}
		});
		// 列表滚过两个头部后显示悬浮的筛选条
		select_list.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts the list's header rows as items. Index 2 or more
				// therefore means the first two rows have scrolled off the top, and the bar stays
				// shown until a row before index 2 becomes visible again.
				if (firstVisibleItem >= 2) {
					invis.setVisibility(View.VISIBLE);
				} else {
					invis.setVisibility(View.GONE);
				}
				
			}
		});
	}

	
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Each container and its text view have their own listener, so both ids of a pair apply
		// the same state. A repeated tap reapplies that state without change.
		switch (v.getId()) {
		case R.id.ll_new:

			tv_new.setTextColor(getResources().getColor(R.color.tv_red));

			tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.lczxx2), null, null, null);

			tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));

			tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.lczr), null, null, null);
			break;
		case R.id.tv_new:

			tv_new.setTextColor(getResources().getColor(R.color.tv_red));

			tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.lczxx2), null, null, null);

			tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));

			tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.lczr), null, null, null);

			break;
		// Reverse of the ll_new branch: tv_new turns gray with lczxx and tv_hot turns red with
		// lczr2.
		case R.id.ll_hot:
			tv_new.setTextColor(getResources().getColor(R.color.tv_gray));

			tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.lczxx), null, null, null);

			tv_hot.setTextColor(getResources().getColor(R.color.tv_red));

			tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.lczr2), null, null, null);

			break;
		case R.id.tv_hot:
			tv_new.setTextColor(getResources().getColor(R.color.tv_gray));

			tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.lczxx), null, null, null);

			tv_hot.setTextColor(getResources().getColor(R.color.tv_red));

			tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.lczr2), null, null, null);

			break;

		default:
			break;
		}

	}

}
