/*
 * Shows one bundled HTML page from the app's assets in a WebView, chosen by the "type" extra of
 * the launching Intent. init configures the WebView through initWebView before loading anything,
 * so the settings hold for the first page. Types 1, 2, 3 and 5 each set a title and an asset file;
 * any other type, or a missing extra, loads nothing and keeps the layout's title. The back control
 * closes the screen.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.utils.NNWebViewClient;

@SuppressLint("NewApi")
public class WebView2Activity extends BaseActivity implements View.OnClickListener {
	private String type;
	private WebView mWebView;
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	@Override
	public int getMianLayout() {
		return R.layout.act_webview;
	}

	@Override
	public void findViews() {
		tv_top_title =(TextView) findViewById(R.id.tv_top_title);
		iv_back_operate =findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void init() {
		initWebView();
		if (getIntent() != null){
			type = getIntent().getStringExtra("type");
			// Types 3 and 5 share a title but load different asset files.
			if ("1".equals(type)){
				tv_top_title.setText("投资人权益须知");
				mWebView.loadUrl("file:///android_asset/cc.html");
			}else if ("2".equals(type)){
				tv_top_title.setText("移动客户终端基金交易插件三方协议");
				mWebView.loadUrl("file:///android_asset/dd.html");
			}else if ("3".equals(type)){
				tv_top_title.setText("来点财用户协议");
				mWebView.loadUrl("file:///android_asset/register.html");
			}else if ("5".equals(type)){
				tv_top_title.setText("来点财用户协议");
				mWebView.loadUrl("file:///android_asset/about.html");
			}
		}
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" }) @SuppressWarnings("deprecation")
	private void initWebView(){
		// LOAD_CACHE_ELSE_NETWORK serves cached content even when it is expired, and uses the
		// network only when nothing is cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式
		mWebView.setClickable(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		//设置背景为白色，这样在下拉的时候背景就是白色的
		mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
		// JavaScript runs in the pages, which are loaded from the app's own assets.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// SINGLE_COLUMN, together with wide view port off and zoom controls hidden, fits the page
		// to the screen width without zooming.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new NNWebViewClient(activity));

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
