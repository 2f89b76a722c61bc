/*
 * Places fund trades, dividend changes, gift purchases and current-account moves through the test
 * backend, then opens the record lists and checks their rows. It follows each row type to its
 * detail screen and cancels trades through the password dialog. The helpers share one flow:
 * records() seeds trades, row() builds a row view from the list adapter, and detail() taps that
 * row and returns the intent it started. Each test starts from its own backend state, so row
 * positions depend only on the trades that test placed.
 */
package com.soldazo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Trade records (Record, RecordBenMi), cancelling, and the detail screen of each record type. */
public class RecordsTest extends TradeTest {

	/**
	 * Posts one order as a JSON form field under the given key, with the shared trade password and
	 * card and a single amount field, e.g. apply_amount 5000 or apply_share 100.
	 */
	private String order(String path, String channelCode, String key, String fund, String amountKey, String amount) throws Exception {
		return post(path, "channelCode", channelCode, key, "{\"fund_code\":\"" + fund + "\",\"trade_pwd\":\"" + PWD
				+ "\",\"bank_card_no\":\"" + CARD + "\",\"" + amountKey + "\":\"" + amount + "\"}");
	}

	/** A purchase of 5000.00 and a redemption of 100 shares of 000001 on channel 00002. */
	private RecordActivity records() throws Exception {
		// Opens an account with a bound card on the channel first, since both orders name that
		// card.
		openWithCard("00002");
		order("/trade/purchase", "00002", "purchaseInfo", "000001", "apply_amount", "5000");
		order("/trade/redeem", "00002", "saleInfo", "000001", "apply_share", "100");
		return open(RecordActivity.class, new Intent());
	}

