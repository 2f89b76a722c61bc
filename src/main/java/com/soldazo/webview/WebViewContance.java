/*
 * Prepares a WebView in one of two ways before content is loaded. settingWebView is for full
 * pages: scripts, DOM and database storage, fixed zoom, a NNWebViewClient for link handling and a
 * SysJsImpl object that page scripts reach as SysJs. settingWebView2 is for an HTML fragment: one
 * column, smaller text, white background and the same client, but without the script bridge or
 * storage.
 */
package com.soldazo.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soldazo.utils.NNWebViewClient;

/**
 * WebView 公共设置
 */
public class WebViewContance {

	/**
	 * H5页面：开启JS和本地存储，站内链接由 NNWebViewClient 跳到原生界面，页面通过 SysJs 调用原生功能（SysJsImpl）
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void settingWebView(WebView webView, Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// LOAD_DEFAULT uses a cached response while its HTTP cache headers allow it, otherwise the
		// network.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// With overview mode, a page is laid out at its own viewport width and zoomed out to fit
		// the view's width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setLoadsImagesAutomatically(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new NNWebViewClient(activity));
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(new SysJsImpl(activity, webView), "SysJs");
	}

	/**
	 * 显示一段HTML内容（项目介绍等）：单列排版，文字缩小到85%
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void settingWebView2(WebView webView, Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setTextZoom(85);
		settings.setUseWideViewPort(false);
		// With the wide viewport off, SINGLE_COLUMN fits the content to the view's width, so text
		// needs no sideways scrolling.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setBuiltInZoomControls(false);
		settings.setLoadsImagesAutomatically(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.WHITE);
		webView.setWebViewClient(new NNWebViewClient(activity));
	}
}
