/*
 * Covers the 点财宝 money-fund flow on channel 00001. benmi() sets up an account with a card and a
 * 500-share holding in fund 000010. row() taps a button in the first holding row and checks that
 * ChargeActivity starts. charge() types the amount and the trade password and submits. Top-ups and
 * withdrawals are checked both on the screens and on the holding kept by the trade store, through
 * its share and frozen amounts.
 */
package com.soldazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

/** 点财宝: holdings (Benmi), top-up and withdrawal (Charge) and their result (ChargeResult). */
public class BenmiTest extends TradeTest {

	private BenmiActivity benmi() {
		openWithCard("00001");
		// Holds 500 shares worth 500; the displayed yield of 0.03 and the seven-day rate of 2.415%
		// come from the backend.
		hold("000010", "00001", "500", "500");
		return open(BenmiActivity.class, new Intent());
	}

	/** The button of the first holding row. */
	private Intent row(BenmiActivity a, int button) {
		ListView list = (ListView) a.findViewById(R.id.detailList);
		list.getAdapter().getView(0, null, list).findViewById(button).performClick();
		Intent i = next(a);
		assertStarted(ChargeActivity.class, i);
		return i;
	}

	private ChargeActivity charge(Intent i, String amount, String pwd) {
		ChargeActivity a = open(ChargeActivity.class, i);
		type(a, R.id.et_fund_amount, amount);
		type(a, R.id.et_trade_pwd, pwd);
		clickAndWait(a, R.id.btn_bind);
		return a;
	}

	@Test
	public void theHoldingAndYesterdaysYieldAreShown() {
		BenmiActivity a = benmi();
		assertEquals("500.00", text(a, R.id.assetAmt));
		assertEquals("0.03", text(a, R.id.dailyYield));
		ListView list = (ListView) a.findViewById(R.id.detailList);
		assertEquals("[启元现金宝货币, 000010, 货币型, 市值 , 500.00, 昨日收益 , 0.03, 份额 , 500.00, 七日年化 , 2.415%, 工商银行(622****6781), 充值, 提现]",
				texts(list.getAdapter().getView(0, null, list)).toString());
		click(a, R.id.iv_right_operate);
		assertStarted(RecordBenMiActivity.class, next(a));
	}

	@Test
	public void aFirstTopUpStartsFromTheEmptyRow() {
		openWithCard("00001");
		BenmiActivity a = open(BenmiActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.detailList);
		assertEquals("[启元现金宝货币, 000010, 货币型, 市值 , 0.00, 昨日收益 , 0.00, 份额 , 0.00, 七日年化 , 2.415%, 工商银行(622****6781), 充值, 提现]",
				texts(list.getAdapter().getView(0, null, list)).toString());
		// With no holding, the list still shows a zero row for 000010, and its top-up button
		// passes type 0.
		assertEquals("0", row(a, R.id.btn_buy).getStringExtra("type"));
	}

	@Test
	public void aTopUpIsPaidFromTheCard() {
		BenmiActivity a = benmi();
		ChargeActivity c = charge(row(a, R.id.btn_buy), "200", PWD);
		assertEquals("充值", text(c, R.id.tv_top_title));
		assertEquals("622****6781", text(c, R.id.tv_bankno));
		Intent i = next(c);
		assertStarted(ChargeResultActivity.class, i);
		assertEquals("200.00", i.getStringExtra("price"));
		// Topping up 200 raises the held share from 500 to 700 straight away.
		assertEquals("700.00", trades().holding(user(), "000010", "00001", null, false).share.toPlainString());
		ChargeResultActivity r = start(ChargeResultActivity.class, i);
		assertEquals("充值成功", text(r, R.id.tv_pay));
		// Equal created and completed dates show that a top-up completes at once.
		assertEquals(text(r, R.id.tv_createdDate), text(r, R.id.tv_completeDate));
		assertEquals("工商银行622****6781", text(r, R.id.tv_bankInfo));
		click(r, R.id.iv_right_operate);
		assertTrue(r.isFinishing());
		// Tapping the right-hand button on the result screen finishes both the result screen and
		// the holdings screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void aWithdrawalFreezesTheAmountUntilItArrives() {
		BenmiActivity a = benmi();
		Intent i = row(a, R.id.btn_sale);
		ChargeActivity c = open(ChargeActivity.class, i);
		assertEquals("提现", text(c, R.id.tv_top_title));
		// btn_all fills in the whole 500.00 that is available.
		click(c, R.id.btn_all);
		assertEquals("500.00", text(c, R.id.et_fund_amount));
		c = charge(i, "100", PWD);
		ChargeResultActivity r = start(ChargeResultActivity.class, next(c));
		assertEquals("100.00", text(r, R.id.tv_price));
		assertEquals(View.VISIBLE, r.findViewById(R.id.ll_show).getVisibility());
		// Withdrawing 100 shows the pending note ll_show and freezes 100 in the holding.
		assertEquals("100.00", trades().holding(user(), "000010", "00001", null, false).frozen.toPlainString());
	}

	@Test
	public void topUpChecksAndErrors() {
		// The checks run in this order: empty amount, zero amount, empty password, a password
		// shorter than 6 characters, then a wrong password, which the server refuses with an
		// alert.
		Intent i = row(benmi(), R.id.btn_buy);
		charge(i, "", PWD);
		assertEquals("请输入充值金额", toast());
		charge(i, "0", PWD);
		assertEquals("充值金额输入错误", toast());
		charge(i, "200", "");
		assertEquals("请输入交易密码", toast());
		charge(i, "200", "abc12");
		assertEquals("交易密码为6-20位非空字符", toast());
		charge(i, "200", "abc999");
		assertEquals("交易密码错误，请重新输入", alert());
		// Once the login expires, just opening the charge screen alerts and leads to login.
		expireLogin();
		ChargeActivity c = open(ChargeActivity.class, i);
		assertEquals("登录已过期，请重新登录", alert());
		assertLogin(c);
	}

	@Test
	public void moreThanTheHoldingCannotBeWithdrawn() {
		// 600 exceeds the 500 held, so the server refuses it with an alert.
		charge(row(benmi(), R.id.btn_sale), "600", PWD);
		assertEquals("提现金额超过可用余额", alert());
	}
}
