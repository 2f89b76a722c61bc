/*
 * Checks the pages shown in a WebView. WebView2Activity maps type 1, 2, 3 and 5 to asset files and
 * titles. FinanceWebViewActivity's client turns short pseudo-links into screen starts and loads
 * any other URL in the same view. BankWebViewClient shows a progress dialog while a page loads,
 * replaces a failed page with an error body and hides the dialog when a page finishes.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.webview.BankWebViewClient;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app pages: the asset pages, the product page browser, its pseudo-links and the bank page client. */
public class WebPagesTest extends MsgTest {

	private static WebView web(android.app.Activity a) {
		return (WebView) a.findViewById(R.id.webView);
	}

	@Test
	public void showsTheAgreementPagesFromTheAssets() throws Exception {
		// Types 3 and 5 share a title but load different files, and each file must contain an h3
		// heading.
		String[][] pages = {{"1", "cc.html", "投资人权益须知"}, {"2", "dd.html", "移动客户终端基金交易插件三方协议"},
				{"3", "register.html", "来点财用户协议"}, {"5", "about.html", "来点财用户协议"}};
		for (String[] p : pages) {
			WebView2Activity a = start(WebView2Activity.class, new Intent().putExtra("type", p[0]));
			assertEquals("file:///android_asset/" + p[1], shadowOf(web(a)).getLastLoadedUrl());
			assertEquals(p[2], ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
			try (InputStream in = a.getAssets().open(p[1])) {
				assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<h3>"));
			}
		}
	}

	@Test
	public void theProductBrowserRoutesPseudoLinksToScreens() {
		String page = "http://www.app.example/p2p/detail.html?id=9";
		FinanceWebViewActivity a = start(FinanceWebViewActivity.class, new Intent().putExtra("pageUrl", page));
		WebView w = web(a);
		assertEquals(page, shadowOf(w).getLastLoadedUrl());
		WebViewClient client = shadowOf(w).getWebViewClient();
		String[][] links = {{"http://cj12/", "SenceWebViewActivity", "id", "12"},
				{"http://fu000001", "FundDetailActivity", "fundCode", "000001"},
				{"HTTP://CP", "RiskActivity", null, null},
				{"http://pt88/", "PlatformDetailActivity", "platformId", "88"},
				{"http://hq5", "CurrentBaoDetailActivity", "id", "5"}};
		for (String[] l : links) {
			// Returning true means the client handled the link itself, and the start is then read
			// from the shadow.
			assertTrue(client.shouldOverrideUrlLoading(w, l[0]));
			Intent i = next(a);
			assertEquals("com.soldazo.activity." + l[1], i.getComponent().getClassName());
			if (l[2] != null) assertEquals(l[3], i.getStringExtra(l[2]));
		}
		String other = "http://www.app.example/p2p/more.html";
		// A URL with no known prefix also returns true but is loaded into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(w, other));
		assertEquals(other, shadowOf(w).getLastLoadedUrl());

		click(a, R.id.iv_back_operate);
		assertEquals(page, shadowOf(w).getLastLoadedUrl());
		// Back returns to the previous page while there is one instead of finishing, and the right
		// button closes the screen.
		assertFalse(a.isFinishing());
		click(a, R.id.iv_right_operate);
		assertTrue(a.isFinishing());
	}

	@Test
	public void theBankPageClientShowsAnErrorPage() {
		WebView2Activity a = start(WebView2Activity.class, new Intent());
		WebView w = web(a);
		BankWebViewClient client = new BankWebViewClient(a);
		client.onPageStarted(w, "https://bank.example/pay", null);
		// The progress dialog is reached through the client's mDialogHelper field.
		android.app.Dialog progress = client.mDialogHelper.getProgressDialog();
		assertTrue(progress.isShowing());
		client.onReceivedError(w, WebViewClient.ERROR_CONNECT, "", "https://bank.example/pay");
		// The error body is loaded as data rather than as a URL, so getLastLoadDataWithBaseURL
		// holds it.
		assertEquals("<html><head></head><body>连接服务器失败!</body></html>", shadowOf(w).getLastLoadDataWithBaseURL().data);
		client.onPageFinished(w, "about:blank");
		// Finishing any page, here about:blank, hides the progress dialog.
		assertFalse(progress.isShowing());
	}
}
