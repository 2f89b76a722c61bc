/*
 * Tests where the splash screen leads. On first start it opens the guide after two seconds. On a
 * later start it shows its image, sets the JPush alias and tags and opens the main screen. With an
 * expired login it clears the user and opens the guide, and the skip button opens main at once.
 * laterStart writes firststart false into the user_info preferences, and every test but the first
 * calls it before the splash starts.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;
import com.soldazo.app.App;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends BackendTest {

	private static void laterStart() {
		App.getInstance().getSharedPreferences("user_info", 0).edit().putBoolean("firststart", false).commit();
	}

	/** Runs the looper until the splash has started its next screen. */
	private static Intent route(SplashActivity splash) {
		// Idling inside the wait lets delayed messages run until a start is recorded, and the
		// splash must be finishing by then.
		waitFor(() -> {
			idleFor(100);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		assertTrue(splash.isFinishing());
		return next(splash);
	}

	private static SplashActivity startShowingImage() {
		SplashActivity splash = start(SplashActivity.class, null);
		View rlShow = splash.findViewById(R.id.rl_show);
		waitFor(() -> rlShow.getVisibility() == View.VISIBLE);
		return splash;
	}

	@Test
	public void firstStartOpensTheGuideAfterTwoSeconds() throws Exception {
		long t0 = SystemClock.uptimeMillis();
		SplashActivity splash = start(SplashActivity.class, null);
		// mHandler is read by reflection so the test can see that the GUIDE message is queued
		// before timing it.
		Field f = SplashActivity.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		Handler handler = (Handler) f.get(splash);
		waitFor(() -> handler.hasMessages(SplashActivity.GUIDE));
		// Idles to 10 ms short of two seconds after t0: nothing has started yet, and the next 100
		// ms pass the mark and start GuideActivity.
		idleFor(t0 + 1990 - SystemClock.uptimeMillis());
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idleFor(100);
		assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void laterStartShowsTheImageRegistersPushAndOpensMain() {
		laterStart();
		loginAs(PHONE);
		// The alias and tags are reset first so that the check sees only what the splash sets.
		JPushInterface.setAliasAndTags(App.getInstance(), "", Collections.<String>emptySet(), null);
		SplashActivity splash = startShowingImage();
		assertEquals("1", JPushInterface.getAlias());
		// The tags are compared as an ordered list: PTP, fund, android.
		assertEquals(Arrays.asList("PTP", "fund", "android"), new ArrayList<String>(JPushInterface.getTags()));
		assertEquals(MainActivity.class.getName(), route(splash).getComponent().getClassName());
	}

	@Test
	public void expiredLoginClearsTheUserAndOpensTheGuide() {
		laterStart();
		loginAs(PHONE);
		// With the token unknown to the backend, the splash clears the user and opens the guide
		// even though firststart is false.
		backend.tokens.clear();
		SplashActivity splash = start(SplashActivity.class, null);
		assertEquals(GuideActivity.class.getName(), route(splash).getComponent().getClassName());
		assertNull(App.getInstance().getUserInfo());
	}

	@Test
	public void skipOpensMainAtOnce() {
		laterStart();
		loginAs(PHONE);
		SplashActivity splash = startShowingImage();
		// No idling happens between the click and the check, so skipping does not wait for the
		// timer.
		splash.findViewById(R.id.btn_tiao).performClick();
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
