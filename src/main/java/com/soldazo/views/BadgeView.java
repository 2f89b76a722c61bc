package com.soldazo.views;

import android.content.Context;
import android.widget.TextView;

/** A count badge. SenceWebViewActivity declares two but never creates them. */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}
}
