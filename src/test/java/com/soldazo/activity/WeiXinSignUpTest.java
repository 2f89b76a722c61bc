/*
 * Drives WeChat sign-up through the ScreenTest helpers against the test backend, one screen at a
 * time. The login screen's WeChat button leads to WXEntryActivity, which hands over to the profile
 * screen, then to the bind screen and, for a phone with no account, to the account-details screen.
 * profile() and bind() hold the shared opening steps, so every test starts from the same profile
 * screen with its avatar loaded. The tests check where each path ends: the main screen, the stored
 * user and the unionid the backend records. They also check that bad input stops with the expected
 * toast or dialog text.
 */
package com.soldazo.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.bralanex.finance.ldc.wxapi.WXEntryActivity;
import com.soldazo.app.App;
import com.soldazo.bean.WeiXinBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat sign-up: LoginActivity's WeChat button, the WeChat answer (WXEntryActivity), the WeChat profile
 * (WeiXinRegisterActivity), binding a phone (WeiXinRegisterNextActivity) and, for a new phone, the account
 * details (WeiXinPwdActivity).
 */
public class WeiXinSignUpTest extends ScreenTest {

	/**
	 * A phone the tests expect to have no account, unlike the inherited PHONE, so binding it goes
	 * on to WeiXinPwdActivity instead of logging straight in.
	 */
	private static final String NEW_PHONE = "13900000002";

