/*
 * Manages one loading dialog per helper. startProgressDialog builds it lazily from
 * loading_dialog_view and shows it once. setDialogMessage writes into its text view.
 * stopProgressDialog dismisses it and drops both references, so the next start builds a fresh
 * dialog and any message set before that start is lost.
 */
package com.soldazo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

/**
 * 加载中对话框：startProgressDialog 显示，setDialogMessage 设置提示文字，stopProgressDialog 关闭
 */
public class DialogHelper {

	private Context context;
	private Dialog progressDialog;
	private TextView tv_loadingmsg;

	public DialogHelper(Context context) {
		this.context = context;
	}

	/**
	 * 显示加载对话框（已经显示时不重复显示）
	 */
	public void startProgressDialog() {
		// A dialog cannot be shown on the window of an activity that is finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(context, R.style.CustomProgressDialog);
			progressDialog.setContentView(R.layout.loading_dialog_view);
			// Touching outside the dialog does not close it, but the back key still can, because
			// setCancelable is left unchanged.
			progressDialog.setCanceledOnTouchOutside(false);
			tv_loadingmsg = (TextView) progressDialog.findViewById(R.id.tv_loadingmsg);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 设置提示文字
	 */
	public void setDialogMessage(String msg) {
		// Does nothing before the dialog is started or after it is stopped, when the view
		// reference is null.
		if (tv_loadingmsg != null) {
			tv_loadingmsg.setText(msg);
		}
	}

	/**
	 * 关闭加载对话框，没有显示时什么也不做
	 */
	public void stopProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// 界面已经销毁
				}
			}
			progressDialog = null;
			tv_loadingmsg = null;
		}
	}

	public Dialog getProgressDialog() {
		return progressDialog;
	}
}
