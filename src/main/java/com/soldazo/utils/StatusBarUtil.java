/*
 * Colours the status bar from a colour resource. Android 5.0 and later set the window colour
 * directly. On 4.4 the status bar is made translucent and a tint view from SystemBarTintManager is
 * laid under it. Earlier versions are left untouched.
 */
package com.soldazo.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色设置
 */
public class StatusBarUtil {

	/**
	 * 把状态栏设置为指定颜色：5.0以上直接设置状态栏颜色，4.4用透明状态栏加着色View
	 *
	 * @param colorResId 颜色资源id
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void initSystemBar(Activity activity, int colorResId) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The translucent flag would keep the window colour from showing, so it is cleared
			// before the colour is set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorResId));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
			// 每次onResume都会调用，着色View只加一次
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(colorResId);
		}
	}
}
