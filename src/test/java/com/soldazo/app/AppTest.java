/*
 * Checks App and AppManager under Robolectric. The stored user must survive a simulated process
 * start and be removed by clearUserInfo. The background flag must be set once the last started
 * screen stops. AppManager must finish screens by class and everything on exit. ScreenA and
 * ScreenB are empty activities used only for their lifecycles.
 */
package com.soldazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.soldazo.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Empty activities let the tests control lifecycles without any app layout.
	 */
	public static class ScreenA extends Activity {
	}

	public static class ScreenB extends Activity {
	}

	/** A new App process start: a fresh instance over the same app data. */
	private static App restart() throws Exception {
		// A new App instance, as at a process start, that reads the same app data as the running
		// one.
		App app = new App();
		// attachBaseContext is protected in ContextWrapper, so it is called by reflection to give
		// the new App its base context before onCreate, the order the framework uses.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
		app.onCreate();
		return app;
	}

	@Test
	public void storedUserSurvivesRestartUntilCleared() throws Exception {
		App app = App.getInstance();
		SharedPreferences sp = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Stored so the last assertion can show clearUserInfo leaves other keys in "user_info"
		// alone.
		sp.edit().putBoolean("firststart", false).commit();
		UserBean user = new UserBean();
		user.id = "42";
		user.token = "tok-1";
		user.userName = "张三";
		app.setUserInfo(user);

		App restarted = restart();
		assertEquals("tok-1", restarted.getUserInfo().token);
		assertEquals("张三", restarted.getUserInfo().userName);
		// The stored id can also be read through App.getInstance().
		assertEquals("42", App.getInstance().getUserInfo().id);

		restarted.clearUserInfo(null);
		assertNull(restarted.getUserInfo());
		// Another restart still finds no user, so clearing removed the stored data too, not just
		// the copy in memory.
		assertNull(restart().getUserInfo());
		// the splash screen's first-start flag in the same file stays
		assertFalse(sp.getBoolean("firststart", true));
	}

	@Test
	public void goingToBackgroundSetsTheFlag() {
		App app = App.getInstance();
		ActivityController<ScreenA> a = Robolectric.buildActivity(ScreenA.class).setup();
		ActivityController<ScreenB> b = Robolectric.buildActivity(ScreenB.class).setup();
		// B is still started, so stopping A alone leaves the flag false.
		a.pause().stop();
		assertFalse(app.isAppBackGround());
		b.pause().stop();
		assertTrue(app.isAppBackGround());
		// Reset by hand; starting B again must keep it false.
		app.setAppBackGround(false);
		b.start();
		assertFalse(app.isAppBackGround());
	}

	@Test
	public void finishActivityByClassFinishesEveryInstanceOfThatScreen() {
		Activity a1 = Robolectric.buildActivity(ScreenA.class).setup().get();
		Activity a2 = Robolectric.buildActivity(ScreenA.class).setup().get();
		Activity b = Robolectric.buildActivity(ScreenB.class).setup().get();
		AppManager manager = AppManager.getAppManager();
		manager.addActivity(a1);
		manager.addActivity(b);
		// a1 and a2 are two ScreenA instances added on either side of b, so finishing by class
		// must reach both, not only the first match.
		manager.addActivity(a2);

		manager.finishActivity(ScreenA.class);
		assertTrue(a1.isFinishing());
		assertTrue(a2.isFinishing());
		assertFalse(b.isFinishing());

		// appExit finishes what is left, here b.
		manager.appExit();
		assertTrue(b.isFinishing());
	}
}
