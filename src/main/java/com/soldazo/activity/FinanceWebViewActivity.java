/*
 * Shows the page named by the "pageUrl" intent extra in a CustomWebView that
 * WebViewContance.settingWebView configures. The left nav button reloads that starting URL, and
 * the right one closes the screen. The hardware back key moves back through the WebView's history
 * and closes the activity only when there is no earlier page.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.utils.NNWebViewClient;
import com.soldazo.views.CustomWebView;
import com.soldazo.webview.WebViewContance;

@SuppressLint("NewApi")
public class FinanceWebViewActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title;
	private Button iv_back_operate;// 顶部导航条左边的按钮
	private Button iv_right_operate;// 导航条右边的按钮
	private String pageUrl;
	private String type;
	private CustomWebView mWebView;
	private TextView tv_close;

	@Override
	public int getMianLayout() {
		return R.layout.act_webview_finance;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = (Button) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		mWebView = (CustomWebView) findViewById(R.id.webView);
	}

	@Override
	public void init() {
		if (getIntent() != null) {
			// If the extra is absent, pageUrl stays null and that null is what loadUrl receives
			// here and on reload.
			pageUrl = getIntent().getStringExtra("pageUrl");
			type = getIntent().getStringExtra("type");
		}
		WebViewContance.settingWebView(mWebView, activity);
		mWebView.loadUrl(pageUrl);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView() {
		// Text is shrunk to 85%, and cached content is used before the network.
		mWebView.getSettings().setTextZoom(85);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setClickable(true);

		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new NNWebViewClient(activity));
		// When a page reports its title, the top bar shows the WebView's current title.
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				tv_top_title.setText(mWebView.getTitle());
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
			// This does not step back through history; it reloads the original pageUrl.
			mWebView.loadUrl(pageUrl);
			break;
		case R.id.iv_right_operate:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up: it goes to the previous page if there is one, otherwise it
		// finishes, and then returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();// 返回前一个页面
			} else {
				this.finish();
			}
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
