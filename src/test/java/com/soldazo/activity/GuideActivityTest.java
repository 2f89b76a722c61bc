/*
 * Checks that the guide pager has three pages. It also checks that both the login and register
 * buttons open their screens and set the firststart flag in user_info to false.
 */
package com.soldazo.activity;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GuideActivityTest extends BackendTest {

	@Test
	public void loginAndRegisterEndTheFirstStart() {
		GuideActivity guide = start(GuideActivity.class, null);
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_vp)).getAdapter().getCount());
		SharedPreferences sp = guide.getSharedPreferences("user_info", 0);

		guide.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
		assertFalse(sp.getBoolean("firststart", true));

		// The flag is set back to true before the second button, so that button's own clearing of
		// it is observed.
		sp.edit().putBoolean("firststart", true).commit();
		guide.findViewById(R.id.btn_register).performClick();
		assertEquals(RegisterActivity.class.getName(), next(guide).getComponent().getClassName());
		assertFalse(sp.getBoolean("firststart", true));
	}
}
