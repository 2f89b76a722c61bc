package com.soldazo.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;
import com.soldazo.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Tests of the main screen's parts: the main screen opened as the seeded user, and its tabs. */
public abstract class MainTabs extends BackendTest {
	protected ActivityController<MainActivity> screen;
	protected MainActivity main;

	protected MainActivity openMain() {
		loginAs(PHONE);
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		return main;
	}

	/** Checks the bottom tab with the radio button's id; returns the fragment shown under the tag. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T tab(int radioId, String tag) {
		if (main == null) openMain();
		main.findViewById(radioId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The child fragment a tab shows in its container. */
	protected static Fragment child(Fragment tab) {
		shadowOf(Looper.getMainLooper()).idle();
		return tab.getChildFragmentManager().findFragmentById(R.id.container);
	}

	/** The update offer (ok_cancel_dialog2) on screen, or null. */
	public static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tv_version) != null) return d;
		}
		return null;
	}
}
