package com.soldazo.views;

import android.content.Context;
import android.util.AttributeSet;

import com.soldazo.activity.IndexFundActivity;

/**
 * A counting number for IndexFundActivity's header: setValue sets a number shown with two decimals,
 * setValue2 a whole number, and onScrollChanged counts up to it.
 */
public class MagicTextView2 extends RiseNumberTextView implements IndexFundActivity.ScrollListener {

	public MagicTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(double value) {
		setNumber(value, false);
	}

	/** Sets a whole number; animate counts up to it at once. */
	public void setValue2(int value, boolean animate) {
		setNumber(value, true);
		if (animate) {
			start();
		}
	}

	@Override
	public void onScrollChanged(int l, int t) {
		start();
	}
}
