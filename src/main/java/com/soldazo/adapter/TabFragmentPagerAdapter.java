/*
 * FragmentPagerAdapter calls getItem for a position only when it holds no fragment for that
 * position yet. getCount sets the number of pages.
 */
package com.soldazo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页签 ViewPager 的 Fragment 适配器：按顺序显示传入的 Fragment 列表
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	/**
	 * Only the second constructor sets fragments; with this one the list stays null.
	 */
	public TabFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int arg0) {
		// The position indexes straight into the list, so page order follows list order.
		return fragments.get(arg0);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
