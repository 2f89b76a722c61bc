package com.soldazo.views;

import android.app.Dialog;
import android.content.Context;

/** A dialog in the given style whose content is the given layout. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}
}
