/*
 * Drives the account-opening screens one after another. identity starts BindIdCardActivity with a
 * channel code and submits a name and ID number. password and authorize then start the following
 * screen from the very intent that screen launched. Each test checks the next screen's intent and
 * extras, the message for a refused input, or the records accounts() holds afterwards.
 */
package com.soldazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** Account opening: identity (BindIdCard), trade password (TransPwd), done (BindSuccess), or authorising (Authorize). */
public class AccountOpeningTest extends TradeTest {
	private static final String OTHER_NAME = "李明";
	private static final String OTHER_ID = "310115198506124561";

	/** What TransFundActivity starts when the channel has no account yet. */
	private BindIdCardActivity identity(String name, String id, String channelCode) {
		// The channel code goes in as an intent extra, and the following screen must receive it
		// again.
		BindIdCardActivity a = start(BindIdCardActivity.class, new Intent().putExtra("channelCode", channelCode));
		type(a, R.id.et_userName, name);
		type(a, R.id.et_idNumber, id);
		clickAndWait(a, R.id.btn_bind);
		return a;
	}

	private TransPwdActivity password(String pwd, String again, boolean agree, boolean agree2) {
		// Starting from the launched intent gives this screen the channelCode and accountInfo
		// extras that the identity step set.
		TransPwdActivity a = start(TransPwdActivity.class, next(identity(NAME, ID, "00002")));
		type(a, R.id.et_pwd, pwd);
		type(a, R.id.et_confirmpwd, again);
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(agree);
		((CheckBox) a.findViewById(R.id.checkbox2)).setChecked(agree2);
		clickAndWait(a, R.id.btn_bind);
		return a;
	}

	@Test
	public void aNewIdentityGoesOnToSetTheTradePassword() {
		Intent i = next(identity(NAME, ID, "00002"));
		assertStarted(TransPwdActivity.class, i);
		assertEquals("00002", i.getStringExtra("channelCode"));
		// accountInfo is a JSON object with name and car_no; comparing the whole string also fixes
		// the key order.
		assertEquals("{\"name\":\"张伟\",\"car_no\":\"" + ID + "\"}", i.getStringExtra("accountInfo"));
	}

	@Test
	public void identityChecks() {
		// Each call opens a fresh screen and toast() reads only the latest toast, so each
		// assertion sees the message of the call just before it.
		identity("", ID, "00002");
		assertEquals("请输入姓名", toast());
		identity(NAME, "", "00002");
		assertEquals("请输入身份证号码", toast());
		// An 18-character number that the screen still has to refuse as malformed.
		identity(NAME, "110101199003071234", "00002");
		assertEquals("请输入正确的身份证号码", toast());
	}

	@Test
	public void anIdentityOfAnotherAccountIsRefused() {
		// A second user (id 2) gets an account at another channel with this same identity, so the
		// refusal must span users and not only channels.
		Map<String, Object> other = new LinkedHashMap<String, Object>();
		other.put("id", "2");
		backend.users.add(other);
		accounts().openAccount(other, "00001", NAME, ID, PWD);
		identity(NAME, ID, "00002");
		assertEquals("您的身份信息已经绑定其他来点财账户", dialogMessage());
	}

	@Test
	public void anExpiredLoginLeadsToLogin() {
		expireLogin();
		BindIdCardActivity a = identity(NAME, ID, "00002");
		assertLogin(a);
	}

	@Test
	public void settingTheTradePasswordOpensTheAccount() {
		TransPwdActivity a = password(PWD, PWD, true, true);
		Intent i = next(a);
		assertStarted(BindSuccessActivity.class, i);
		assertEquals("00002", i.getStringExtra("channelCode"));
		// Besides the next screen, the account record must hold the channel, the password as typed
		// and the name from the identity step.
		assertTrue(accounts().hasAccount(user(), "00002"));
		assertEquals(PWD, accounts().holder(user()).accounts.get("00002"));
		assertEquals(NAME, accounts().holder(user()).name);
	}

	@Test
	public void tradePasswordChecks() {
		// The checks go in order: empty, under 6 characters, a character that is neither digit nor
		// letter, mismatch, then each agreement box; the box messages come as alerts, not toasts.
		password("", "", true, true);
		assertEquals("请输入交易密码", toast());
		password("abc12", "abc12", true, true);
		assertEquals("交易密码为6-20位非空字符", toast());
		password("abc12#", "abc12#", true, true);
		assertEquals("密码只能是数字和字母", toast());
		password(PWD, "abc124", true, true);
		assertEquals("两次输入不一致", toast());
		password(PWD, PWD, false, true);
		assertEquals("请勾选开户协议", alert());
		password(PWD, PWD, true, false);
		assertEquals("请勾选投资协议", alert());
	}

