/*
 * Logs in from the guide screen's login button. A good phone and password store the user, open
 * MainActivity and set the push alias and tags. Empty fields give toasts, and a wrong password
 * shows a dialog while leaving no user stored.
 */
package com.soldazo.activity;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends ScreenTest {

	private LoginActivity fromGuide() {
		GuideActivity guide = start(GuideActivity.class, null);
		click(guide, R.id.btn_login);
		return follow(guide);
	}

	@Test
	public void logsInWithPhoneAndPasswordAndOpensTheMainScreen() {
		LoginActivity login = fromGuide();
		type(login, R.id.et_phone, "13800000000");
		// The phone field groups the number 3-4-4 with spaces as it is typed.
		assertEquals("138 0000 0000", ((android.widget.TextView) login.findViewById(R.id.et_phone)).getText().toString());
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.btn_login);

		waitFor(() -> App.getInstance().getUserInfo() != null);
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("理财用户", App.getInstance().getUserInfo().userName);
		assertNotNull(backend.tokens.get(App.getInstance().getUserInfo().token));
		// After login, the push alias is the user id "1", and the tags are PTP plus a sex tag.
		assertEquals("1", JPushInterface.getAlias());
		assertEquals(new HashSet<String>(Arrays.asList("PTP", "sex_男")), JPushInterface.getTags());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreTold() {
		LoginActivity login = fromGuide();
		click(login, R.id.btn_login);
		assertEquals("手机号不能为空", toast());
		type(login, R.id.et_phone, PHONE);
		click(login, R.id.btn_login);
		assertEquals("密码不能为空", toast());

		type(login, R.id.et_pwd, "abc99999");
		click(login, R.id.btn_login);
		assertEquals("密码错误", dialog());
		assertNull(App.getInstance().getUserInfo());
		// After a failed login the screen stays open for another try.
		assertFalse(login.isFinishing());
	}
}
