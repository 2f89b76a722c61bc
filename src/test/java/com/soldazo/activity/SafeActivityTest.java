/*
 * Reaches the security centre from the account tab. It checks the masked identity of an opened
 * account, the offer to open one, and the expired-login redirect. It then adds a gesture lock
 * after confirming the login password, and deletes it again. The controller built in
 * fromAccountTab stays in a field, so later steps can pause and resume the same screen and read
 * the LDC preferences it writes.
 */
package com.soldazo.activity;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.lock.GestureEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fundservice.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The security centre (from the account tab) and the gesture lock it turns on and off. */
public class SafeActivityTest extends ScreenTest {

	/**
	 * Set by fromAccountTab; ldc() and the pause and resume steps need it, so it must run first.
	 */
	private ActivityController<SafeActivity> safe;

	/** Logs in, opens the account tab of the main screen and taps its security row. */
	private SafeActivity fromAccountTab() {
		loginAs(PHONE);
		MainActivity main = start(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.rdoMainFour)).setChecked(true);
		idleFor(0);
		main.findViewById(R.id.ll_safe).performClick();
		// The security screen is built from the intent the main screen started, so it receives the
		// same extras.
		safe = Robolectric.buildActivity(SafeActivity.class, awaitNext(main)).setup();
		return safe.get();
	}

	/**
	 * Mode 0 is MODE_PRIVATE, the preferences where the gesture screens store the pattern and its
	 * flag.
	 */
	private SharedPreferences ldc() {
		return safe.get().getSharedPreferences("LDC", 0);
	}

	@Test
	public void showsTheRealNameOfAnOpenedAccount() {
		loginAs(PHONE);
		backend.api(AccountApi.class).openAccount(backend.userByPhone(PHONE), "00001", "张三", "110101199001151234", "123456");
		SafeActivity screen = fromAccountTab();
		waitFor(() -> ((TextView) screen.findViewById(R.id.idNumber)).length() > 0);
		assertEquals("张三", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		// The ID number is masked down to its last four digits.
		assertEquals("****1234", ((TextView) screen.findViewById(R.id.idNumber)).getText().toString());
		assertTrue(shown(screen, R.id.ll_haveBank));
		click(screen, R.id.ll_transpwd);
		// The trade password row passes the account's channel on.
		assertEquals("00001", next(screen).getStringExtra("channelCode"));
	}

	@Test
	public void offersToOpenAnAccountAndSendsAnExpiredLoginToLogin() {
		SafeActivity screen = fromAccountTab();
		// Without an opened account the no-bank panel shows, and the name reads as not opened.
		waitFor(() -> shown(screen, R.id.ll_noBank));
		assertEquals("未开户", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		click(screen, R.id.btn_kaihu);
		assertEquals(BindIdCardActivity.class.getName(), next(screen).getComponent().getClassName());

		backend.tokens.clear();
		SafeActivity again = start(SafeActivity.class, null);
		confirm("登录已过期，请重新登录");
		assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void addsAGestureLockAfterTheLoginPasswordAndDeletesIt() {
		SafeActivity screen = fromAccountTab();
		click(screen, R.id.ll_gess);
		GestureActivity confirmPwd = follow(screen);
		assertEquals("添加手势密码", ((TextView) confirmPwd.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals("当前账号:" + PHONE, ((TextView) confirmPwd.findViewById(R.id.tv_phone)).getText().toString());
		type(confirmPwd, R.id.et_pwd, "abc99999");
		click(confirmPwd, R.id.btn_login);
		assertEquals("密码错误", dialog());
		click(confirmPwd, R.id.btn_forgot);
		assertEquals(ForgotActivity.class.getName(), next(confirmPwd).getComponent().getClassName());
		type(confirmPwd, R.id.et_pwd, PASSWORD);
		click(confirmPwd, R.id.btn_login);

		GestureEditActivity edit = follow(confirmPwd);
		assertTrue(confirmPwd.isFinishing());
		TextView tip = (TextView) edit.findViewById(R.id.text_tip);
		// Three points are too few; at least four are needed.
		draw(edit, 1, 2, 3);
		assertEquals("最少链接4个点, 请重新输入", tip.getText().toString());
		// A valid first pattern is taken, and the reset button offers to draw again.
		draw(edit, 1, 2, 3, 6);
		assertEquals("请重新输入手势", ((Button) edit.findViewById(R.id.btn_reset)).getText().toString());
		// A second pattern that differs is refused.
		draw(edit, 1, 4, 7, 8);
		assertEquals("与上一次绘制不一致，请重新绘制", tip.getText().toString());
		// The clock is advanced 1300 ms after the mismatch, before the matching draw.
		idleFor(1300);
		draw(edit, 1, 2, 3, 6);
		assertEquals("设置成功", toast());
		assertTrue(edit.isFinishing());
		// The pattern is stored as its point numbers, e.g. 1, 2, 3, 6 as "1236".
		assertEquals("1236", ldc().getString("gesture_pwd", ""));
		assertTrue(ldc().getBoolean("gesture_Flag", false));
		// The toggle image is checked after a pause and resume, where the screen shows the new
		// flag.
		safe.pause().resume();
		assertEquals(R.drawable.tog_me_on, shadowOf(((ImageView) screen.findViewById(R.id.iv_tog)).getDrawable()).getCreatedFromResId());

		click(screen, R.id.ll_gess);
		GestureActivity delete = follow(screen);
		assertEquals("删除手势密码", ((TextView) delete.findViewById(R.id.tv_top_title)).getText().toString());
		type(delete, R.id.et_pwd, PASSWORD);
		click(delete, R.id.btn_login);
		// Deleting waits on the password check before the screen finishes and the flag is cleared.
		waitFor(delete::isFinishing);
		assertFalse(ldc().getBoolean("gesture_Flag", true));
	}
}
