/*
 * Exercises card binding, the bank picker, the card list and the trade-password change against the
 * account store reached through TradeTest. bindCard prepares an account on channel 00002 that has
 * no card and caches a fund-purchase context. chooseBank drives BankActivity and then feeds its
 * result back into the binding screen. Assertions read both the screens (texts, toasts, alerts,
 * dialogs, started intents) and the holder records in the store, such as the cards list, the last
 * SMS code and the per-channel passwords.
 */
package com.soldazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Bank cards: binding (BindCard, Bank), the card list (MyBank) and the trade password change (TransRePwd). */
public class BankCardTest extends TradeTest {

	/** An account on channel 00002 without a card, coming from the purchase of a fund (pageType 0). */
	private BindCardActivity bindCard() {
		accounts().openAccount(user(), "00002", NAME, ID, PWD);
		// pageType 0, together with the fund code and fund name, is the purchase context. After a
		// successful bind, the test expects that context to lead on to ApplyFundActivity with the
		// same channel.
		cache("pageType", "0", "fundCode", "000001", "fundName", "明川成长混合");
		return open(BindCardActivity.class, new Intent().putExtra("channelCode", "00002"));
	}

	/** Picks the first bank in BankActivity and hands its result back. */
	private void chooseBank(BindCardActivity a) {
		a.findViewById(R.id.ll_bank).performClick();
		Intent asked = next(a);
		BankActivity bank = open(BankActivity.class, asked);
		ListView list = (ListView) bank.findViewById(R.id.bank_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Robolectric does not carry the picked bank back to the caller by itself. So the result
		// code and intent that BankActivity set are delivered by hand, together with the intent
		// that started it, so that they reach the binding screen.
		shadowOf(a).receiveResult(asked, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
	}

	private void fill(BindCardActivity a, String card, String phone, String code) {
		type(a, R.id.et_bankNo, card);
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_pwd, code);
	}

	@Test
	public void aCardIsBoundWithTheSmsCodeAndThePurchaseGoesOn() {
		BindCardActivity a = bindCard();
		assertEquals(NAME, text(a, R.id.tv_userName));
		assertEquals("****1233", text(a, R.id.tv_idNumber));
		chooseBank(a);
		assertEquals("工商银行", text(a, R.id.tv_bankName));
		fill(a, CARD, PHONE, "");
		// A code has to be requested before binding. The code sent is read back from the holder's
		// lastCode and typed into the form.
		clickAndWait(a, R.id.send);
		fill(a, CARD, PHONE, accounts().holder(user()).lastCode);
		clickAndWait(a, R.id.btn_bind);
		assertEquals("绑卡成功", dialogMessage());
		dialogClick(R.id.ok);
		Intent i = next(a);
		assertStarted(ApplyFundActivity.class, i);
		assertEquals("00002", i.getStringExtra("channelCode"));
		// After binding, the holder has exactly one card: channel 00002, bank number 5001 for
		// 工商银行, the typed card number and the phone.
		assertEquals("[{channelCode=00002, bankNo=5001, bankName=工商银行, bankAccount=" + CARD + ", mobile=" + PHONE + "}]",
				accounts().holder(user()).cards.toString());
	}

	@Test
	public void cardChecks() {
		BindCardActivity a = bindCard();
		// Each click reports only the first rule that fails, in this order: bank chosen, card
		// number present, card number valid, phone present, phone valid, code present, code
		// requested. Each step fixes the earlier failure so that the next message can appear.
		fill(a, CARD, PHONE, "123456");
		click(a, R.id.btn_bind);
		assertEquals("请选择银行", toast());
		chooseBank(a);
		fill(a, "", PHONE, "123456");
		click(a, R.id.btn_bind);
		assertEquals("请输入银行卡号", toast());
		fill(a, "6222021000123456782", PHONE, "123456");
		click(a, R.id.btn_bind);
		assertEquals("请输入正确的银行卡号", toast());
		fill(a, CARD, "", "123456");
		click(a, R.id.btn_bind);
		assertEquals("请输入手机号码", toast());
		fill(a, CARD, "12800000000", "123456");
		click(a, R.id.btn_bind);
		assertEquals("请输入正确的手机号码", toast());
		fill(a, CARD, PHONE, "");
		click(a, R.id.btn_bind);
		assertEquals("请输入验证码", toast());
		fill(a, CARD, PHONE, "123456");
		click(a, R.id.btn_bind);
		// 123456 is well formed, but no code was requested in this test, so the last rule refuses
		// it.
		assertEquals("请获取验证码", toast());
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndTheIdentityCanBeRetyped() {
		BindCardActivity a = bindCard();
		chooseBank(a);
		fill(a, CARD, PHONE, "");
		clickAndWait(a, R.id.send);
		// Picks a code that surely differs from the one sent: 000000, or 111111 if 000000 happens
		// to be the sent code.
		fill(a, CARD, PHONE, "000000".equals(accounts().holder(user()).lastCode) ? "111111" : "000000");
		clickAndWait(a, R.id.btn_bind);
		assertEquals("验证码错误", alert());
		assertTrue(accounts().holder(user()).cards.isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_modify).getVisibility());
		click(a, R.id.tv_modify);
		// tv_modify opens a dialog for retyping the identity. Confirming it while the name is
		// still empty gives the name-required toast.
		com.soldazo.BackendTest.shownDialog().findViewById(R.id.ok).performClick();
		assertEquals("请输入姓名", toast());
	}

	@Test
	public void withoutAnIdentityTheNameCannotBeShown() {
		// Without an opened account on channel 00001, the screen alerts that identity verification
		// is missing and leaves the name blank.
		BindCardActivity a = open(BindCardActivity.class, new Intent().putExtra("channelCode", "00001").putExtra("idType", "2"));
		assertEquals("您还未进行身份认证，请先开户", alert());
		assertEquals("", text(a, R.id.tv_userName));
	}

	@Test
	public void aBankOfTheChannelIsChosen() {
		BankActivity a = open(BankActivity.class, new Intent().putExtra("channelCode", "00002"));
		ListView list = (ListView) a.findViewById(R.id.bank_list);
		assertEquals(6, list.getAdapter().getCount());
		// Channel 00002 lists six banks. Position 2 is the third bank, which comes back with
		// result code 2, bank number 5008 and name 招商银行.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("5008", shadowOf(a).getResultIntent().getStringExtra("bank_no"));
		assertEquals("招商银行", shadowOf(a).getResultIntent().getStringExtra("bankName"));
	}

	@Test
	public void myCardsAreListedAndAnotherCanBeAdded() {
		openWithCard("00001");
		MyBankActivity a = open(MyBankActivity.class, new Intent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bank).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.bank_list);
		View row = list.getAdapter().getView(0, null, list);
		// The card number is masked to its first three and last four digits, for example
		// 622****6781.
		assertEquals("[工商银行(622****6781)]", texts(row).toString());
		assertNotNull(((ImageView) row.findViewById(R.id.bank_logo)).getDrawable());
		click(a, R.id.ll_add);
		Intent i = next(a);
		assertStarted(BindCardActivity.class, i);
		assertEquals("00001", i.getStringExtra("channelCode"));
		assertEquals("2", i.getStringExtra("idType"));
		// Adding a card caches pageType 4 and starts BindCardActivity with idType 2 for the card's
		// channel.
		assertEquals("4", App.getInstance().getCacheData().get("pageType"));
	}

