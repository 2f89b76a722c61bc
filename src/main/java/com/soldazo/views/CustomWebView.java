package com.soldazo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView of the H5 screens; WebViewContance sets it up. */
public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
