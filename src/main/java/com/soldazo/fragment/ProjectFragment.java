/*
 * Shows the projectDesc of the PTPDetailBean passed under the "productBean" argument, either as
 * HTML in a WebView or as plain text in the projectDesc TextView. Whichever container is not used
 * is hidden. initView configures the WebView through WebViewContance.settingWebView2 before
 * initData loads content.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.PTPDetailBean;
import com.soldazo.utils.NNWebViewClient;
import com.soldazo.webview.WebViewContance;

/**
 * 项目
 */
public class ProjectFragment extends BaseFragment implements View.OnClickListener {

	private TextView projectDesc;
	PTPDetailBean ptpDetailBean;
	private WebView mWebView;
	private ScrollView ll_sview;
	

	@Override
	public int getMianLayout() {
		return R.layout.frg_project;
	}

	@Override
	public void initView() {
		projectDesc=(TextView) mianView.findViewById(R.id.projectDesc);
		mWebView=(WebView) mianView.findViewById(R.id.webView);
		ll_sview=(ScrollView) mianView.findViewById(R.id.ll_sview);
		WebViewContance.settingWebView2(mWebView, activity);
	}

	@Override
	public void initData() {
		// With no bean in the arguments, neither view is filled or hidden.
		ptpDetailBean=(PTPDetailBean) getArguments().getSerializable("productBean");
		if(ptpDetailBean!=null){
			// HTML descriptions go to the web view, plain text to the text view
			if(ptpDetailBean.projectDesc!=null&&ptpDetailBean.projectDesc.startsWith("<")&&ptpDetailBean.projectDesc.endsWith(">")){
				// The HTML is loaded with "about:blank" as its base URL and utf-8 as its encoding.
				mWebView.loadDataWithBaseURL("about:blank", ptpDetailBean.projectDesc, "text/html", "utf-8", null);
				ll_sview.setVisibility(View.GONE);
			}else {
				projectDesc.setText(ptpDetailBean.projectDesc);
				mWebView.setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Applies an 85 percent text zoom, cache-first loading, JavaScript, single-column layout, a
	 * white background and an NNWebViewClient to the web view.
	 */
	@SuppressLint("NewApi")
	private void initWebView() {
		mWebView.getSettings().setTextZoom(85);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setClickable(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new NNWebViewClient(activity));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
