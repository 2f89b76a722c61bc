/*
 * Draws nine small drawables on a 3×3 grid and picks the pressed one for each digit 1..9 found in
 * the stored path. setPath stores the string and asks for a redraw, and onDraw reads it on the
 * next pass. Only which digits appear matters, not their order: "1235" and "5321" look the same.
 */
package com.soldazo.activity.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bralanex.finance.ldc.R;

/**
 * 设置手势密码时顶部的 3×3 小圆点预览：setPath 传入的密码中出现的点（1..9）显示为选中。
 */
public class LockIndicator extends View {

	private final Drawable normal;
	private final Drawable press;
	private String path = "";

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		normal = getResources().getDrawable(R.drawable.setting_guesture_miniround_normal);
		press = getResources().getDrawable(R.drawable.setting_guesture_miniround_press);
	}

	/**
	 * 设置已经选中的点
	 */
	public void setPath(String path) {
		// Null becomes "", which shows all nine points unselected; onDraw calls contains on this
		// field.
		this.path = path == null ? "" : path;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 40 dp, for example 120 px at density 3, and applies unless the
		// parent's spec fixes or limits the size.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses the shorter side so the grid stays square. At 120 px each cell is 40 and each dot
		// radius is 40*3/10 = 12.
		int cell = Math.min(getWidth(), getHeight()) / 3;
		int r = cell * 3 / 10;
		for (int i = 0; i < 9; i++) {
			Drawable d = path.contains(String.valueOf(i + 1)) ? press : normal;
			int cx = (i % 3) * cell + cell / 2;
			int cy = (i / 3) * cell + cell / 2;
			d.setBounds(cx - r, cy - r, cx + r, cy + r);
			d.draw(canvas);
		}
	}
}
