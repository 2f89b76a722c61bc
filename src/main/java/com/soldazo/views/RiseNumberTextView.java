package com.soldazo.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView that counts up from 0 to a number when started, and ends on the number itself: a
 * whole number as it is, any other with two decimals.
 */
public class RiseNumberTextView extends TextView {

	private double number;
	private boolean whole = true;
	private long duration = 1000;
	private ValueAnimator animator;

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView withNumber(int number) {
		setNumber(number, true);
		return this;
	}

	protected void setNumber(double number, boolean whole) {
		this.number = number;
		this.whole = whole;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** Counts up again from 0, stopping a count that is still running. */
	public void start() {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				double value = number * animation.getAnimatedFraction();
				setText(whole ? String.valueOf(Math.round(value)) : new DecimalFormat("0.00").format(value));
			}
		});
		animator.start();
	}
}
