/*
 * Forwards error, info and debug messages to android.util.Log, and the one DEBUG switch gates all
 * three.
 */
package com.soldazo.utils;

import android.util.Log;

/**
 * 日志工具类：所有日志经过这里输出，发布时把 DEBUG 改为 false 即可全部关闭
 */
public class Logger {

	private static final boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null".
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
