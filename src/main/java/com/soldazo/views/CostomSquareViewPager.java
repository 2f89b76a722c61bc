/*
 * A ViewPager whose height is measured under the same constraint as its width.
 */
package com.soldazo.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager as tall as it is wide. */
public class CostomSquareViewPager extends ViewPager {

	public CostomSquareViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec gives the height the same size and mode as the
		// width, so the pager comes out square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
