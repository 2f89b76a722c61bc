/*
 * The constructor creates the nine dot ImageViews and the GestureDrawline, and shares one list of
 * GesturePoint objects with the line view. The centers and touch bounds that onLayout writes into
 * those points are what the line view hit-tests and draws against. The pad measures itself square,
 * places the dots on a 3×3 grid and stretches the line view over the whole grid. Clearing is
 * handed on to the line view.
 */
package com.soldazo.activity.lock.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码容器：3×3 九个点，上面盖一层 GestureDrawline 接收滑动并连线。
 * isVerify 为 true 时把画出的密码与 passWord 比较（checkedSuccess/checkedFail），
 * 否则把画出的密码交给 onGestureCodeInput。
 */
public class GestureContentView extends ViewGroup {

	private final List<GestureDrawline.GesturePoint> list = new ArrayList<GestureDrawline.GesturePoint>();
	private final GestureDrawline gestureDrawline;

	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		// Index i in list is point i+1; onLayout relies on this to place it at column i % 3 and
		// row i / 3.
		for (int i = 0; i < 9; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(image);
			list.add(new GestureDrawline.GesturePoint(i + 1, image));
		}
		// Added after the dots, so it is drawn on top and gets touches before them.
		gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	/** The pad is square: as wide as it may be, and no higher than its parent allows. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With an UNSPECIFIED height the height size is ignored. Otherwise the smaller side wins:
		// a width of 1080 and a height of 900 give a 900 square with 300-pixel cells.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height < size) {
			size = height;
		}
		int block = size / 3;
		// Each dot is measured at half a cell, 150 in that example, which matches the bounds that
		// onLayout gives it.
		int dot = MeasureSpec.makeMeasureSpec(block / 2, MeasureSpec.EXACTLY);
		for (GestureDrawline.GesturePoint p : list) {
			p.image.measure(dot, dot);
		}
		int all = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		gestureDrawline.measure(all, all);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the actual bounds, taking the shorter side, rather than the measured size.
		int block = Math.min(r - l, b - t) / 3;
		for (int i = 0; i < list.size(); i++) {
			GestureDrawline.GesturePoint p = list.get(i);
			// 点占格子中间的一半；触摸范围是格子中间的 3/4，斜着划过格子角时不会误选
			p.centerX = (i % 3) * block + block / 2;
			p.centerY = (i / 3) * block + block / 2;
			p.image.layout(p.centerX - block / 4, p.centerY - block / 4,
					p.centerX + block / 4, p.centerY + block / 4);
			// With block 300, touch is 300*3/8 = 112, so each hit box is 224 across and
			// neighbouring boxes are 76 pixels apart.
			int touch = block * 3 / 8;
			p.left = p.centerX - touch;
			p.right = p.centerX + touch;
			p.top = p.centerY - touch;
			p.bottom = p.centerY + touch;
		}
		// The line view covers exactly the grid, so its touch coordinates are in the same space as
		// the point centers.
		gestureDrawline.layout(0, 0, block * 3, block * 3);
	}

	/**
	 * 把手势视图放进容器
	 */
	public void setParentView(ViewGroup parent) {
		// The params are match-parent, but onMeasure still shrinks the pad to a square.
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 延时清除连线和点的状态
	 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
