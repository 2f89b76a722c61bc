/*
 * Puts the app behind the gesture lock and drives GestureVerifyActivity. lockScreen() logs in and
 * stores the pattern 1236 with the lock flag in the "LDC" preferences. It then opens the account
 * tab and cycles MainActivity through stop and restart, so the app counts as back from the
 * background and the lock opens. The tests draw right and wrong patterns and use the screen's
 * links, checking which screen each leads to and what state the app keeps.
 */
package com.soldazo.activity.lock;

import android.content.SharedPreferences;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.MainActivity;
import com.soldazo.activity.ScreenTest;
import com.soldazo.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lock screen the account tab shows when the app comes back from the background with a gesture lock set. */
public class GestureVerifyActivityTest extends ScreenTest {

	private SharedPreferences ldc() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LDC", 0);
	}

	/** A logged-in user with the lock 1-2-3-6 puts the app in the background on the account tab and returns. */
	private GestureVerifyActivity lockScreen() {
		loginAs(PHONE);
		ldc().edit().putString("gesture_pwd", "1236").putBoolean("gesture_Flag", true).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) main.get().findViewById(R.id.rdoMainFour)).setChecked(true);
		idleFor(0);
		// the account tab's first answer comes before the app leaves: a late one would start a second lock
		TextView total = (TextView) main.get().findViewById(R.id.totalAsset);
		waitFor(() -> total.getText().length() > 0);
		main.pause().stop();
		// Stopping the only started screen sets App's background flag, and the return below
		// depends on that flag to bring up the lock.
		assertTrue(App.getInstance().isAppBackGround());
		main.restart().start().resume();
		return follow(main.get());
	}

	private static String tip(GestureVerifyActivity lock) {
		return ((TextView) lock.findViewById(R.id.text_tip)).getText().toString();
	}

	@Test
	public void unlocksWithTheStoredPattern() {
		GestureVerifyActivity lock = lockScreen();
		draw(lock, 1, 4, 7, 8);
		// The first wrong pattern leaves four tries, which is why the next test needs five wrong
		// patterns to use them all up.
		assertEquals("密码错误,还剩4次", tip(lock));
		// The pause lets the wrong pattern's display clear; as GestureContentViewTest shows, the
		// pad ignores strokes while a pattern is still on show.
		idleFor(1300);
		draw(lock, 1, 2, 3, 6);
		assertEquals("验证成功", toast());
		assertTrue(lock.isFinishing());
		// A successful unlock also resets the background flag.
		assertFalse(App.getInstance().isAppBackGround());
	}

	@Test
	public void afterFiveWrongPatternsTheUserLogsInAgain() {
		GestureVerifyActivity lock = lockScreen();
		// Each wrong pattern is followed by the same pause, so all five strokes count as tries.
		for (int i = 0; i < 5; i++) {
			draw(lock, 1, 4, 7, 8);
			idleFor(1300);
		}
		LoginActivity login = follow(lock);
		// gestureType "1" tells the login screen it was opened from the lock.
		assertEquals("1", login.getIntent().getStringExtra("gestureType"));
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.btn_login);
		assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
		assertTrue(lock.isFinishing());
		// The gesture lock is off after the new login; the default here is true, so false shows
		// the flag was written.
		assertFalse(ldc().getBoolean("gesture_Flag", true));
	}

	@Test
	public void forgotOtherAccountAndBackLeaveTheLock() {
		GestureVerifyActivity lock = lockScreen();
		click(lock, R.id.text_other_account);
		Intent other = next(lock);
		assertEquals(LoginActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("1", other.getStringExtra("gestureType"));
		click(lock, R.id.iv_back_operate);
		assertEquals(MainActivity.class.getName(), next(lock).getComponent().getClassName());
		assertTrue(lock.isFinishing());

		// A fresh lock screen is started directly, since the first one has finished.
		GestureVerifyActivity again = start(GestureVerifyActivity.class, null);
		click(again, R.id.text_forget_gesture);
		assertEquals(GestureEditActivity.class.getName(), next(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
