package com.soldazo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;

import org.robolectric.shadows.ShadowDialog;

import fundservice.UserApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the screens' tests share: typing, clicking, following a started screen, message dialogs, the photo pickers. */
public abstract class ScreenTest extends BackendTest {


	/** Waits until the activity has started another screen (a backend answer may come first): its intent. */
	protected static Intent awaitNext(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** Waits until the activity has started another screen and starts that one. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		Intent i = awaitNext(from);
		// the test goes on in the started screen: a screen started twice leaves nothing to mistake later
		shadowOf(from).clearNextStartedActivities();
		try {
			return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The message dialog on show (AlertDialogUtils' or a screen's act_dialog), once one shows. */
	protected static Dialog awaitDialog() {
		waitFor(() -> message(ShadowDialog.getLatestDialog()) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a message dialog, closes it and returns its text. */
	protected static String dialog() {
		Dialog d = awaitDialog();
		String text = message(d);
		d.dismiss();
		return text;
	}

	/** Waits for a message dialog and presses its OK. */
	protected static void confirm(String expected) {
		Dialog d = awaitDialog();
		assertEquals(expected, message(d));
		if (d instanceof AlertDialog) {
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			d.findViewById(R.id.ok).performClick();
		}
		idleFor(0);
	}

	private static String message(Dialog d) {
		if (d == null || !d.isShowing()) return null;
		if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
		TextView m = (TextView) d.findViewById(R.id.message);
		return m == null ? null : m.getText().toString();
	}

	/** Picks an entry of the avatar action sheet on show: 0 gallery, 1 camera. */
	protected static void sheet(int index) {
		idleFor(0);
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup panel = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		panel.getChildAt(index).performClick();
		idleFor(0);
	}

	/** The screen the activity opened last for a result (taken off both of Robolectric's lists). */
	protected static Intent forResult(Activity a) {
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Answers the camera the activity opened last: the photo was taken. */
	protected static void answerCamera(Activity a) {
		Intent asked = forResult(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
	}

	/** Answers the photo picker or cropper the activity opened last with a cropped picture, as the crop app returns it. */
	protected static void answerCrop(Activity a) {
		Intent asked = forResult(a);
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
	}

	/** Draws a pattern on the screen's gesture pad (points 1..9 row by row), as a finger would. */
	protected static void draw(Activity a, int... points) {
		View pad = ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)] - 1;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float block = pad.getWidth() / 3f;
			MotionEvent e = MotionEvent.obtain(t, t, action, (p % 3 + 0.5f) * block, (p / 3 + 0.5f) * block, 0);
			pad.dispatchTouchEvent(e);
			e.recycle();
		}
		idleFor(0);
	}

	/** The SMS code the stand-in last "sent" to the phone. */
	protected String code(String phone) {
		return backend.api(UserApi.class).codes.get(phone);
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
