/*
 * Covers a held fund from the account overview down to redeeming and changing the dividend type.
 * account() and detail() set up one holding on channel 00002 through the shared trade helpers.
 * They open the overview, then the holding's detail screen, from the intent the row tap starts.
 * The redeem and dividend helpers continue from that detail screen with a typed trade password.
 * Each test then checks texts, toasts, alerts, started intents and the holding stored in the
 * backend.
 */
package com.soldazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.AssetBean;
import com.soldazo.bean.DetailBean;

import org.junit.Test;

import java.util.Arrays;

/** Holdings: the fund account (Account, AccountDetail, Assets), redeeming (RedeemFund, detail, result) and dividends (BonusFund, BonusDetail). */
public class HoldingsTest extends TradeTest {

	/** 1000 shares of 000001 on channel 00002 bought for 1200.00 (NAV 1.2356). */
	private AccountActivity account() {
		openWithCard("00002");
		hold("000001", "00002", "1000", "1200");
		return open(AccountActivity.class, new Intent());
	}

	/** The holding detail that a tap on the first row opens. */
	private AccountDetailActivity detail() {
		AccountActivity a = account();
		ListView list = (ListView) a.findViewById(R.id.detailList);
		// The row view is passed to performItemClick, and the intent the tap starts becomes the
		// detail screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent i = next(a);
		assertStarted(AccountDetailActivity.class, i);
		return start(AccountDetailActivity.class, i);
	}

	@Test
	public void theFundAccountShowsTotalsAndHoldings() {
		AccountActivity a = account();
		// Market value is 1000 shares × 1.2356 = 1235.60, and the yield is 1235.60 − 1200.00 =
		// 35.60.
		assertEquals("1235.60", text(a, R.id.totalAsset));
		assertEquals("35.60", text(a, R.id.totalYield));
		ListView list = (ListView) a.findViewById(R.id.detailList);
		assertEquals("[明川成长混合, 市值(元) , 1235.60, 收益(元) , 35.60, 买入, 卖出]",
				texts(list.getAdapter().getView(0, null, list)).toString());
		click(a, R.id.iv_right_operate);
		assertStarted(RecordActivity.class, next(a));
		// The benmi entry is tried in three account states for channel 00001. With no account, it
		// offers to open one. With an account but no card, it offers to bind one. With a bound
		// card, it opens BenmiActivity. A new AccountActivity is opened after each change before
		// clicking.
		click(a, R.id.ll_benmi);
		assertEquals("您的账户还未开通,是否立即开户?", alert());
		accounts().openAccount(user(), "00001", NAME, ID, PWD);
		click(a = open(AccountActivity.class, new Intent()), R.id.ll_benmi);
		assertEquals("您的账户还未绑定银行卡,是否立即绑定?", alert());
		openWithCard("00001");
		click(a = open(AccountActivity.class, new Intent()), R.id.ll_benmi);
		assertStarted(BenmiActivity.class, next(a));
	}

	@Test
	public void theFundAccountNeedsALogin() {
		expireLogin();
		AccountActivity a = open(AccountActivity.class, new Intent());
		assertEquals("您的账号登录过期,请重新登录", alert());
		assertLogin(a);
	}

