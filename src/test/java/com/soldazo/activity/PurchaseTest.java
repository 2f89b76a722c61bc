/*
 * Covers fund purchases against the trade backend: the ordinary form with its card, minimum and
 * risk checks, the password confirmation and the result screen, the gift-amount path, the
 * current-account fund path and purchase with a gift asset. Forms read the fund from the cache
 * filled by cache() and the channel from the channelCode extra, so the helpers fill both before
 * open(). Each confirmation screen is started from the intent the form recorded, then checked
 * through toasts, alerts, started intents and the holdings in trades().
 */
package com.soldazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

/** Purchases: the form (ApplyFund, ApplyFundActive, ApplyFundCoupon), the confirmations (ApplyFundDetail, 2, 3) and the result. */
public class PurchaseTest extends TradeTest {

	/** TransFundActivity after choosing channel 00002 for the fund: the fund in the cache, the channel as extra. */
	private ApplyFundActivity applyFund(String fundCode, String typeFlag) {
		// A card bound on channel 00002 comes first; the form shows that card's bank and masked
		// number.
		openWithCard("00002");
		// cache takes key and value pairs; the tests use typeFlag 0 for an ordinary purchase and 2
		// for the gift-amount one.
		cache("pageType", "0", "typeFlag", typeFlag, "fundCode", fundCode, "fundName", "明川成长混合", "channelCode", "00002");
		return open(ApplyFundActivity.class, new Intent().putExtra("channelCode", "00002"));
	}

	private void order(ApplyFundActivity a, String amount, boolean agree) {
		type(a, R.id.et_price, amount);
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(agree);
		clickAndWait(a, R.id.btn_bind);
	}

	private ApplyFundDetailActivity confirm(Intent order, String pwd) {
		// The same order intent can be confirmed again on a new screen each time, as the error
		// tests do.
		ApplyFundDetailActivity a = start(ApplyFundDetailActivity.class, order);
		type(a, R.id.et_trade_pwd, pwd);
		clickAndWait(a, R.id.btn_bind);
		return a;
	}

	@Test
	public void aFundIsBoughtWithTheTradePassword() {
		ApplyFundActivity a = applyFund("000001", "0");
		assertEquals("工商银行", text(a, R.id.tv_banknm));
		assertEquals("622****6781", text(a, R.id.tv_bankno));
		// The hint shows the 1000.00 minimum; smaller amounts are refused.
		assertEquals("≥1000.00", ((EditText) a.findViewById(R.id.et_price)).getHint().toString());
		order(a, "5000", true);
		Intent i = next(a);
		assertStarted(ApplyFundDetailActivity.class, i);
		// The amount goes on with two decimals, 5000 becoming 5000.00, along with the full card
		// number.
		assertEquals("5000.00", i.getStringExtra("price"));
		assertEquals(CARD, i.getStringExtra("bankAccount"));
		ApplyFundDetailActivity detail = confirm(i, PWD);
		assertEquals("申购成功", toast());
		Intent result = next(detail);
		assertStarted(ApplyResultActivity.class, result);
		ApplyResultActivity r = start(ApplyResultActivity.class, result);
		// The result screen shows the amount with a thousands separator, 5,000.00.
		assertTrue(texts(r.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("申购提交成功", "明川成长混合",
				"5,000.00", "工商银行622****6781")));
		assertEquals(View.VISIBLE, r.findViewById(R.id.ll_show).getVisibility());
		// The backend holding confirms the purchase: 5000.00 bought 4022.33 shares on channel
		// 00002.
		assertEquals("4022.33", trades().holding(user(), "000001", "00002", null, false).share.toPlainString());
	}

