/*
 * Tests GestureContentView on its own, without a screen. pad() builds it, then measures and lays
 * it out at 300 by 300 pixels. draw() feeds it a down event, moves and an up event over chosen
 * points. The GestureCallBack records each call in calls, so assertions compare the whole sequence
 * as text. In edit mode the pad reports the touched points as a code; in verify mode it reports
 * only fail or success against the password given.
 */
package com.soldazo.activity.lock.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The gesture pad that GestureEditActivity and GestureVerifyActivity build. */
@RunWith(RobolectricTestRunner.class)
public class GestureContentViewTest {

	/**
	 * Written by callBack and read by the assertions; each test gets its own instance, so the list
	 * starts empty.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final GestureDrawline.GestureCallBack callBack = new GestureDrawline.GestureCallBack() {
		@Override
		public void onGestureCodeInput(String inputCode) {
			calls.add("input " + inputCode);
		}

		@Override
		public void checkedSuccess() {
			calls.add("success");
		}

		@Override
		public void checkedFail() {
			calls.add("fail");
		}
	};

	/** A 300px pad: the points (1..9, row by row) sit at 50, 150 and 250 on each axis. */
	private GestureContentView pad(boolean isVerify, String passWord) {
		GestureContentView view = new GestureContentView(RuntimeEnvironment.getApplication(),
				isVerify, passWord, callBack);
		// EXACTLY fixes the pad at 300 pixels, so the point centres in touch() follow from that
		// size.
		int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
		view.measure(spec, spec);
		view.layout(0, 0, 300, 300);
		return view;
	}

	private void draw(View view, int... points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(view, t, action, points[i]);
		}
		// The up event repeats the last point's coordinates, so the stroke ends on that point.
		touch(view, t, MotionEvent.ACTION_UP, points[points.length - 1]);
	}

	private void touch(View view, long downTime, int action, int point) {
		// Point n maps to column (n-1)%3 and row (n-1)/3; for example point 6 gives index 5,
		// column 2 and row 1, which is (250, 150).
		float x = 50 + ((point - 1) % 3) * 100;
		float y = 50 + ((point - 1) / 3) * 100;
		// Every event uses downTime as its event time too, and meta state 0, so the events form
		// one gesture.
		MotionEvent e = MotionEvent.obtain(downTime, downTime, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void editModeReportsTheTouchedPointsInOrderAndStartsAfreshAfterClear() {
		GestureContentView view = pad(false, "");
		draw(view, 1, 2, 3, 6, 9);
		assertEquals("[input 12369]", calls.toString());

		// until the screen clears it, the pad keeps the pattern on show and ignores new strokes
		draw(view, 7, 8);
		// Still one call: the 7-8 stroke added nothing.
		assertEquals(1, calls.size());

		// A zero delay, with the main looper idled after, lets the clearing finish before the next
		// stroke.
		view.clearDrawlineState(0L);
		shadowOf(Looper.getMainLooper()).idle();
		draw(view, 5, 4, 7);
		assertEquals("[input 12369, input 547]", calls.toString());
	}

	@Test
	public void verifyModeComparesWithThePassword() {
		GestureContentView view = pad(true, "1478");
		draw(view, 1, 4, 7);
		// 1-4-7 begins 1478 but still fails; only the whole pattern is accepted.
		assertEquals("[fail]", calls.toString());

		view.clearDrawlineState(0L);
		shadowOf(Looper.getMainLooper()).idle();
		draw(view, 1, 4, 7, 8);
		assertEquals("[fail, success]", calls.toString());
	}
}
