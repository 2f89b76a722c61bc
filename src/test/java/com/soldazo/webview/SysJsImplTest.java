/*
 * Robolectric tests that call the bridge ActiveWebViewActivity registers on its WebView as
 * "SysJs", passing JSON strings as a page would. Each test starts the activity through js(), then
 * checks two effects: the values written into App's cache map, read back with cache(), and the
 * screens launched, taken one at a time in launch order by opened(). goToDestPage opens a screen
 * only after loginAs, so the first test switches the login state partway through.
 */
package com.soldazo.webview;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;
import com.soldazo.activity.ActiveWebViewActivity;
import com.soldazo.app.App;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The JavaScript bridge as an H5 page (here the 彩金 activity page) calls it through "SysJs". */
public class SysJsImplTest extends BackendTest {
	/**
	 * Set by js() and read by opened(), so opened() works only after js() has run in the same
	 * test.
	 */
	private ActiveWebViewActivity page;

	/**
	 * The bridge is fetched from the shadow WebView, not built here, so every call reaches the
	 * instance the activity itself registered.
	 */
	private SysJsImpl js() {
		page = start(ActiveWebViewActivity.class, new Intent().putExtra("pageUrl", "http://www.app.example/act.html?a=1"));
		return (SysJsImpl) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("SysJs");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls check launches in
	 * order, and a launch left unchecked surfaces at the next call.
	 */
	private Intent opened(String screen) {
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals("com.soldazo.activity." + screen, i.getComponent().getClassName());
		return i;
	}

	private static String cache(String key) {
		return App.getInstance().getCacheData().get(key);
	}

	@Test
	public void goToDestPageStoresTheTradeAndOpensTheChannelChoiceWhenLoggedIn() {
		SysJsImpl js = js();
		String order = "{\"pageType\":\"2\",\"fundCode\":\"000003\",\"fundName\":\"稳健债券A\","
				+ "\"interfaceUrl\":\"activity#purGiftFund\",\"channelCode\":\"00001\"}";
		js.goToDestPage(order);
		assertEquals("2", cache("pageType"));
		assertEquals("activity#purGiftFund", cache("interfaceUrl"));
		assertEquals("00001", cache("channelCode"));
		// Before login the call only fills the cache: no screen, not even a login screen, is
		// queued.
		assertNull(shadowOf(page).getNextStartedActivity());

		loginAs(PHONE);
		// Changing 000003 to 000008 shows that a second call overwrites the cached fundCode rather
		// than keeping the first one.
		js.goToDestPage(order.replace("000003", "000008"));
		assertEquals("000008", cache("fundCode"));
		Intent i = opened("TransFundActivity");
		assertEquals("000008", i.getStringExtra("fundCode"));
		assertEquals("稳健债券A", i.getStringExtra("fundName"));
		js.goIndex("{\"fundCode\":\"000003\",\"fundName\":\"稳健债券A\"}");
		assertEquals("2", cache("typeFlag"));
		assertEquals("000003", opened("TransFundActivity").getStringExtra("fundCode"));
	}

	@Test
	public void theGotoCallsOpenTheirScreens() {
		SysJsImpl js = js();
		js.gotoTag("{\"tagid\":\"T3\"}");
		assertEquals("T3", opened("SenceTagActivity").getStringExtra("tagid"));
		js.gotoP2P("{\"platformId\":\"P7\"}");
		assertEquals("P7", opened("PlatformDetailActivity").getStringExtra("platformId"));
		js.gotoFund("{\"fundCode\":\"000001\"}");
		assertEquals("000001", opened("FundDetailActivity").getStringExtra("fundCode"));
		// productType chooses the screen: "F" opens the fund detail with productCode as fundCode,
		// while "C" opens the current-product detail with id.
		js.gotoCurrent("{\"productType\":\"F\",\"productCode\":\"000010\",\"id\":\"C1\"}");
		assertEquals("000010", opened("FundDetailActivity").getStringExtra("fundCode"));
		js.gotoCurrent("{\"productType\":\"C\",\"productCode\":\"000010\",\"id\":\"C1\"}");
		assertEquals("C1", opened("CurrentBaoDetailActivity").getStringExtra("id"));
		js.gotoBuyFund("{\"fundCode\":\"000003\",\"fundName\":\"稳健债券A\",\"giftAssetId\":\"GA001\"}");
		Intent buy = opened("ApplyFundCouponActivity");
		assertEquals("000003", buy.getStringExtra("fundCode"));
		assertEquals("稳健债券A", buy.getStringExtra("fundName"));
		assertEquals("GA001", buy.getStringExtra("giftAssetId"));
	}

	@Test
	public void saveDataToLocalKeepsValuesInTheAppCache() {
		SysJsImpl js = js();
		js.saveDataToLocal("shareUrl", "http://www.app.example/a?x=1");
		// Runs work queued on the main thread, which saveDataToLocal needs to finish before the
		// cache can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.app.example/a?x=1", cache("shareUrl"));
		// An empty value is still stored for a key the bridge knows (shareUrl), while the unknown
		// key is never added to the map.
		js.saveDataToLocal("shareUrl", "");
		js.saveDataToLocal("unknown", "");
		shadowOf(Looper.getMainLooper()).idle();
		Map<String, String> data = App.getInstance().getCacheData();
		assertEquals("", data.get("shareUrl"));
		assertFalse(data.containsKey("unknown"));
	}
}