	@Test
	public void purchaseFormChecks() {
		ApplyFundActivity a = applyFund("000001", "0");
		// Form checks in order: empty amount, an amount under the minimum, then an unticked risk
		// agreement, which is shown as an alert.
		order(a, "", true);
		assertEquals("请输入正确的申购金额", toast());
		order(a, "999", true);
		assertEquals("申购金额不能低于最低起购金额", toast());
		order(a, "5000", false);
		assertEquals("请勾选风险协议", alert());

		// With an unknown fund code in the cache the order starts nothing.
		cache("fundCode", "999999");
		ApplyFundActivity none = open(ApplyFundActivity.class, new Intent().putExtra("channelCode", "00002"));
		order(none, "5000", true);
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void aFundAboveTheRiskLevelAsksFirstAndResumesAfterTheAssessment() {
		ApplyFundActivity a = applyFund("000004", "0");
		order(a, "5000", true);
		// Fund 000004 exceeds the user's risk level, so the order asks before going on.
		assertEquals("该基金超过您的风险承受等级,是否仍需要继续购买", dialogMessage());
		// Cancel leads to the risk assessment; posting 1 on the EventBus then resumes the held
		// order straight to confirmation.
		dialogClick(R.id.cancel);
		assertStarted(RiskActivity.class, next(a));
		EventBus.getDefault().post(1);
		assertStarted(ApplyFundDetailActivity.class, next(a));
		// Ordering again and pressing OK continues with the same amount.
		order(a, "5000", true);
		dialogClick(R.id.ok);
		assertEquals("5000.00", next(a).getStringExtra("price"));
	}

	@Test
	public void confirmationChecksAndErrors() {
		ApplyFundActivity a = applyFund("000001", "0");
		order(a, "5000", true);
		Intent i = next(a);
		// Password checks: empty, then too short for the 6 to 20 rule, then wrong, which also
		// clears the field.
		confirm(i, "");
		assertEquals("请输入交易密码", toast());
		confirm(i, "abc12");
		assertEquals("交易密码为6-20位非空字符", toast());
		ApplyFundDetailActivity d = confirm(i, "abc999");
		assertEquals("交易密码错误，请重新输入", alert());
		assertEquals("", text(d, R.id.et_trade_pwd));
		expireLogin();
		d = confirm(i, PWD);
		assertLogin(d);
	}

	@Test
	public void aPurchaseFormNeedsALogin() {
		openWithCard("00002");
		cache("fundCode", "000001");
		expireLogin();
		ApplyFundActivity a = open(ApplyFundActivity.class, new Intent().putExtra("channelCode", "00002"));
		assertEquals("登录已过期，请重新登录", alert());
		assertLogin(a);
	}

	@Test
	public void aGiftAmountIsBoughtAndShared() {
		// For typeFlag 2 the cached gift amount fills the price field.
		cache("discountAmt", "8888.00");
		ApplyFundActivity a = applyFund("000003", "2");
		assertEquals("8888.00", text(a, R.id.et_price));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show).getVisibility());
		order(a, "8888.00", true);
		Intent i = next(a);
		assertStarted(ApplyFundDetail2Activity.class, i);
		ApplyFundDetail2Activity d = start(ApplyFundDetail2Activity.class, i);
		// This confirmation asks no password and states that the app pays.
		assertEquals("活动申购资金由App支付,不会从您的银行卡内扣款", text(d, R.id.tv_show));
		clickAndWait(d, R.id.btn_bind);
		assertEquals("交易信息", text(d, R.id.tv_top_title));
		assertEquals("提交成功", text(d, R.id.tv_pay_show));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_share).getVisibility());
		// The first gift-asset record, printed as a map, must show the fund, the 8888.00 amount
		// and the shares of the new purchase.
		assertEquals("[{id=GA001, fundCode=000003, assetAmt=8888.00, assetDesc=新用户彩金, status=BONUS_STATUS02, totalYiledAmt=0.00, "
				+ "endSettleDate=2016-06-03, invalidDate=2099-12-31, actUrl={base}/fundService/activity/sale?type=1, isActivityEnd=N, fundName=明川稳健债券, "
				+ "fundTypeDesc=债券型, fundShare=8195.48}]", trades().giftAssets(user()).subList(0, 1).toString());
		click(d, R.id.btn_share);
		// The share button opens a sheet whose entries include sending to a chat contact.
		View sheet = com.soldazo.BackendTest.shownDialog().getWindow().getDecorView();
		assertTrue(texts(sheet).contains("分享到微信好友"));
		// A second submit finds no gift amount left.
		clickAndWait(d, R.id.btn_bind);
		assertEquals("您没有可用的彩金", alert());
		expireLogin();
		clickAndWait(d, R.id.btn_bind);
		assertLogin(d);
	}

	/** What the web page's goToDestPage caches for the 点财宝 fund, then TransFundActivity with pageType 2. */
	private ApplyFundActiveActivity applyActive() {
		openWithCard("00001");
		// pageType 2 and an interface name mark this as the current-account form, on channel
		// 00001.
		cache("pageType", "2", "fundCode", "000010", "fundName", "启元现金宝货币", "channelCode", "00001", "interfaceUrl", "trade#charge");
		return open(ApplyFundActiveActivity.class, new Intent().putExtra("channelCode", "00001"));
	}

	private ApplyFundDetail3Activity confirm3(Intent order, String pwd) {
		ApplyFundDetail3Activity a = start(ApplyFundDetail3Activity.class, order);
		type(a, R.id.et_trade_pwd, pwd);
		clickAndWait(a, R.id.btn_bind);
		return a;
	}

	@Test
	public void theCurrentAccountFundIsBoughtThroughTheCachedInterface() {
		ApplyFundActiveActivity a = applyActive();
		assertEquals("启元现金宝货币", text(a, R.id.tv_fundName));
		type(a, R.id.et_price, "300");
		clickAndWait(a, R.id.btn_bind);
		Intent i = next(a);
		assertStarted(ApplyFundDetail3Activity.class, i);
		assertEquals("300.00", i.getStringExtra("price"));
		ApplyFundDetail3Activity d = confirm3(i, PWD);
		Intent result = next(d);
		assertStarted(ApplyResultActivity.class, result);
		assertEquals("300.00", result.getStringExtra("price"));
		// The holding equals the amount: 300.00 bought 300.00 shares.
		assertEquals("300.00", trades().holding(user(), "000010", "00001", null, false).share.toPlainString());
	}

	@Test
	public void currentAccountPurchaseChecksAndErrors() {
		ApplyFundActiveActivity a = applyActive();
		type(a, R.id.et_price, "");
		click(a, R.id.btn_bind);
		assertEquals("请输入正确的申购金额", toast());
		type(a, R.id.et_price, "300");
		clickAndWait(a, R.id.btn_bind);
		Intent i = next(a);
		confirm3(i, "");
		assertEquals("请输入交易密码", toast());
		confirm3(i, "abc12");
		assertEquals("交易密码为6-20位非空字符", toast());
		ApplyFundDetail3Activity d = confirm3(i, "abc999");
		assertEquals("交易密码错误，请重新输入", alert());
		// A wrong password buys nothing, so the book still holds no holdings.
		assertFalse(trades().book(user()).holdings.iterator().hasNext());
		expireLogin();
		// After the login expires, retyping on the same screen leads to login.
		type(d, R.id.et_trade_pwd, PWD);
		clickAndWait(d, R.id.btn_bind);
		assertLogin(d);
	}

	/** What the JS bridge's gotoBuyFund starts for a gift asset. */
	private ApplyFundCouponActivity coupon(String giftAssetId) {
		// The fund and the gift asset come as extras here, not from the cache.
		return open(ApplyFundCouponActivity.class, new Intent().putExtra("fundCode", "000003")
				.putExtra("fundName", "明川稳健债券").putExtra("giftAssetId", giftAssetId));
	}

	@Test
	public void aGiftAssetBuysItsFund() {
		ApplyFundCouponActivity a = coupon("GA001");
		// The gift asset's amount fills the price, and no password screen follows: the result
		// opens directly.
		assertEquals("8888.00", text(a, R.id.et_price));
		clickAndWait(a, R.id.btn_bind);
		Intent i = next(a);
		assertStarted(ApplyResultActivity.class, i);
		assertEquals("彩券申购提交成功", i.getStringExtra("title"));
		// The title names the gift purchase, and the amount comes with a thousands separator.
		assertEquals("8,888.00", i.getStringExtra("price"));
		ApplyResultActivity r = start(ApplyResultActivity.class, i);
		// The block shown after an ordinary purchase stays hidden here.
		assertEquals(View.GONE, r.findViewById(R.id.ll_show).getVisibility());
	}

	@Test
	public void anUnknownGiftAssetIsReported() {
		// An unknown gift asset is reported in an alert as soon as the form opens.
		coupon("GA999");
		assertEquals("彩金不存在", alert());
		ApplyFundCouponActivity a = coupon("GA001");
		expireLogin();
		clickAndWait(a, R.id.btn_bind);
		assertLogin(a);
	}
}
