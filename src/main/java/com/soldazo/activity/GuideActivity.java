/*
 * Shows a swipeable pager of full-screen guide images with login and register buttons below it.
 * init fills mPageViews with one cropped ImageView per entry in drawables and passes them to
 * GuidePageAdapter, which adds and removes those same views as pages come in and out of range.
 * init reads guide_vp, so findViews must have run before it. Either button records firststart as
 * false in the user_info preferences, then opens LoginActivity or RegisterActivity with a type
 * extra of "1".
 */
package com.soldazo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.views.indicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 引导页面
 * 
 */
public class GuideActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager guide_vp;
	private IconPageIndicator guide_indicator; // page 指示器

	private List<View> mPageViews = new ArrayList<View>();
	/**
	 * Page order follows this array, and adding an entry adds a page: init builds one view per
	 * element and getCount returns the number of views.
	 */
	private int[] drawables = {
		R.drawable.page_one,R.drawable.page_two,R.drawable.page_three
	};
	private LinearLayout ll_group_point; // 页卡数量指示器
	
    private Button btn_login,btn_register;
    
    private SharedPreferences sp;

	@Override
	public void findViews() {
		guide_vp = (ViewPager) findViewById(R.id.guide_vp);
		btn_login=(Button) findViewById(R.id.btn_login);
		btn_register=(Button) findViewById(R.id.btn_register);
		ll_group_point=(LinearLayout) findViewById(R.id.ll_group_point);
		sp=getSharedPreferences("user_info", MODE_PRIVATE);
	}

	@Override
	public void init() {
		for (int i = 0; i < drawables.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iv.setImageResource(drawables[i]);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mPageViews.add(iv);
		}
		guide_vp.setAdapter(new GuidePageAdapter());
	}

	@Override
	public void addListeners() {
		guide_vp.setOnPageChangeListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_guide;
	}

	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as the page key.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The views in mPageViews live as long as the activity. Removing the view here leaves it
		 * without a parent, so instantiateItem can add it again when the user swipes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPageViews.get(position));
			return mPageViews.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// commit writes synchronously, so the flag is stored before the next screen is
			// started.
			sp.edit().putBoolean("firststart", false).commit();
		    Intent menu_intent=new Intent(GuideActivity.this, LoginActivity.class);
	        menu_intent.putExtra("type", "1");
		    startActivity(menu_intent);
			break;

		case R.id.btn_register:
			sp.edit().putBoolean("firststart", false).commit();
			Intent register=new Intent(this,RegisterActivity.class);
			register.putExtra("type", "1");
			startActivity(register);
			break;
		}
	}

}
