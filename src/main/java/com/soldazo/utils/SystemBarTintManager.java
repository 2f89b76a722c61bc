/*
 * Puts a plain view of status-bar height at the top of the activity's decor view and uses its
 * background as the status bar colour. The constructor adds the view hidden, and the two setters
 * show it and colour it.
 */
package com.soldazo.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏着色：窗口设置了 FLAG_TRANSLUCENT_STATUS 之后，
 * 在 DecorView 顶部放一个状态栏高度的 View，用它的背景色作为状态栏颜色
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		// Each instance adds a new view to the decor, so every construction stacks another tint
		// view.
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// The view stays hidden until setStatusBarTintEnabled(true) is called.
		mStatusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(mStatusBarTintView);
	}

	/**
	 * 是否显示状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 状态栏颜色（颜色资源id）
	 */
	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundColor(mStatusBarTintView.getResources().getColor(res));
	}

	private static int getStatusBarHeight(Resources res) {
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		// Reads the platform's status_bar_height dimension. If that dimension is not found, the
		// view gets height 0.
		return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
	}
}
