/*
 * Keeps a static stack of live screens. Screens push themselves when created and are removed when
 * finished, so any single screen, all screens of one class, or every screen can be closed from
 * anywhere. appExit closes them all and then ends the process. The instance and the stack are both
 * created lazily on first use.
 */
package com.soldazo.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 管理类：保存打开的界面，用于关闭指定界面和退出应用
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈（界面onCreate时调用）
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity，并从堆栈移除（界面onDestroy时也会调用）
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				// The screen is removed before finish, so a second call from onDestroy finds
				// nothing left to remove.
				activityStack.remove(activity);
			}
			// 已经销毁的界面不再finish
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有打开的该类Activity
	 */
	public void finishActivity(Class<?> cls) {
		if (activityStack == null) {
			return;
		}
		// Matches are collected first because finishActivity removes screens from the stack, which
		// would break iterating over it directly.
		List<Activity> found = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			// Matches the exact class only; subclasses of cls are left open.
			if (activity.getClass().equals(cls)) {
				found.add(activity);
			}
		}
		for (Activity activity : found) {
			finishActivity(activity);
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		// Copies the stack and then clears it, so the removals made by finishActivity never touch
		// the list being iterated.
		List<Activity> all = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : all) {
			finishActivity(activity);
		}
	}

	/**
	 * 退出应用程序：关闭所有界面后结束进程
	 */
	public void appExit() {
		finishAllActivity();
		// killProcess ends the process at once; the earlier finish calls only asked the screens to
		// close.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
