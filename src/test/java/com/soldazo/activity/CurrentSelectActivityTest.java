/*
 * Drives the product filter screen. It is started for a result from the product list, and its
 * choices come back as the extras types, withdrawSpeedType and investRange. The test picks
 * choices, returns the result to the list by hand, and checks how many rows the list reloads.
 * Picks carry over when the filter is reopened, and the title-bar action clears them.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.view.ViewGroup;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CurrentSelectActivityTest extends ListScreenTest {

	/**
	 * The list starts the filter with request code 2. The filter is built from that exact intent,
	 * so it sees the list's current choices.
	 */
	private CurrentSelectActivity filterOf(CurrentBaoActivity list) {
		click(list, R.id.btn_select);
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(2, asked.requestCode);
		return start(CurrentSelectActivity.class, asked.intent);
	}

	/**
	 * Taps the button at the given position inside one choice group.
	 */
	private static void tap(CurrentSelectActivity a, int group, int button) {
		((ViewGroup) a.findViewById(group)).getChildAt(button).performClick();
	}

	/**
	 * The filter must have set result code 1 and be finishing. Its result is then delivered to the
	 * list by hand, since Robolectric does not return it on its own.
	 */
	private static void returnTo(CurrentBaoActivity list, CurrentSelectActivity filter) {
		assertEquals(1, shadowOf(filter).getResultCode());
		assertTrue(filter.isFinishing());
		shadowOf(list).receiveResult(new Intent(list, CurrentSelectActivity.class), 1, shadowOf(filter).getResultIntent());
	}

	@Test
	public void picksTypesAndSpeedAndTheListShowsTheirProducts() {
		CurrentBaoActivity list = start(CurrentBaoActivity.class, null);
		waitFor(() -> rows(list(list, R.id.hot_list)).size() == 20);
		CurrentSelectActivity a = filterOf(list);
		// Types 0 and 2 come back as "F,P". Tapping speed 1 and then speed 0 leaves only
		// WITHDRAW_SPEED01, and the untouched range comes back empty.
		tap(a, R.id.ll_product_type, 0);
		tap(a, R.id.ll_product_type, 2);
		tap(a, R.id.ll_withdraw_speed, 1);
		tap(a, R.id.ll_withdraw_speed, 0);
		click(a, R.id.btn_ok);
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("F,P", result.getStringExtra("types"));
		assertEquals("WITHDRAW_SPEED01", result.getStringExtra("withdrawSpeedType"));
		assertEquals("", result.getStringExtra("investRange"));
		returnTo(list, a);
		// The list reloads with these filters and shows 5 rows instead of 20.
		waitFor(() -> rows(list(list, R.id.hot_list)).size() == 5);
		assertEquals("启元现金宝货币 启元基金 2.62% ¥0.01起", rows(list(list, R.id.hot_list)).get(0));

		// Reopening keeps types F,P. Adding range choice 2 narrows the list to no rows.
		CurrentSelectActivity again = filterOf(list);
		tap(again, R.id.ll_investRange, 2);
		click(again, R.id.btn_ok);
		assertEquals("F,P", shadowOf(again).getResultIntent().getStringExtra("types"));
		returnTo(list, again);
		waitFor(() -> rows(list(list, R.id.hot_list)).isEmpty());

		CurrentSelectActivity reset = filterOf(list);
		// Reset empties every choice, and the list goes back to its full first page of 20 rows.
		click(reset, R.id.iv_right_operate);
		click(reset, R.id.btn_ok);
		assertEquals("", shadowOf(reset).getResultIntent().getStringExtra("types"));
		assertEquals("", shadowOf(reset).getResultIntent().getStringExtra("withdrawSpeedType"));
		returnTo(list, reset);
		waitFor(() -> rows(list(list, R.id.hot_list)).size() == 20);
	}
}
