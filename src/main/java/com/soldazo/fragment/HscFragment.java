/*
 * Shows a screen of recommended products as a tab strip above a ViewPager, with one
 * RecommendFragment page per tag that the server returns. initData installs the pager adapter and
 * starts the list request. The success callback collects each tag's name and first product, builds
 * the pages and tabs, then selects the default page. Tab clicks, the left and right arrows and
 * page swipes all keep mCurrentIndex equal to the selected page minus one, and that value sets
 * both arrow visibility and the strip's scroll offset. A separate request path loads an ad and
 * shows its text in a banner unless its id matches the one stored in shareSetting.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.WebView3Activity;
import com.soldazo.adapter.TabFragmentPagerAdapter;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.AdInfoBean;
import com.soldazo.bean.ProductBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.DispatchViewPager;
import com.soldazo.views.HorizontalScrollViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HscFragment extends BaseFragment implements View.OnClickListener {

	private ImageView iv_back_operate, iv_right, iv_left;
	private TextView tv_top_title;
	DispatchViewPager viewpager;
	TabFragmentPagerAdapter tabFragmentPagerAdapter;
	LinearLayout tabsContainer;
	HorizontalScrollView myHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;

	/**
	 * Shared with tabFragmentPagerAdapter, so the response handler refills this same list and then
	 * calls notifyDataSetChanged rather than creating a new adapter.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Holds the first product of each kept tag, in the same order as mDatas, so index i of both
	 * lists describes page i.
	 */
	List<ProductBean> listData = new ArrayList<ProductBean>();

	LinearLayout.LayoutParams defaultTabLayoutParams;

	ProductBean productBean;
	private AdInfoBean adInfoBean;
	private LinearLayout ll_bg_show;
	private TextView tv_ad;
	@Override
	public int getMianLayout() {
		return R.layout.frag_hsc;
	}

	@Override
	public void initView() {
		iv_back_operate = (ImageView) mianView.findViewById(R.id.iv_back_operate);
		iv_right = (ImageView) mianView.findViewById(R.id.iv_right);
		iv_left = (ImageView) mianView.findViewById(R.id.iv_left);
		tv_top_title = (TextView) mianView.findViewById(R.id.tv_top_title);

		viewpager = (DispatchViewPager) mianView.findViewById(R.id.viewpager);
		tabsContainer = (LinearLayout) mianView.findViewById(R.id.tabsContainer);
		myHorizontalScrollView = (HorizontalScrollView) mianView.findViewById(R.id.myHorizontalScrollView);
		this.myHorizontalScrollView.setFillViewport(true);
		
		ll_bg_show = (LinearLayout) mianView.findViewById(R.id.ll_bg_show);
		tv_ad = (TextView) mianView.findViewById(R.id.tv_ad);
	}

	@Override
	public void initData() {
		tv_top_title.setText("最新推荐");
		iv_back_operate.setImageResource(R.drawable.chlm);

		tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
		viewpager.setAdapter(tabFragmentPagerAdapter);
		getRecommendList();
	}

	@Override
	public void initListener() {
		// Returning true consumes every touch, so the user cannot drag the strip and only scrollTo
		// calls in this class move it.
		myHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Storing page minus one makes offerSet * mCurrentIndex put the selected tab in
				// the middle of three visible slots. For page 0 the index is -1, so
				// scrollTo(-offerSet) shifts the first tab into the middle and the left arrow is
				// hidden. With 5 tabs, page 4 gives 3 == 5 - 2, which hides the right arrow.
				mCurrentIndex = position - 1;
				if (mCurrentIndex == (mDatas.size() - 2)) {
					iv_right.setVisibility(View.INVISIBLE);
				} else {
					iv_right.setVisibility(View.VISIBLE);
				}
				if (mCurrentIndex == -1) {
					iv_left.setVisibility(View.INVISIBLE);
				} else {
					iv_left.setVisibility(View.VISIBLE);
				}
				tabsContainer.scrollTo(offerSet * mCurrentIndex, 0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);

	}

	/**
	 * Width of one tab, a third of the strip's width, so three tabs fill the visible strip; it is
	 * set only when the list response arrives.
	 */
	private int offerSet; // 动态计算时需要的offerset
	private List<String> mDatas = new ArrayList<String>();
	/**
	 * During parsing this temporarily holds the default tag's index; afterwards it follows the
	 * page-minus-one rule.
	 */
	private int mCurrentIndex = 0; // 当前index

	/**
	 * position is both the child index in tabsContainer and the pager page, so tabs must be added
	 * in order 0..n-1.
	 */
	private void addTab(final int position, String title) {
		TextView tab = new TextView(activity);
		tab.setText(title);

		tab.setGravity(Gravity.CENTER);
		tab.setTextColor(activity.getResources().getColor(R.color.tv_gray));
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setTag(position);

		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the same index, scroll and arrow rules as onPageSelected before moving
				// the pager, so the strip updates at once.
				mCurrentIndex = position - 1;
				tabsContainer.scrollTo(offerSet * mCurrentIndex , 0);
				if (mCurrentIndex == (mDatas.size() - 2)) {
					iv_right.setVisibility(View.INVISIBLE);
				} else {
					iv_right.setVisibility(View.VISIBLE);
				}
				if (mCurrentIndex == -1) {
					iv_left.setVisibility(View.INVISIBLE);
				} else {
					iv_left.setVisibility(View.VISIBLE);
				}
				viewpager.setCurrentItem(position);
			}
		});

		tabsContainer.addView(tab, position, defaultTabLayoutParams);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.ll_bg_show:
				ll_bg_show.setVisibility(View.GONE);
				// Saving the id under this key makes the ad branch skip this same ad on later
				// loads.
				shareSetting.edit().putString("PTP_AD_PAGE_TYPE02", adInfoBean.id).commit();
				intent=new Intent(activity, WebView3Activity.class);
				intent.putExtra("pageUrl", adInfoBean.destUrl);
				intent.putExtra("type", "1");
				activity.startActivity(intent);
				break;
			case R.id.iv_back_operate:
				// Passes the top-left button press to the host through fragmentListener with the
				// code 5.
				fragmentListener.onClickListener(5);
				break;
			case R.id.iv_left:
				// At either end the matching arrow is INVISIBLE and gets no clicks, so the index
				// stays within -1..size-2.
				mCurrentIndex--;
				if (mCurrentIndex == (mDatas.size() - 2)) {
					iv_right.setVisibility(View.INVISIBLE);
				} else {
					iv_right.setVisibility(View.VISIBLE);
				}
				if (mCurrentIndex == -1) {
					iv_left.setVisibility(View.INVISIBLE);
				} else {
					iv_left.setVisibility(View.VISIBLE);

				}
				tabsContainer.scrollTo(offerSet * mCurrentIndex, 0);
				// Adding 1 turns the index back into a page number; setCurrentItem also fires
				// onPageSelected, which recomputes the same state.
				viewpager.setCurrentItem(mCurrentIndex + 1);
				break;
			case R.id.iv_right:
				mCurrentIndex++;
				if (mCurrentIndex == (mDatas.size() - 2)) {
					iv_right.setVisibility(View.INVISIBLE);
				} else {
					iv_right.setVisibility(View.VISIBLE);
				}
				if (mCurrentIndex == -1) {
					iv_left.setVisibility(View.INVISIBLE);
				} else {
					iv_left.setVisibility(View.VISIBLE);
				}
				tabsContainer.scrollTo(offerSet * mCurrentIndex, 0);
				viewpager.setCurrentItem(mCurrentIndex + 1);
				break;
		}
	}

	/**
	 * Used by both requests; a failure only closes the progress dialog, so after a failed list
	 * load the pager and tab strip stay empty.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	private void getRecommendList() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(activity);
		// Key 0 sends the response to the recommend-list branch of successListener.
		mRequest.HttpVolleyRequestStringGet(URLs.getTransPath("getRecommendList"), params, successListener(0),
				errorListener);
	}

	/**
	 * 查询广告信息
	 */
	private void getAdInfo(){
		HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageType", "PTP_AD_PAGE_TYPE02");
		// Key 3 sends the response to the ad branch of successListener.
		mRequest.HttpVolleyRequestStringPost(URLs.getTransPath("getAdInfo"), params, successListener(3),
				errorListener);
	}

	/**
	 * A single factory serves both requests: key selects the parsing branch, and the progress
	 * dialog is closed before any parsing.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
                Logger.e("TAG","baseData=="+baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty errCode means success; a response with an errCode changes
						// nothing, and errMsg is not shown.
						if(TextUtils.isEmpty(errCode)){
							Gson gson = new Gson();
							if(TextUtils.isEmpty(errCode)){
								if(!TextUtils.isEmpty(jsonObject.optString("resultlist"))){
									JSONArray jsonArray = new JSONArray(jsonObject.optString("resultlist"));
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = jsonArray.getJSONObject(i);
										List<ProductBean> pros  = gson.fromJson(json.optString("projectList"),new TypeToken<List<ProductBean>>(){}.getType());
										// Tags with no products get no name, product or page,
										// which keeps tab i and page i aligned.
										if (pros == null || pros.isEmpty()) {
											continue;
										}
										listData.add(pros.get(0));
										mDatas.add(json.optString("tagName"));
										// If several entries are flagged "Y", the last one wins.
										// If none is flagged, the index keeps its earlier value,
										// which is 0 on first load.
										if("Y".equals(json.optString("isDefault"))){
											mCurrentIndex = mDatas.size() - 1;
										}
									}
									fragments.clear();
									for (int i = 0; i < listData.size(); i++) {
										RecommendFragment recommendFragment = new RecommendFragment();
										Bundle bundle = new Bundle();
										bundle.putSerializable("productBean", listData.get(i));
										recommendFragment.setArguments(bundle);
										fragments.add(recommendFragment);
									}
									// The width is read here because the strip has been laid out
									// by the time the response arrives; a 1080 px strip gives 360
									// px tabs.
									offerSet = myHorizontalScrollView.getWidth() / 3;
									defaultTabLayoutParams = new LinearLayout.LayoutParams(offerSet, LinearLayout.LayoutParams.WRAP_CONTENT);
									for (int i = 0; i < mDatas.size(); i++) {
										addTab(i, mDatas.get(i));
									}
								}
								tabFragmentPagerAdapter.notifyDataSetChanged();
								// The default tag index becomes the pager page, and is then stored
								// as page minus one so that show() gets the index it expects.
								int page = mCurrentIndex;
								viewpager.setCurrentItem(page);
								mCurrentIndex = page - 1;
								show(mCurrentIndex);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)){
							Gson gson = new Gson();
							adInfoBean  = gson.fromJson(baseData,AdInfoBean.class);
							String id = shareSetting.getString("PTP_AD_PAGE_TYPE02", "");
							// The ad is shown only when its id differs from the id saved after a
							// previous click on the banner.
							if (!id.equals(adInfoBean.id)){
								if ("AD_POSITION_TYPE01".equals(adInfoBean.adPosition)){//图片
									if (!TextUtils.isEmpty(adInfoBean.imgUrl)){

									}
								}else if ("AD_POSITION_TYPE02".equals(adInfoBean.adPosition)){//文字
									if (!TextUtils.isEmpty(adInfoBean.adDescription)){
										ll_bg_show.setVisibility(View.VISIBLE);
										tv_ad.setText(adInfoBean.adDescription);
									}else {
										ll_bg_show.setVisibility(View.GONE);
									}
								}else {//弹框
									if (!TextUtils.isEmpty(adInfoBean.adDescription)){
										ll_bg_show.setVisibility(View.VISIBLE);
										tv_ad.setText(adInfoBean.adDescription);
									}else {
										ll_bg_show.setVisibility(View.GONE);
									}
								}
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
	 * Applies the arrow and scroll rules once after loading; the parameter hides the field and is
	 * expected to be page minus one.
	 */
	private void show(int mCurrentIndex) {
		if (mCurrentIndex == (mDatas.size() - 2)) {
			iv_right.setVisibility(View.INVISIBLE);
		} else {
			iv_right.setVisibility(View.VISIBLE);
		}
		if (mCurrentIndex == -1) {
			iv_left.setVisibility(View.INVISIBLE);
		} else {
			iv_left.setVisibility(View.VISIBLE);

		}
		tabsContainer.scrollTo(offerSet * mCurrentIndex, 0);
	}
}
