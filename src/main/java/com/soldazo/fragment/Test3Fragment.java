/*
 * Builds a product list screen with a banner pager, a new/hot tab pair, four filter buttons that
 * open an option grid, and a header that slides up as the list scrolls. initView finds the views,
 * links the banner pager to its indicator and inflates a placeholder header. initData then adds
 * that placeholder to the list before setting the adapter, and reads the header dimensions. The
 * list's scroll listener calls onListViewScroll, which turns the list position into a pixel offset
 * and moves the header by it, stopping at mMinHeaderTranslation.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.PTPDetailActivity;
import com.soldazo.adapter.ActiveAdapter;
import com.soldazo.adapter.CommonPagerAdapter;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.ActiveBean;
import com.soldazo.bean.BannerBean;
import com.soldazo.views.DispatchViewPager;
import com.soldazo.views.MyGridView;
import com.soldazo.views.indicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test3Fragment extends BaseFragment implements View.OnClickListener{

	ListView select_list;
	private List<ActiveBean> listData=new ArrayList<ActiveBean>();
	ActiveAdapter adapter;
	private TextView tv_new,tv_hot;
	private Button btn_year,btn_peroid,btn_money,btn_pingtai;
	private MyGridView gridView;
	LinearLayout ll_hot,ll_new,ll_pop,ll_select;
	LinearLayout view,header,top;
	private DispatchViewPager dispatchViewPager;

	private List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
	private CommonPagerAdapter<BannerBean> bannerAdapter;
	private IconPageIndicator iconPageIndicator;
	/**
	 * Option labels for the four filters; each button compares its current text with its array to
	 * tell whether a choice is set.
	 */
	String[] years={"5%以下","5%-8%","8%-15%","15%以上"};
	String[] periods={"1个月以下","1-3个月","3-6个月","6-12个月"};
	String[] moneys={"1万以下","1-5万","5-10万","10万以上"};
	String[] pingtai={"银行","国资","上市公","风投/私募"};
	/**
	 * Shared by all four filter buttons: cleared and refilled with the options of whichever button
	 * was tapped last.
	 */
	List<Map<String,String>> maps=new ArrayList<Map<String,String>>();
	String text="";
	
	@SuppressLint({"ResourceAsColor", "NewApi"})
	@Override
	public void initData() {
		// The placeholder inflated in initView becomes list position 0, so initView must have run
		// first; it is added before setAdapter, which ListView required on older Android versions.
		select_list.addHeaderView(view);
		 adapter=new ActiveAdapter(listData, activity);
		 select_list.setAdapter(adapter);
		 
		 // Starts with the "new" tab red and the "hot" tab gray, the same state a click on ll_new
		 // or tv_new sets.
		 tv_new.setTextColor(getResources().getColor(R.color.tv_red));
		 tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczxx2), null, null, null);
		 
		 tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));
		 tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczr), null, null, null);
		 
		  mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
          mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
          // Lowest header offset is minus the min header height plus the fixed part; for example
          // 300 px and 100 px give -200, so at most 200 px of the header slides away.
          mMinHeaderTranslation = -mMinHeaderHeight + getResources().getDimensionPixelSize(R.dimen.min_header_fix_height);
		
	}

	@Override
	public void initView() {
		select_list=(ListView) mianView.findViewById(R.id.select_list);
		ll_new=(LinearLayout) mianView.findViewById(R.id.ll_new);
		ll_hot=(LinearLayout) mianView.findViewById(R.id.ll_hot);
		header=(LinearLayout) mianView.findViewById(R.id.header);
		ll_select=(LinearLayout) mianView.findViewById(R.id.ll_select);
		ll_pop=(LinearLayout) mianView.findViewById(R.id.ll_pop);
		top=(LinearLayout) mianView.findViewById(R.id.top);
		
		tv_hot=(TextView) mianView.findViewById(R.id.tv_hot);
		tv_new=(TextView) mianView.findViewById(R.id.tv_new);
		btn_year=(Button) mianView.findViewById(R.id.btn_year);
		btn_peroid=(Button) mianView.findViewById(R.id.btn_peroid);
		btn_pingtai=(Button) mianView.findViewById(R.id.btn_pingtai);
		btn_money=(Button) mianView.findViewById(R.id.btn_money);
		gridView=(MyGridView) mianView.findViewById(R.id.gridView);
		
		iconPageIndicator = (IconPageIndicator) mianView.findViewById(R.id.home_indicator);
		dispatchViewPager = (DispatchViewPager) mianView.findViewById(R.id.vp_banner_title);
		bannerAdapter = new CommonPagerAdapter<BannerBean>(activity, bannerBeans);
		dispatchViewPager.setAdapter(bannerAdapter);
		iconPageIndicator.setViewPager(dispatchViewPager);
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; inflating with a null
		// parent gives the placeholder no layout params from a parent.
		view=(LinearLayout) ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.header_placeholder, null);
	
		 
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
		select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				  startActivity(new Intent(activity,PTPDetailActivity.class));
			}
		});
		select_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Every scroll callback moves the header; the trailing 0 fills the pagePosition
				// argument.
				onListViewScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount,0);
			}
		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.frag_one;
	}

	private void showSelect(final Button rb)
	{
		// A new SelectAdapter over the freshly rebuilt maps is created on every call, so the grid
		// shows the options of the button just tapped.
		gridView.setAdapter(new SelectAdapter(maps, activity));
		gridView.setVisibility(View.VISIBLE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  long arg3) {
				// rb is the button that opened the grid, so the choice becomes that button's
				// label; arg2 indexes maps directly because the grid has no header rows.
				rb.setText(maps.get(arg2).get("name"));
				rb.setTextColor(activity.getResources().getColor(R.color.tv_yellow2));
				gridView.setVisibility(View.GONE);
			}
		});
	}
	
	@SuppressLint("ResourceAsColor") 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// ll_new and tv_new do the same thing, and so do ll_hot and tv_hot, so tapping either the
		// row or its text switches the tab. Only colors and icons change here.
		case R.id.ll_new:
			tv_new.setTextColor(getResources().getColor(R.color.tv_red));
		    tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczxx2), null, null, null);
			tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));
		    tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczr), null, null, null);
			break;
		case R.id.tv_new:
			tv_new.setTextColor(getResources().getColor(R.color.tv_red));
		    tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczxx2), null, null, null);
			tv_hot.setTextColor(getResources().getColor(R.color.tv_gray));
		    tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczr), null, null, null);
			break;
		case R.id.ll_hot:
			tv_new.setTextColor(getResources().getColor(R.color.tv_gray));
		    tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczxx), null, null, null);
			tv_hot.setTextColor(getResources().getColor(R.color.tv_red));
		    tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczr2), null, null, null);
			break;
		case R.id.tv_hot:
			tv_new.setTextColor(getResources().getColor(R.color.tv_gray));
			tv_new.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczxx), null, null, null);
			tv_hot.setTextColor(getResources().getColor(R.color.tv_red));
		    tv_hot.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lczr2), null, null, null);
			break;
		case R.id.btn_year:
			text=btn_year.getText().toString();
			// If the button already shows one of its options, that choice is cleared back to the
			// default label in gray before the grid reopens; for example "5%-8%" becomes "年化收益".
			// The other three buttons follow the same pattern.
			for(int i=0;i<years.length;i++){
				if(text.equals(years[i])){
					btn_year.setText("年化收益");
					btn_year.setTextColor(activity.getResources().getColor(R.color.tv_gray));
					break;
				}
			}
			maps.clear();
			for(int i=0;i<years.length;i++){
				Map<String,String> map=new HashMap<String, String>();
				map.put("name", years[i]);
				maps.add(map);
			}
			showSelect(btn_year);
			break;
		case R.id.btn_peroid:
			text=btn_peroid.getText().toString();
			for(int i=0;i<periods.length;i++){
				if(text.equals(periods[i])){
					btn_peroid.setText("投资期限");
					btn_peroid.setTextColor(activity.getResources().getColor(R.color.tv_gray));
					break;
				}
			}
			maps.clear();
			for(int i=0;i<periods.length;i++){
				Map<String,String> map=new HashMap<String, String>();
				map.put("name", periods[i]);
				maps.add(map);
			}
			showSelect(btn_peroid);
			break;
		case R.id.btn_money:
			text=btn_money.getText().toString();
			for(int i=0;i<moneys.length;i++){
				if(text.equals(moneys[i])){
					btn_money.setText("起投金额");
					btn_money.setTextColor(activity.getResources().getColor(R.color.tv_gray));
					break;
				}
			}
			maps.clear();
			for(int i=0;i<moneys.length;i++){
				Map<String,String> map=new HashMap<String, String>();
				map.put("name", moneys[i]);
				maps.add(map);
			}
			showSelect(btn_money);
			break;
		case R.id.btn_pingtai:
			text=btn_pingtai.getText().toString();
			for(int i=0;i<pingtai.length;i++){
				if(text.equals(pingtai[i])){
					btn_pingtai.setText("平台背景");
					btn_pingtai.setTextColor(activity.getResources().getColor(R.color.tv_gray));
					break;
				}
			}
			maps.clear();
			for(int i=0;i<pingtai.length;i++){
				Map<String,String> map=new HashMap<String, String>();
				map.put("name", pingtai[i]);
				maps.add(map);
			}
			showSelect(btn_pingtai);
			break;
		default:
			break;
		}
	}
	protected int mHeaderHeight;
    protected int mMinHeaderHeight;
    protected int mMinHeaderTranslation;
	protected int mNumFragments;
	/**
	 * Does nothing if the list isn't built yet, or if the requested offset is 0 and the list has
	 * already scrolled past the placeholder. Otherwise it puts position 1, the first row after the
	 * placeholder, scrollHeight pixels below the top of the list.
	 */
	public void adjustScroll(int scrollHeight, int headerHeight) {
		if (select_list == null) {
			return;
		}
		if (scrollHeight == 0 && select_list.getFirstVisiblePosition() >= 1) {
			return;
		}
		select_list.setSelectionFromTop(1, scrollHeight);
	}
	
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		scrollHeader(getScrollYOfListView(view));
	}
	
	 /**
	  * Estimates how far the list has scrolled, assuming every row is as tall as the first visible
	  * child, and adds mHeaderHeight once the placeholder at position 0 has left the screen.
	  * Example: position 0 with top -40 gives 40; position 2, top -10, row height 100 and
	  * mHeaderHeight 400 give 10 + 200 + 400 = 610. An empty list gives 0.
	  */
	 protected int getScrollYOfListView(AbsListView view) {
        View firstChild = view.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = firstChild.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * firstChild.getHeight() + headerHeight;
    }
	 @SuppressLint("NewApi")
	 private void scrollHeader(int scrollY) {
	        // The header follows the list up pixel for pixel until it is clamped: with
	        // mMinHeaderTranslation at -200, scrollY 50 gives -50 and scrollY 610 gives -200.
	        float translationY = Math.max(-scrollY, mMinHeaderTranslation);
	        header.setTranslationY(translationY);
	 }
	
	
}
