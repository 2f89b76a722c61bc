/*
 * Checks the menu on the main screen: the seeded user's name, the message entry's red dot and the
 * version entry's update dot. redDot tells a dot apart by the drawable resource the text view's
 * background was created from. The version test raises the backend's app version so that a tap on
 * the version entry offers an update.
 */
package com.soldazo.fragment;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import fundservice.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuFragmentTest extends MainTabs {

	private static boolean redDot(TextView v) {
		return v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.text_bg_red_dian;
	}

	@Test
	public void showsTheUserAndTheMessageDot() {
		openMain();
		assertEquals("理财用户", ((TextView) main.findViewById(R.id.username)).getText().toString());
		TextView message = (TextView) main.findViewById(R.id.tv_message);
		waitFor(() -> redDot(message));
		main.findViewById(R.id.ll_notice).performClick();
		assertEquals(com.soldazo.activity.SystemMessageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void itsVersionCheckSetsTheUpdateDot() {
		SharedPreferences ldc = openMain().getSharedPreferences("LDC", 0);
		// The key appears once the startup version check has answered, so the checks below see its
		// finished state.
		waitFor(() -> ldc.contains("update"));
		TextView version = (TextView) main.findViewById(R.id.tv_version);
		assertEquals("v1.0", version.getText().toString());
		assertFalse(redDot(version));

		backend.api(StartApi.class).appInfo.put("app_ver", "1.1");
		main.findViewById(R.id.ll_version).performClick();
		waitFor(() -> updateDialog() != null);
		assertTrue(ldc.getBoolean("update", false));
		updateDialog().findViewById(R.id.cancel).performClick();
		// The dot is not expected until the screen resumes, so the screen is paused and resumed
		// after the dialog is dismissed.
		screen.pause().resume();
		assertTrue(redDot(version));
	}
}
