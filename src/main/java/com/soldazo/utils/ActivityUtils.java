/*
 * Opens another installed app by its package name, or opens the download URL when the app has no
 * launch intent. If nothing can handle the intent, it logs the failure instead of crashing.
 */
package com.soldazo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开其它应用
 */
public class ActivityUtils {

	/**
	 * 已安装时打开该应用，没有安装时打开下载地址
	 */
	public static void startApp(Activity activity, String packageName, String downloadUrl) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.e("ActivityUtils", "no activity for " + intent);
		}
	}
}
