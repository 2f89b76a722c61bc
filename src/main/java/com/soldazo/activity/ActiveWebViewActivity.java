/*
 * Shows a web page in a CustomWebView under the fixed header title "彩金活动". init clears session
 * cookies, reads the "pageUrl" extra, applies the shared settings from WebViewContance and then
 * loads that URL. The back button closes the screen.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.views.CustomWebView;
import com.soldazo.webview.WebViewContance;

/**
 * 活动中心内页
 */
@SuppressLint("NewApi")
public class ActiveWebViewActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private String pageUrl;
	private String title;
	private CustomWebView mWebView;

	@Override
	public int getMianLayout() {
		return R.layout.act_webview2;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		mWebView = (CustomWebView) findViewById(R.id.webView);
	}

	@Override
	public void init() {
		
		// The sync manager is created before the cookie manager is used, and session cookies are
		// removed so the page starts without earlier session state.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		
		tv_top_title.setText("彩金活动");
		if (getIntent() != null) {
			pageUrl = getIntent().getStringExtra("pageUrl");
		}
		// Settings are applied before loadUrl so they affect the first load.
		WebViewContance.settingWebView(mWebView, activity);
		mWebView.loadUrl(pageUrl);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView() {

		// Installs a chrome client that copies the page title into the header whenever the title
		// field is empty.
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String titles) {
				super.onReceivedTitle(view, titles);
				if (TextUtils.isEmpty(title)) {
					tv_top_title.setText(mWebView.getTitle());
				}
			}

		});
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}
}