	/**
	 * Asks the adapter for a fresh view with no view to reuse, so each call reflects the adapter's
	 * current data, e.g. the status after a cancel.
	 */
	private static View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.record_list);
		return list.getAdapter().getView(position, null, list);
	}

	/** The detail screen a tap on the row opens. */
	private static Intent detail(Activity a, int position, Class<?> screen) {
		ListView list = (ListView) a.findViewById(R.id.record_list);
		// The position doubles as the item id, and the started intent is then checked against the
		// expected detail class.
		list.performItemClick(row(a, position), position, position);
		Intent i = next(a);
		assertStarted(screen, i);
		return i;
	}

	/**
	 * Each call taps the row's cancel button, types the password into the dialog that shows and
	 * presses OK. settle() lets the backend reply and the list refresh finish before the caller
	 * checks a toast or the row.
	 */
	private static void cancel(Activity a, int position, String pwd) {
		row(a, position).findViewById(R.id.cancelTrade).performClick();
		((EditText) com.soldazo.BackendTest.shownDialog().findViewById(R.id.et_trade_pwd)).setText(pwd);
		com.soldazo.BackendTest.shownDialog().findViewById(R.id.ok).performClick();
		settle();
	}

	@Test
	public void fundTradesAreListedAndOpenTheirDetail() throws Exception {
		RecordActivity a = records();
		// Dates, with or without a time, become D, so the row text compares the same on any day.
		// The redemption, placed last, is row 0.
		assertEquals("[赎回, 明川成长混合, 100.00, 份, D, 赎回处理中, 撤单, 赎回款预计于D到账]",
				texts(row(a, 0)).toString().replaceAll("\\d{4}-\\d\\d-\\d\\d( [\\d:]+)?", "D"));
		// Row 1 is the purchase of 5000, whose detail shows the amount, a 30.00 fee and the masked
		// card.
		RecordDetailActivity d = start(RecordDetailActivity.class, detail(a, 1, RecordDetailActivity.class));
		assertEquals("申购资金:", text(d, R.id.tv_show));
		assertEquals("¥5000.00", text(d, R.id.tv_tradeAmt));
		assertEquals("¥30.00", text(d, R.id.tv_fee));
		assertEquals("工商银行622****6781", text(d, R.id.tv_bankInfo));
		click(d, R.id.ll_trans_rule);
		Intent rule = next(d);
		assertStarted(TransRuleActivity.class, rule);
		// The trade rule screen is opened for the record's own fund code.
		assertEquals("000001", rule.getStringExtra("fundCode"));
	}

	@Test
	public void aTradeInProgressIsCancelledWithTheTradePassword() throws Exception {
		RecordActivity a = records();
		cancel(a, 0, PWD);
		assertEquals("撤单成功!", toast());
		assertEquals("已撤单", ((android.widget.TextView) row(a, 0).findViewById(R.id.tradeStatusDesc)).getText().toString());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.cancelTrade).getVisibility());
		// After the cancel, the 100 redeemed shares are no longer frozen in the holding.
		assertEquals(0, trades().holding(user(), "000001", "00002", null, false).frozen.signum());
	}

	@Test
	public void cancelChecksAndErrors() throws Exception {
		RecordActivity a = records();
		// The checks run in this order: empty, then length (five characters fail), then
		// non-alphanumeric characters. Only the last case reaches the backend, which answers in an
		// alert instead of a toast.
		cancel(a, 0, "");
		assertEquals("请输入交易密码", toast());
		cancel(a, 0, "abc12");
		assertEquals("请输入6-16位的字符", toast());
		cancel(a, 0, "abc12#");
		assertEquals("密码只能是数字和字母", toast());
		cancel(a, 0, "abc999");
		assertEquals("交易密码错误，请重新输入", alert());
	}

	@Test
	public void withoutTradesTheEmptyNoteShows() {
		RecordActivity a = open(RecordActivity.class, new Intent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show2).getVisibility());
	}

	@Test
	public void recordsNeedALogin() {
		// With the login expired, opening the list gives the expiry alert, and the screen is then
		// expected to lead to login.
		expireLogin();
		RecordActivity a = open(RecordActivity.class, new Intent());
		assertEquals("您的登录已过期,请重新登录!", alert());
		assertLogin(a);
	}

	@Test
	public void aDividendChangeShowsTheOldAndNewType() throws Exception {
		openWithCard("00002");
		hold("000001", "00002", "1000", "1200");
		// The change posts bonus_type 0, and the detail is expected to show the old cash dividend
		// type and the new reinvest type.
		post("/trade/changeBonusType", "channelCode", "00002", "bonusTypeInfo", "{\"fund_code\":\"000001\",\"trade_pwd\":\""
				+ PWD + "\",\"bank_card_no\":\"" + CARD + "\",\"bonus_type\":\"0\"}");
		RecordActivity a = open(RecordActivity.class, new Intent());
		RecordDetailActivity d = start(RecordDetailActivity.class, detail(a, 0, RecordDetailActivity.class));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_bonus).getVisibility());
		assertEquals("现金分红", text(d, R.id.tv_oldBonusTypeDesc));
		assertEquals("红利再投", text(d, R.id.tv_newBonusTypeDesc));
	}

	@Test
	public void aGiftPurchaseOpensTheActivityDetail() throws Exception {
		// A gift purchase needs no bound card and becomes the only record, at row 0.
		post("/activity/purGiftFund", "giftAssetId", "GA001");
		RecordActivity a = open(RecordActivity.class, new Intent());
		ActiveRecordDetailActivity d = start(ActiveRecordDetailActivity.class, detail(a, 0, ActiveRecordDetailActivity.class));
		assertEquals("彩金申购", text(d, R.id.tv_typeDesc));
		assertEquals("¥8888.00", text(d, R.id.tv_tradeAmt));
		// The confirmed share shows -- on this detail.
		assertEquals("--", text(d, R.id.tv_confirmShare));
	}

	@Test
	public void benmiTradesAreListedAndOpenTheirDetail() throws Exception {
		openWithCard("00001");
		// The current-account trades are posted on channel 00001 with no channelCode field.
		post("/trade/charge", "trade_pwd", PWD, "bank_card_no", CARD, "fund_amount", "200");
		post("/trade/withDraw", "trade_pwd", PWD, "bank_card_no", CARD, "fund_amount", "50");
		post("/trade/withDrawGiftYield");
		RecordBenMiActivity a = open(RecordBenMiActivity.class, new Intent());
		// Three records, newest first: row 2 is the charge, row 1 the withdrawal, row 0 the gift
		// yield withdrawal.
		assertEquals(3, ((ListView) a.findViewById(R.id.record_list)).getAdapter().getCount());
		ChargeRecordDetail2Activity c = start(ChargeRecordDetail2Activity.class, detail(a, 2, ChargeRecordDetail2Activity.class));
		assertEquals("¥200.00", text(c, R.id.tv_tradeAmt));
		assertEquals("充值成功", text(c, R.id.tv_tradeStatusDesc));
		WithDrawRecordDetail2Activity w = start(WithDrawRecordDetail2Activity.class, detail(a, 1, WithDrawRecordDetail2Activity.class));
		assertEquals("¥50.00", text(w, R.id.tv_tradeAmt));
		assertEquals("工商银行622****6781", text(w, R.id.tv_bankInfo));
		// Cancelling row 0 changes the status of the gift asset at index 1 in the backend.
		cancel(a, 0, PWD);
		assertEquals("BONUS_STATUS01", trades().giftAssets(user()).get(1).get("status"));
	}
}