	@Test
	public void aHoldingLeadsToBuyingMoreRedeemingAndTheDividend() {
		AccountDetailActivity a = detail();
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("明川成长混合", "000001", "1235.60",
				"1000.00份持有", "工商银行", "622****6781", "混合型")));
		click(a, R.id.btn_buy);
		Intent i = next(a);
		assertStarted(ApplyFundActivity.class, i);
		// Buying more passes the channel in the intent, while the fund code goes through App's
		// cache data.
		assertEquals("00002", i.getStringExtra("channelCode"));
		assertEquals("000001", App.getInstance().getCacheData().get("fundCode"));
		click(a, R.id.btn_sale);
		assertStarted(RedeemFundActivity.class, next(a));
		click(a, R.id.btn_fenhong);
		assertStarted(BonusFundActivity.class, next(a));
		click(a, R.id.ll_detail);
		assertEquals("000001", next(a).getStringExtra("fundCode"));
	}

	@Test
	public void nothingToRedeemIsSaid() {
		// A bare DetailBean with fundShare "0.00" is enough to reach the no-shares toast, without
		// any backend holding.
		DetailBean empty = new DetailBean();
		empty.fundShare = "0.00";
		AccountDetailActivity a = start(AccountDetailActivity.class, new Intent().putExtra("detailBean", empty));
		click(a, R.id.btn_sale);
		assertEquals("您没有可赎回的份额", toast());
	}

	private RedeemFundActivity redeemForm() {
		AccountDetailActivity a = detail();
		click(a, R.id.btn_sale);
		return start(RedeemFundActivity.class, next(a));
	}

	private RedeemFundDetailActivity redeemConfirm(Intent order, String pwd) {
		RedeemFundDetailActivity a = start(RedeemFundDetailActivity.class, order);
		type(a, R.id.et_trade_pwd, pwd);
		clickAndWait(a, R.id.btn_bind);
		return a;
	}

	@Test
	public void sharesAreRedeemed() {
		RedeemFundActivity a = redeemForm();
		// The all-shares button fills in the full 1000 with two decimals. A typed 300 reaches the
		// confirm screen as "300.00".
		click(a, R.id.btn_all);
		assertEquals("1000.00", text(a, R.id.et_price));
		type(a, R.id.et_price, "300");
		click(a, R.id.btn_bind);
		Intent i = next(a);
		assertStarted(RedeemFundDetailActivity.class, i);
		assertEquals("300.00", i.getStringExtra("price"));
		RedeemFundDetailActivity d = redeemConfirm(i, PWD);
		assertEquals("赎回成功", toast());
		RedeemResultActivity r = start(RedeemResultActivity.class, next(d));
		assertTrue(texts(r.getWindow().getDecorView()).containsAll(Arrays.asList("明川成长混合", "300.00", "工商银行622****6781")));
		// After a successful redemption, the 300 shares show as frozen in the stored holding.
		assertEquals("300.00", trades().holding(user(), "000001", "00002", null, false).frozen.toPlainString());
	}

	@Test
	public void redeemChecksAndErrors() {
		RedeemFundActivity a = redeemForm();
		type(a, R.id.et_price, "");
		click(a, R.id.btn_bind);
		assertEquals("请输入正确的份额", toast());
		// 1000.01 exceeds the 1000.00 held by one hundredth, which is enough to be refused.
		type(a, R.id.et_price, "1000.01");
		click(a, R.id.btn_bind);
		assertEquals("输入份额超过所持有的份额", toast());
		type(a, R.id.et_price, "300");
		click(a, R.id.btn_bind);
		Intent i = next(a);
		// The same order intent is reused, so each password attempt runs on a fresh confirm
		// screen.
		redeemConfirm(i, "");
		assertEquals("请输入交易密码", toast());
		redeemConfirm(i, "abc12");
		// A 5-character password falls below the 6–20 character rule, while "abc999" passes it and
		// fails only at the backend.
		assertEquals("交易密码为6-20位非空字符", toast());
		RedeemFundDetailActivity d = redeemConfirm(i, "abc999");
		assertEquals("交易密码错误，请重新输入", alert());
		// After the login expires, even the correct password on the same screen leads to login.
		expireLogin();
		type(d, R.id.et_trade_pwd, PWD);
		clickAndWait(d, R.id.btn_bind);
		assertLogin(d);
	}

	private BonusFundActivity bonus(String pwd) {
		AccountDetailActivity a = detail();
		click(a, R.id.btn_fenhong);
		BonusFundActivity b = start(BonusFundActivity.class, next(a));
		type(b, R.id.et_trade_pwd, pwd);
		clickAndWait(b, R.id.btn_bind);
		return b;
	}

	@Test
	public void theDividendTypeIsSwitched() {
		BonusFundActivity b = bonus(PWD);
		assertEquals("现金分红", text(b, R.id.bonusTypeDesc));
		assertEquals("红利再投", text(b, R.id.changeBounsType));
		assertEquals("修改分红成功", toast());
		assertTrue(b.isFinishing());
		// The switch is stored on the holding as bonusType "0", and the screen finishes.
		assertEquals("0", trades().holding(user(), "000001", "00002", null, false).bonusType);
	}

	@Test
	public void dividendChecksAndErrors() {
		bonus("");
		assertEquals("请输入交易密码", toast());
		bonus("abc12");
		assertEquals("交易密码为6-20位非空字符", toast());
		BonusFundActivity b = bonus("abc999");
		assertEquals("交易密码错误，请重新输入", alert());
		expireLogin();
		type(b, R.id.et_trade_pwd, PWD);
		clickAndWait(b, R.id.btn_bind);
		assertLogin(b);
	}

	@Test
	public void aGiftHoldingShowsItsDividendTypeOnly() throws Exception {
		openWithCard("00001");
		// A gift holding comes from /activity/purGiftFund on channel 00001. Its dividend button
		// opens the read-only BonusDetailActivity instead of BonusFundActivity.
		post("/activity/purGiftFund", "giftAssetId", "GA001");
		AccountActivity a = open(AccountActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.detailList);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AccountDetailActivity d = start(AccountDetailActivity.class, next(a));
		click(d, R.id.btn_fenhong);
		Intent i = next(d);
		assertStarted(BonusDetailActivity.class, i);
		BonusDetailActivity b = start(BonusDetailActivity.class, i);
		assertEquals("[修改分红方式, 基金名称, 明川稳健债券, 银行卡, 分红方式, 现金分红, 该基金暂不支持修改分红方式]",
				texts(b.getWindow().getDecorView()).toString());
	}

	@Test
	public void theAssetSplitIsShown() {
		// Each share is part ÷ total as a percentage: 1000/2000 gives 50.00% and 500/2000 gives
		// 25.00%. ll_chart ends up with exactly one child.
		AssetBean asset = new AssetBean();
		asset.totalAsset = "2000.00";
		asset.fundAsset = "1000.00";
		asset.currentAsset = "500.00";
		asset.benmiAsset = "500.00";
		AssetsActivity a = start(AssetsActivity.class, new Intent().putExtra("assetBean", asset));
		assertEquals("¥1000.00(50.00%)", text(a, R.id.tv_fundAsset));
		assertEquals("¥500.00(25.00%)", text(a, R.id.tv_currentAsset));
		assertEquals("¥500.00(25.00%)", text(a, R.id.tv_benmiAsset));
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.ll_chart)).getChildCount());
	}
}
