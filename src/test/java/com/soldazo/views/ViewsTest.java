/*
 * Builds custom views directly in a bare FragmentActivity and drives them by hand. Covered are the
 * counting text views, the clear icon of an edit text, StickyLayout's folding header and
 * ActionSheet's button callbacks. event makes a single-pointer MotionEvent stamped with the
 * current uptime. idle lets two seconds of main looper time pass, enough for the animations here
 * to finish.
 */
package com.soldazo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralanex.finance.ldc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// App is not part of this branch yet, so a plain Application hosts the views.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {

	private FragmentActivity activity;

	@Before
	public void setUp() {
		// A fresh activity per test hosts whichever view that test builds.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	private static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// MagicTextView2 counts through the same code, with setValue's decimals and setValue2's whole
	// numbers; it can only be built here once IndexFundActivity compiles.
	@Test
	public void countingNumbersEndOnTheExactValue() {
		RiseNumberTextView products = new RiseNumberTextView(activity, null);
		// The count to 25 runs for 1000 ms, which the two-second idle outlasts, so the text must
		// show the end value rather than an intermediate one.
		products.withNumber(25).setDuration(1000);
		products.start();
		RiseNumberTextView yield = new RiseNumberTextView(activity, null);
		// 3.2 set with false is shown with two decimals, as 3.20.
		yield.setNumber(3.2, false);
		yield.start();
		idle();
		assertEquals("25", products.getText().toString());
		assertEquals("3.20", yield.getText().toString());
	}

	@Test
	public void tapOnTheClearIconClearsTheText() {
		EditTextWithClear edit = new EditTextWithClear(activity, null);
		activity.setContentView(edit);
		// The field is focused and holds text, and the looper is idled, before any tap is sent.
		edit.requestFocus();
		edit.setText("13800000000");
		idle();
		// A tap at the left edge keeps the text.
		edit.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 5));
		edit.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 5));
		assertEquals("13800000000", edit.getText().toString());
		// A tap one pixel left of where the right padding starts counts as a tap on the clear icon
		// and empties the field.
		float x = edit.getWidth() - edit.getPaddingRight() - 1;
		edit.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, 5));
		edit.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, 5));
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void stickyHeaderFoldsUpAndUnfoldsOnlyWhenTheContentGivesUpTheTouch() {
		StickyLayout sticky = new StickyLayout(activity, null);
		View header = new View(activity);
		header.setId(R.id.sticky_header);
		// The header is 200 px high and sits above 1000 px of content.
		sticky.addView(header, new LinearLayout.LayoutParams(100, 200));
		sticky.addView(new View(activity), new LinearLayout.LayoutParams(100, 1000));
		// A one-element array lets the anonymous listener read a value the test changes later.
		final boolean[] atTop = { false };
		sticky.setOnGiveUpTouchEventListener(new StickyLayout.OnGiveUpTouchEventListener() {
			@Override
			public boolean giveUpTouchEvent(MotionEvent event) {
				return atTop[0];
			}
		});
		activity.setContentView(sticky);
		idle();
		// A down alone is not intercepted, but the first move upward by 100 px is.
		assertTrue(sticky.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 500)) == false
				&& sticky.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 400)));
		// The finger is now 250 px above where it went down, more than the header's 200, and the
		// header ends at height 0.
		sticky.onTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 250));
		assertEquals(0, header.getLayoutParams().height);

		sticky.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 250));
		// With the header folded, a downward move is left to the content while the listener
		// returns false, and taken once it returns true.
		assertFalse(sticky.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 350)));
		atTop[0] = true;
		assertTrue(sticky.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 350)));
		// smoothSetHeaderHeight animates the header back, so only after the idle is it at its full
		// 200 again.
		sticky.smoothSetHeaderHeight();
		idle();
		assertEquals(200, header.getLayoutParams().height);
	}

	@Test
	public void actionSheetReportsTheButtonAndWhetherItWasCancelled() {
		final List<String> heard = new ArrayList<String>();
		ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
				heard.add("dismiss " + isCancel);
			}

			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				heard.add("button " + index);
			}
		};
		// The activity takes the sheet's style before any sheet is built.
		activity.setTheme(R.style.ActionSheetStyleIOS7);
		// Tap 1 hits the second of the two other buttons and tap 2 the cancel button, so the panel
		// lists the other buttons first and cancel last.
		for (int tap : new int[] { 1, 2 }) {
			ActionSheet sheet = ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
					.setCancelButtonTitle("取消").setOtherButtonTitles("从手机相册选择", "拍照")
					.setCancelableOnTouchOutside(true).setListener(listener).show();
			idle();
			// The sheet's button panel is the first child of its dialog's content view.
			ViewGroup panel = (ViewGroup) ((ViewGroup) sheet.getDialog().findViewById(android.R.id.content)).getChildAt(0);
			panel.getChildAt(tap).performClick();
			idle();
		}
		// An other button reports its index, then a dismiss that is not a cancel; the cancel
		// button reports only a cancelled dismiss.
		assertEquals("[button 1, dismiss false, dismiss true]", heard.toString());
	}
}