	/** From the login screen's WeChat button to the WeChat profile screen, avatar loaded. */
	private WeiXinRegisterActivity profile() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.weixin);
		WXEntryActivity entry = follow(login);
		WeiXinRegisterActivity profile = follow(entry);
		// The WeChat answer screen has to be finishing once it has handed over to the profile
		// screen.
		assertTrue(entry.isFinishing());
		ImageView avatar = (ImageView) profile.findViewById(R.id.user_img);
		// The avatar starts as the R.drawable.user placeholder, so a drawable made from any other
		// resource shows the profile image has arrived before the test types anything.
		waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.user);
		return profile;
	}

	/** Binds the phone with its SMS code on the bind screen the profile screen leads to. */
	private WeiXinRegisterNextActivity bind(WeiXinRegisterActivity profile, String nick, String phone) {
		type(profile, R.id.et_nick, nick);
		click(profile, R.id.btn_login);
		WeiXinRegisterNextActivity next = follow(profile);
		type(next, R.id.et_phone, phone);
		click(next, R.id.send);
		// The code field's row ll_show only appears after the send step succeeds, so the code is
		// typed only once it is shown.
		waitFor(() -> shown(next, R.id.ll_show));
		// code(phone) gives the SMS code for this phone, whereas
		// aWrongCodeIsRefusedWhenTheAccountIsMade types a made-up one with no send step.
		type(next, R.id.et_pwd, code(phone));
		((CheckBox) next.findViewById(R.id.checkbox)).setChecked(true);
		// The agreement box is ticked first because without it the bind screen answers with the
		// 请勾选协议 dialog and stays put, as profileAndBindScreensCheckTheirInput shows.
		click(next, R.id.next);
		return next;
	}

	@Test
	public void aNewPhoneSignsUpWithTheWeChatProfile() {
		WeiXinRegisterActivity profile = profile();
		// The nickname field comes filled in with the WeChat nickname the backend answers with.
		assertEquals("微信理财人", ((TextView) profile.findViewById(R.id.et_nick)).getText().toString());
		WeiXinRegisterNextActivity next = bind(profile, "微信新名", NEW_PHONE);
		WeiXinPwdActivity details = follow(next);
		// The details screen receives the WeChat profile as the serializable "weiXin" extra and
		// the phone as "phone"; both carry over into the account created below.
		WeiXinBean weiXin = (WeiXinBean) details.getIntent().getSerializableExtra("weiXin");
		assertEquals("uWx3tStandIn0001", weiXin.unionid);
		assertEquals(NEW_PHONE, details.getIntent().getStringExtra("phone"));
		assertEquals("微信新名", ((TextView) details.findViewById(R.id.et_nick)).getText().toString());

		// The same birth-year helper the plain registration tests use, since the details form is
		// filled the same way.
		RegisterActivityTest.birthYear(details, 88);
		type(details, R.id.et_pwd, "wxpass88");
		type(details, R.id.et_confirmpwd, "wxpass88");
		click(details, R.id.btn_login);
		assertEquals(MainActivity.class.getName(), awaitNext(details).getComponent().getClassName());
		assertEquals(NEW_PHONE, App.getInstance().getUserInfo().phone);
		assertEquals("微信新名", App.getInstance().getUserInfo().userName);
		// The backend's record for the new phone holds the WeChat unionid, which shows the account
		// was created linked to WeChat.
		assertEquals("uWx3tStandIn0001", backend.userByPhone(NEW_PHONE).get("unionid"));
	}

	@Test
	public void aRegisteredPhoneIsBoundAndLoggedIn() {
		// PHONE already has an account, so the bind skips the details screen and logs in directly.
		WeiXinRegisterNextActivity next = bind(profile(), "微信理财人", PHONE);
		assertEquals(MainActivity.class.getName(), awaitNext(next).getComponent().getClassName());
		// The user name comes from the existing account, not from the nickname on the profile
		// screen.
		assertEquals("理财用户", App.getInstance().getUserInfo().userName);
		// The bind writes the WeChat unionid onto the existing account.
		assertEquals("uWx3tStandIn0001", backend.userByPhone(PHONE).get("unionid"));
	}

	@Test
	public void profileAndBindScreensCheckTheirInput() {
		WeiXinRegisterActivity profile = profile();
		// The nickname is checked on the profile screen: an empty one is refused first, then a
		// ten-character one is refused as too long, while the five-character default passes.
		type(profile, R.id.et_nick, "");
		click(profile, R.id.btn_login);
		assertEquals("请输入昵称", toast());
		type(profile, R.id.et_nick, "微信理财人微信理财人");
		click(profile, R.id.btn_login);
		assertEquals("您输入昵称太长", toast());

		type(profile, R.id.et_nick, "微信理财人");
		click(profile, R.id.btn_login);
		WeiXinRegisterNextActivity next = follow(profile);
		// Two phone checks answer differently: a seven-digit number fails the format check with a
		// dialog, while the eleven-digit 12345678901 gets past it and is refused with a toast.
		type(next, R.id.et_phone, "1390000");
		click(next, R.id.send);
		assertEquals("手机号码格式不正确", dialog());
		type(next, R.id.et_phone, "12345678901");
		click(next, R.id.send);
		assertEquals("请输入正确的手机号", toast());
		// The next button checks in order: empty phone, empty code, code format (four digits
		// refused, six accepted), then the agreement box.
		type(next, R.id.et_phone, "");
		click(next, R.id.next);
		assertEquals("手机号不能为空", toast());
		type(next, R.id.et_phone, NEW_PHONE);
		click(next, R.id.next);
		assertEquals("验证码不能为空", toast());
		type(next, R.id.et_pwd, "1234");
		click(next, R.id.next);
		assertEquals("验证码格式不正确", toast());
		type(next, R.id.et_pwd, "123456");
		click(next, R.id.next);
		assertEquals("请勾选协议", dialog());
	}

	@Test
	public void aWrongCodeIsRefusedWhenTheAccountIsMade() {
		WeiXinRegisterActivity profile = profile();
		type(profile, R.id.et_nick, "微信理财人");
		click(profile, R.id.btn_login);
		WeiXinRegisterNextActivity next = follow(profile);
		type(next, R.id.et_phone, NEW_PHONE);
		// A made-up six-digit code passes the bind screen's own checks, so the screen moves on
		// even though no code was sent.
		type(next, R.id.et_pwd, "123456");
		((CheckBox) next.findViewById(R.id.checkbox)).setChecked(true);
		click(next, R.id.next);
		WeiXinPwdActivity details = follow(next);
		// Runs the details form's per-field checks before the form is filled in.
		RegisterActivityTest.checksEachField(details);
		RegisterActivityTest.birthYear(details, 88);
		type(details, R.id.et_nick, "微信理财人");
		type(details, R.id.et_pwd, "wxpass88");
		type(details, R.id.et_confirmpwd, "wxpass88");
		click(details, R.id.btn_login);
		// The code is only refused when the account is created, with a dialog, and the backend
		// then has no user for the phone.
		assertEquals("请先验证手机号", dialog());
		assertNull(backend.userByPhone(NEW_PHONE));
	}
}
