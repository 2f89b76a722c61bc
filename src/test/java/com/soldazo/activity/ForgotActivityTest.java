/*
 * Drives the forgotten-password flow against the test backend. The first test reaches
 * ForgotActivity from the login screen, requests an SMS code and types it in, then checks
 * ReSetPwdActivity's rules and the final reset. The second test feeds bad phone numbers and codes
 * to ForgotActivity, checks each refusal message, and checks that no next screen is started.
 */
package com.soldazo.activity;

import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password: phone and SMS code (ForgotActivity), then the new password (ReSetPwdActivity). */
public class ForgotActivityTest extends ScreenTest {

	/**
	 * Starts the login screen with no intent and taps its forgot link, so every test begins on the
	 * screen the login flow itself opens.
	 */
	private ForgotActivity fromLogin() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.forgot);
		return follow(login);
	}

	@Test
	public void resetsThePasswordAfterTheSmsCode() {
		ForgotActivity forgot = fromLogin();
		type(forgot, R.id.et_phone, PHONE);
		click(forgot, R.id.send);
		// Waits for two things: the backend must hold a code for the number, and the send button
		// must be disabled. Only then is the code read and typed, so the request has completed
		// first.
		waitFor(() -> code(PHONE) != null && !((TextView) forgot.findViewById(R.id.send)).isEnabled());
		type(forgot, R.id.et_pwd, code(PHONE));
		click(forgot, R.id.next);
		ReSetPwdActivity reset = follow(forgot);
		assertEquals(PHONE, reset.getIntent().getStringExtra("phone"));

		// Each row is password, confirmation and expected toast: empty, too short (4 characters
		// against the 6 to 16 allowed), and an underscore that breaks the letters-and-digits rule.
		// Both fields match in every row, so only the named rule can fail.
		String[][] cases = {{"", "", "请输入新密码"}, {"ab12", "ab12", "请输入6-16位的字符"},
				{"new_pass1", "new_pass1", "密码只能是数字和字母"}};
		for (String[] c : cases) {
			type(reset, R.id.et_pwd, c[0]);
			type(reset, R.id.et_confirmpwd, c[1]);
			click(reset, R.id.next);
			assertEquals(c[2], toast());
		}
		// A pair that passes every rule but differs is reported in the inline hint view, not in a
		// toast.
		type(reset, R.id.et_pwd, "newpass1");
		type(reset, R.id.et_confirmpwd, "newpass2");
		click(reset, R.id.next);
		assertTrue(shown(reset, R.id.hint));
		assertEquals("两次输入不一致", ((TextView) reset.findViewById(R.id.hint)).getText().toString());

		type(reset, R.id.et_confirmpwd, "newpass1");
		click(reset, R.id.next);
		confirm("重置成功");
		assertTrue(reset.isFinishing());
		assertTrue(forgot.isFinishing());
		// Besides closing both screens, the reset leaves the app's user info carrying this phone,
		// and the backend record holds the new password.
		assertEquals(PHONE, App.getInstance().getUserInfo().phone);
		assertEquals("newpass1", backend.userByPhone(PHONE).get("password"));
	}

	@Test
	public void checksThePhoneAndTheCode() {
		ForgotActivity forgot = fromLogin();
		// The send button refuses in three ways. A seven-digit number gets a format dialog.
		// 12345678901 gets a different message, as a toast. A well-formed number the backend does
		// not know gets a not-registered dialog.
		type(forgot, R.id.et_phone, "1380000");
		click(forgot, R.id.send);
		assertEquals("手机号码格式不正确", dialog());
		type(forgot, R.id.et_phone, "12345678901");
		click(forgot, R.id.send);
		assertEquals("请输入正确的手机号", toast());
		type(forgot, R.id.et_phone, "13900000009");
		click(forgot, R.id.send);
		assertEquals("该手机号未注册", dialog());

		// The next button checks in this order: empty phone, empty code, a four-digit code in the
		// wrong format, then a well-formed six-digit code that the backend rejects.
		type(forgot, R.id.et_phone, "");
		click(forgot, R.id.next);
		assertEquals("手机号不能为空", toast());
		type(forgot, R.id.et_phone, PHONE);
		click(forgot, R.id.next);
		assertEquals("验证码不能为空", toast());
		type(forgot, R.id.et_pwd, "1234");
		click(forgot, R.id.next);
		assertEquals("验证码格式不正确", toast());
		type(forgot, R.id.et_pwd, "123456");
		click(forgot, R.id.next);
		assertEquals("验证码错误", dialog());
		// None of these refusals may start ReSetPwdActivity.
		assertNull(shadowOf(forgot).getNextStartedActivity());
	}
}
