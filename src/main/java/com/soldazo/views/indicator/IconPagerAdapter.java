/*
 * Supplies an icon resource id for each page index, alongside the page count.
 */
package com.soldazo.views.indicator;

public interface IconPagerAdapter {

	int getIconResId(int index);
	
	// From PagerAdapter
    int getCount();
}
