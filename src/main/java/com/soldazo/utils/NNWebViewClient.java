package com.soldazo.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldazo.activity.CurrentBaoDetailActivity;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.PlatformDetailActivity;
import com.soldazo.activity.RiskActivity;
import com.soldazo.activity.SenceWebViewActivity;

/**
 * Routes links with app-specific markers to native screens instead of loading them in the WebView;
 * other URLs the WebView can show are loaded here by hand; other schemes are handed to the system.
 */
public class NNWebViewClient extends WebViewClient {

	private AlertDialog.Builder builder = null;
	/**
	 * Used for every startActivity call below, both native screens and external handlers.
	 */
	private Context ctx = null;

	public NNWebViewClient(Context context) {
		this.ctx = context;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String forwadId = null;
		if (url.toLowerCase().startsWith("http://cj")) {
			if (url.endsWith("/")) {
				forwadId = url.substring(9, url.length() - 1);
			}else {
				forwadId = url.substring(9);
			}
			
			Intent intent = new Intent(ctx, SenceWebViewActivity.class);
			intent.putExtra("id", forwadId);
			ctx.startActivity(intent);
		} else if (url.toLowerCase().startsWith("http://fu")) {
			if (url.endsWith("/")) {
				forwadId = url.substring(9, url.length() - 1);
			}else {
				forwadId = url.substring(9);
			}

			Intent intent = new Intent(ctx, FundDetailActivity.class);
			intent.putExtra("fundCode", forwadId);
			ctx.startActivity(intent);
		} else if (url.toLowerCase().startsWith("http://cp")) {
			Intent intent = new Intent(ctx, RiskActivity.class);
			ctx.startActivity(intent);
		} else if (url.toLowerCase().startsWith("http://pt")) {
			if (url.endsWith("/")) {
				forwadId = url.substring(9, url.length() - 1);
			}else {
				forwadId = url.substring(9);
			}

			Intent intent = new Intent(ctx, PlatformDetailActivity.class);
			intent.putExtra("platformId", forwadId);
			ctx.startActivity(intent);
		} else if (url.startsWith("http://hq")) {
			if (url.endsWith("/")) {
				forwadId = url.substring(9, url.length() - 1);
			}else {
				forwadId = url.substring(9);
			}

			Intent intent = new Intent(ctx, CurrentBaoDetailActivity.class);
			intent.putExtra("id", forwadId);
			ctx.startActivity(intent);
		} else if (!URLUtil.isValidUrl(url)) {
			try {
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.d("TAG", "no handler for:" + url);
			}
		} else {
			view.requestFocus();
			view.loadUrl(url);
		}

		// Returning true on every path tells the WebView the navigation was handled here,
		// including the branch where loadUrl starts it.
		return true;
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		Log.d("TAG", "event:" + event.getCharacters());
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// On a load failure the view moves back one history entry when one exists.
		if (view.canGoBack()) {
			view.goBack();
		}
		switch (errorCode) {
		case ERROR_BAD_URL:
			break;
		case ERROR_CONNECT:
			break;
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Focus is requested after each load so the page receives key input.
		super.onPageFinished(view, url);
		view.requestFocus();
	}

}
