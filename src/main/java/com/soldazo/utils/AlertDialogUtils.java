/*
 * Builds simple alert dialogs. The variants differ only in what the confirm button does: nothing,
 * finish a given screen, or start an Intent. All of them show through one helper that does nothing
 * while the host activity is finishing.
 */
package com.soldazo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.soldazo.activity.LoginActivity;

/**
 * 通用提示对话框
 */
public class AlertDialogUtils {

	/**
	 * 提示信息，只有确定按钮
	 */
	public static void createDialog(String msg, Context context) {
		// A null listener means the button only closes the dialog.
		show(new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null), context);
	}

	/**
	 * 提示信息，点确定关闭指定界面（例如“保存成功”后返回）
	 */
	public static void createDialog(String msg, Activity activity, final Activity finishActivity) {
		// The dialog cannot be cancelled, so the back key cannot skip finishing finishActivity,
		// which may be a different screen from the one hosting the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishActivity.finish();
					}
				});
		show(builder, activity);
	}

	/**
	 * 提示信息，点确定打开intent指定的界面（例如登录过期后去登录）
	 */
	public static void createDialog(String msg, final Activity activity, final Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(intent);
					}
				});
		show(builder, activity);
	}

	/**
	 * 询问对话框：确定打开intent指定的界面，取消关闭对话框
	 */
	public static void createDialog2(String msg, final Activity activity, final Intent intent) {
		// Cancel has no listener, so it only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(intent);
					}
				});
		show(builder, activity);
	}

	/**
	 * 未登录提示：确定去登录
	 */
	public static void createLoginDialog(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		createDialog2("您还没有登录,是否立即登录?", activity, intent);
	}

	private static void show(AlertDialog.Builder builder, Context context) {
		// Skips the dialog when the activity is finishing, because its window is going away.
		// Contexts that are not activities are always shown.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		builder.create().show();
	}
}
