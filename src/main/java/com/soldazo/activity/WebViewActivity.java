/*
 * Reads the page address and the optional title from the intent, applies the WebView settings
 * through WebViewContance, and loads the page. The top bar takes its text from the title extra, or
 * from the loaded page's own title when no title was passed. Of the two buttons, only the back
 * button acts on a click.
 */
package com.soldazo.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.webview.WebViewContance;

/**
 * 通用 H5 页面：加载 extra "pageUrl"，顶部显示 extra "title"；没有传标题时显示网页自己的标题。
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private WebView mWebView;
	private String pageUrl;
	private String title;

	@Override
	public int getMianLayout() {
		return R.layout.act_webview;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void init() {
		if (getIntent() != null) {
			pageUrl = getIntent().getStringExtra("pageUrl");
			title = getIntent().getStringExtra("title");
		}
		// This runs even when title is null; a null or empty title leaves the bar blank until the
		// page reports its own title.
		tv_top_title.setText(title);
		// The settings are applied before loadUrl, so the first load uses them.
		WebViewContance.settingWebView(mWebView, activity);
		// A chrome client is installed only when no title was passed; a passed title stays as it
		// was set.
		if (TextUtils.isEmpty(title)) {
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String pageTitle) {
					super.onReceivedTitle(view, pageTitle);
					tv_top_title.setText(pageTitle);
				}
			});
		}
		// Loading comes after the client is attached, so the first page's title reaches
		// onReceivedTitle.
		mWebView.loadUrl(pageUrl);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button's id is handled; any other id falls through to default.
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}
}
