package com.soldazo.views;

import android.content.Context;
import android.util.AttributeSet;

/** A network image as tall as it is wide. */
public class CustomSquareNetworkImageView extends CustomNetworkImageView {

	public CustomSquareNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
