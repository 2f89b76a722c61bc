/*
 * A network image whose height follows its width by the XML ratio of app:w to app:h.
 */
package com.soldazo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bralanex.finance.ldc.R;

/** A network image that fills its width and takes the height of the aspect ratio app:w to app:h. */
public class CustomSelfFitNetworkImageView extends CustomNetworkImageView {

	private final float ratioWidth, ratioHeight;

	public CustomSelfFitNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelfFitImageView);
		ratioWidth = a.getFloat(R.styleable.SelfFitImageView_w, 0);
		ratioHeight = a.getFloat(R.styleable.SelfFitImageView_h, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If either ratio value is missing or not positive, measuring falls back to the normal
		// behaviour.
		if (ratioWidth <= 0 || ratioHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Takes the spec size whatever its mode. For example, width 300 with w 16 and h 9 gives
		// 300 * 9 / 16 = 168.75, cut to 168.
		setMeasuredDimension(width, (int) (width * ratioHeight / ratioWidth));
	}
}
