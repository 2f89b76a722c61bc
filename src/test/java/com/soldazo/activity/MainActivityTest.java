/*
 * Robolectric tests of the main screen, all starting from the inherited openMain and reading the
 * opened activity through main. They cover four behaviours: tab switching reuses and hides
 * fragments, the avatar opens the sliding menu, a launch-time version check against the backend's
 * StartApi app info, and a double back press that exits. The update test edits the fake server's
 * app info between launches, so each start sees the values put just before it.
 */
package com.soldazo.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.fragment.FourFragment;
import com.soldazo.fragment.IndexFragment;
import com.soldazo.fragment.MainTabs;
import com.soldazo.fragment.MenuFragment;
import com.soldazo.fragment.ThreeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import fundservice.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends MainTabs {

	@Test
	public void theTabsSwitchFragments() {
		openMain();
		FragmentManager fm = main.getSupportFragmentManager();
		// The index fragment is found by its tag and is the one visible right after launch.
		IndexFragment index = (IndexFragment) fm.findFragmentByTag("index");
		assertTrue(index.isVisible());
		ThreeFragment three = tab(R.id.rdoMainThree, "three");
		assertTrue(three.isVisible());
		assertTrue(index.isHidden());
		FourFragment four = tab(R.id.rdoMainFour, "four");
		assertTrue(four.isVisible());
		assertTrue(three.isHidden());
		// Going back to the first tab returns the same instance. Fragment equality is identity, so
		// the tabs hide and show kept fragments rather than making new ones.
		assertEquals(index, tab(R.id.rdoMainOne, "index"));
		assertTrue(index.isVisible());
		assertTrue(four.isHidden());
	}

	@Test
	public void theAvatarOpensTheSlidingMenu() {
		openMain();
		View menu = main.findViewById(R.id.menu_frame);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
		// The menu fragment is already attached to menu_frame but starts hidden. Only the avatar
		// click followed by the idle period makes it show.
		assertFalse(menu.isShown());
		main.findViewById(R.id.userLogoUrl).performClick();
		idleFor(300);
		assertTrue(menu.isShown());
	}

	@Test
	public void theVersionCheckOffersAnUpdateWhenTheServerHasAnother() {
		// On a plain launch the check still writes the "update" flag. The test waits for the key
		// to exist, then expects false and no dialog.
		SharedPreferences ldc = openMain().getSharedPreferences("LDC", 0);
		waitFor(() -> ldc.contains("update"));
		assertFalse(ldc.getBoolean("update", true));
		assertNull(updateDialog());

		StartApi server = backend.api(StartApi.class);
		// Raising app_ver on the server makes the next launch offer version 1.1. The dialog's
		// title and message come from the server's app info.
		server.appInfo.put("app_ver", "1.1");
		start(MainActivity.class, null);
		waitFor(() -> updateDialog() != null);
		Dialog offer = updateDialog();
		assertEquals("发现新版本   V1.1", ((TextView) offer.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("1. 首页改版，场景推荐更清楚\n2. 修复已知问题", ((TextView) offer.findViewById(R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.cancel).getVisibility());
		// While an offer is up, the "update" preference is true.
		assertTrue(ldc.getBoolean("update", false));
		offer.findViewById(R.id.cancel).performClick();
		assertNull(updateDialog());

		// With app_status "2" the offer comes without a cancel button, so it can't be dismissed.
		server.appInfo.put("app_status", "2");
		start(MainActivity.class, null);
		waitFor(() -> updateDialog() != null);
		assertEquals(View.GONE, updateDialog().findViewById(R.id.cancel).getVisibility());
	}

	@Test
	public void backTwiceExits() {
		openMain();
		// The same event is sent twice. The first press only shows the hint toast and leaves the
		// activity running. The second finishes it and kills the process, which ShadowProcess
		// records.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再次点击返回退出程序", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