	@Test
	public void anAccountAlreadyOpenedIsNotOpenedTwice() {
		TransPwdActivity a = start(TransPwdActivity.class, next(identity(NAME, ID, "00002")));
		// The account is created after the screen opened but before the submit, so the check
		// happens at submit time; the stored zzz999 proves that nothing was overwritten.
		accounts().openAccount(user(), "00002", NAME, ID, "zzz999");
		type(a, R.id.et_pwd, PWD);
		type(a, R.id.et_confirmpwd, PWD);
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
		((CheckBox) a.findViewById(R.id.checkbox2)).setChecked(true);
		clickAndWait(a, R.id.btn_bind);
		assertEquals("您在该渠道已有基金账户，请直接授权", alert());
		assertEquals("zzz999", accounts().holder(user()).accounts.get("00002"));
	}

	@Test
	public void theAgreementsOpenInTheWebScreen() {
		TransPwdActivity a = start(TransPwdActivity.class, next(identity(NAME, ID, "00002")));
		click(a, R.id.tv_kaihu);
		// next() takes the started screens in order, so the second call sees the screen of the
		// second click.
		Intent i = next(a);
		assertStarted(WebView2Activity.class, i);
		assertEquals("1", i.getStringExtra("type"));
		click(a, R.id.tv_touzi);
		assertEquals("2", next(a).getStringExtra("type"));
	}

	@Test
	public void afterOpeningTheCardIsBoundOrTheFlowLeft() {
		// The same intent starts BindSuccessActivity twice, once per button, since btn_exit
		// finishes the screen.
		Intent opened = next(password(PWD, PWD, true, true));
		BindSuccessActivity a = start(BindSuccessActivity.class, opened);
		click(a, R.id.btn_bind);
		Intent i = next(a);
		assertStarted(BindCardActivity.class, i);
		assertEquals("00002", i.getStringExtra("channelCode"));
		a = start(BindSuccessActivity.class, opened);
		click(a, R.id.btn_exit);
		assertTrue(a.isFinishing());
	}

	/** 李明 already has an account at channel 00003 (data/trade.json), with trade password abc123. */
	private AuthorizeActivity authorize(String pwd) {
		// This identity already has an account at channel 00003, so the identity step goes on to
		// AuthorizeActivity instead of TransPwdActivity.
		BindIdCardActivity id = identity(OTHER_NAME, OTHER_ID, "00003");
		AuthorizeActivity a = start(AuthorizeActivity.class, next(id));
		type(a, R.id.et_trade_pwd, pwd);
		clickAndWait(a, R.id.btn_bind);
		return a;
	}

	@Test
	public void anAccountOpenedAtTheChannelIsAuthorisedWithItsTradePassword() {
		AuthorizeActivity a = authorize("abc123");
		// Every visible text of the screen in tree order: the name and ID number shown come from
		// the identity step, and the typed password is also shown.
		assertEquals("[账户授权, 您在该渠道已有基金账户，请输入该账户的交易密码完成授权, 姓名, 李明, 身份证号, " + OTHER_ID
				+ ", 交易密码, abc123, 授权]", texts(a.getWindow().getDecorView()).toString());
		assertTrue(accounts().hasAccount(user(), "00003"));
		// The authorised account has no bank card yet, so an alert offers to bind one; after
		// confirm() the card screen opens with the same channel.
		assertEquals("您的长量基金账户还未绑定银行卡,是否立即绑定", alert());
		confirm();
		Intent i = next(a);
		assertStarted(BindCardActivity.class, i);
		assertEquals("00003", i.getStringExtra("channelCode"));
	}

	@Test
	public void authorisingChecksTheTradePassword() {
		authorize("");
		assertEquals("请输入交易密码", toast());
		authorize("abc12");
		assertEquals("交易密码为6-20位非空字符", toast());
		// A wrong password of valid length gets an alert and opens no account; the same screen is
		// then reused for the expired-login case.
		AuthorizeActivity a = authorize("abc999");
		assertEquals("交易密码错误，请重新输入", alert());
		assertTrue(!accounts().hasAccount(user(), "00003"));
		expireLogin();
		type(a, R.id.et_trade_pwd, "abc123");
		clickAndWait(a, R.id.btn_bind);
		assertLogin(a);
	}
}
