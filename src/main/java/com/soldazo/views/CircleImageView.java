/*
 * Draws the network image through a circular clip, then strokes an optional ring on top. The
 * border width and colour are read once from XML.
 */
package com.soldazo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.bralanex.finance.ldc.R;

/** A round network image (an avatar) with an optional border (app:circle_border_width/color). */
public class CircleImageView extends CustomNetworkImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.CircleImageView_circle_border_width, 0));
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_circle_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle fits the shorter side. For example, a 100x80 view gives centre (50, 40) and
		// radius 40.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restore limit the clip to the image drawing, so the border stroke drawn
		// afterwards is not clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		float border = borderPaint.getStrokeWidth();
		if (border > 0) {
			// The stroke is centred on the path, so pulling the radius in by half the width keeps
			// the ring inside the view. A width of 4 on radius 40 covers 36 to 40.
			canvas.drawCircle(cx, cy, radius - border / 2, borderPaint);
		}
	}
}
