/*
 * Drives page loading inside a WebView: every link the page follows is loaded in the same view, an
 * SSL error cancels the load, and a DialogHelper progress dialog is shown when a page starts and
 * closed when it finishes. When a load fails, the view steps back through its history if it can.
 * Otherwise it shows a one-line HTML page naming the error.
 */
package com.soldazo.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldazo.utils.DialogHelper;
import com.soldazo.utils.Logger;

import org.apache.http.client.HttpClient;

public class BankWebViewClient extends WebViewClient {
	
	private Context activity;
	private HttpClient httpClient = null;
	private WebView webView;		// webView
	/**
	 * Built once in the constructor from the given context and shared by onPageStarted and
	 * onPageFinished, which start and stop its dialog.
	 */
	public DialogHelper mDialogHelper;
	ProgressDialog progressDialog;// 加载进度条
	public BankWebViewClient(Context activity) {
		this.activity = activity;
		mDialogHelper = new DialogHelper(activity);
	}
	
	//点击事件处理
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.e("shouldOverrideUrlLoading---->", "页面加载："+ url);
		// Loading the URL here and returning true keeps every navigation inside this WebView
		// instead of handing it to another app.
		webView = view;
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Logger.e("onReceivedSslError---->", "页面加载失败：" + System.currentTimeMillis());
		// Cancelling makes the WebView drop the request instead of proceeding past the certificate
		// problem.
		handler.cancel();
	}
	
	//加载错误时, 调用
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		String errorFlagString = "";
		// Only the six listed codes get a specific message; any other code, such as an unsupported
		// scheme, falls to the generic text.
		switch(errorCode){
			case WebViewClient.ERROR_AUTHENTICATION:
				errorFlagString = "用户认证失败!";break;
			case WebViewClient.ERROR_BAD_URL:
				errorFlagString = "URL 格式错误!";break;
			case WebViewClient.ERROR_CONNECT:
				errorFlagString = "连接服务器失败!";break;
			case WebViewClient.ERROR_HOST_LOOKUP:
				errorFlagString = "服务器绑定或代理失败!";break;
			case WebViewClient.ERROR_PROXY_AUTHENTICATION:
				errorFlagString = "用户代理验证失败!";break;
			case WebViewClient.ERROR_TIMEOUT:
				errorFlagString = "网络连接超时!";break;
			default:
				errorFlagString = "未知错误!";
		}
		Logger.e("onReceivedError---->","页面加载失败：" + errorCode);
		// Going back keeps the user on the last page that loaded; the error page is built only
		// when there is no history.
		if (view.canGoBack()) {
            view.goBack();
        } else {
        	String htmlText = "<html><head></head><body>"+errorFlagString+"</body></html>";
        	// The error text is inlined into a minimal page with about:blank as base URL and no
        	// history URL.
        	view.loadDataWithBaseURL("about:blank", htmlText, "text/html", "utf-8", null);
        }
	}
	
	/** 判断网络是否可用 */
	protected boolean isNetWork() {
        boolean newWorkOK = false;
        ConnectivityManager connectManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectManager.getActiveNetworkInfo() != null)) {
            newWorkOK = true;
        }
        return newWorkOK;
    }
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.e("onPageStarted====urlurl", url);
		webView = view;
		super.onPageStarted(view, url, favicon);
		Logger.e("onPageStarted---->", "页面开始加载：" + System.currentTimeMillis());
		mDialogHelper.startProgressDialog();// 显示进度条
		// Set after starting the dialog so the message applies to the dialog now showing.
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	//页面加载完毕
	@Override
	public void onPageFinished(WebView view, String url) {
		webView = view;
		Logger.e("onPageFinished---->", "页面加载完毕：" + System.currentTimeMillis());
		view.requestFocus();
		mDialogHelper.stopProgressDialog();//关闭进度提示
	}

}
