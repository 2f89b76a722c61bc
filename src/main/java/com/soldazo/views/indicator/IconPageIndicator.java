/*
 * Keeps a scrollable row of icons in step with a ViewPager. setViewPager takes the pager's
 * page-change listener slot, builds one ImageView per page from the adapter's icon ids and selects
 * the current one. Later page selections move the selection, and every pager callback is passed on
 * to the listener given through setOnPageChangeListener. setViewPager has to come before
 * setCurrentItem or notifyDataSetChanged, which use the pager.
 */
package com.soldazo.views.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralanex.finance.ldc.R;

/**
 * A row of icons, one per page of a ViewPager whose adapter is an IconPagerAdapter. The icon of the
 * current page is selected; it follows the pager as pages change.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Single child of this scroll view; the icons go into it, so the row can grow wider than the
	 * view and scroll.
	 */
	private final LinearLayout icons;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		icons = new LinearLayout(context);
		addView(icons, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		select(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Makes one icon per page again, after the pager's adapter changed. */
	@Override
	public void notifyDataSetChanged() {
		icons.removeAllViews();
		// The pager's adapter must be an IconPagerAdapter, or the cast throws ClassCastException.
		IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
		int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			icon.setPadding(padding, 0, padding, 0);
			icons.addView(icon);
		}
		// The new icons start unselected, so the current page is marked again.
		select(viewPager.getCurrentItem());
	}

	private void select(int item) {
		for (int i = 0; i < icons.getChildCount(); i++) {
			// An item outside the icon range leaves every icon unselected.
			icons.getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