	@Test
	public void withoutCardsTheEmptyNoteShows() {
		MyBankActivity a = open(MyBankActivity.class, new Intent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_bank).getVisibility());
	}

	@Test
	public void myCardsNeedALogin() {
		expireLogin();
		MyBankActivity a = open(MyBankActivity.class, new Intent());
		assertEquals("您的账号登录过期,请重新登录", alert());
		assertLogin(a);
	}

	/**
	 * Each call starts a fresh screen, so every check in changePasswordChecks begins with clean
	 * fields.
	 */
	private TransRePwdActivity changePwd(String old, String pwd, String again) {
		TransRePwdActivity a = start(TransRePwdActivity.class, new Intent().putExtra("channelCode", "00001"));
		type(a, R.id.et_oldpwd, old);
		type(a, R.id.et_pwd, pwd);
		type(a, R.id.et_confirmpwd, again);
		clickAndWait(a, R.id.btn_bind);
		return a;
	}

	@Test
	public void theTradePasswordIsChanged() {
		openWithCard("00001");
		TransRePwdActivity a = changePwd(PWD, "xyz789", "xyz789");
		assertEquals("修改成功!", toast());
		assertTrue(a.isFinishing());
		assertEquals("xyz789", accounts().holder(user()).accounts.get("00001"));
	}

	@Test
	public void changePasswordChecks() {
		openWithCard("00001");
		changePwd("", "xyz789", "xyz789");
		assertEquals("请输入原交易密码", toast());
		changePwd("abc12", "xyz789", "xyz789");
		assertEquals("交易密码为6-20位非空字符", toast());
		changePwd("abc12#", "xyz789", "xyz789");
		assertEquals("密码只能是数字和字母", toast());
		changePwd(PWD, "", "");
		assertEquals("请输入新交易密码", toast());
		changePwd(PWD, "xyz78", "xyz78");
		assertEquals("请输入6-20位的字符", toast());
		changePwd(PWD, "xyz78#", "xyz78#");
		assertEquals("密码只能是数字和字母", toast());
		changePwd(PWD, "xyz789", "xyz780");
		assertEquals("两次输入不一致", toast());
		changePwd("abc999", "xyz789", "xyz789");
		assertEquals("原交易密码错误", alert());
		assertEquals(PWD, accounts().holder(user()).accounts.get("00001"));
	}
}
