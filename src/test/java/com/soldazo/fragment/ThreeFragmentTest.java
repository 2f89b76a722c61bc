/*
 * Walks the watchlist tab, covering the child fragment each radio button puts in the container and
 * the edit mode the right-hand buttons toggle. show clicks a radio button in the tab's view and
 * returns the class of the child then shown. Edit mode reaches a child through its flag argument,
 * read from the child created after each switch.
 */
package com.soldazo.fragment;

import android.view.View;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ThreeFragmentTest extends MainTabs {

	private Class<?> show(ThreeFragment three, int rb) {
		three.getView().findViewById(rb).performClick();
		return child(three).getClass();
	}

	@Test
	public void showsTheFourWatchlistsAndHandsOnTheEditMode() {
		ThreeFragment three = tab(R.id.rdoMainThree, "three");
		View v = three.getView();
		assertEquals("关注", ((TextView) v.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(CurrentFragment.class, child(three).getClass());
		assertEquals(PtpFragment.class, show(three, R.id.rb_ptp));
		assertEquals(FundFragment.class, show(three, R.id.rb_fund));
		assertEquals(InsuranceFragment.class, show(three, R.id.rb_bx));
		assertFalse(child(three).getArguments().getBoolean("flag"));

		// Entering edit mode hides the edit button and labels the other one 完成. The flag shows
		// only in a child created afterwards, hence the switch to current.
		v.findViewById(R.id.btn_right_operate).performClick();
		assertEquals(View.GONE, v.findViewById(R.id.btn_right_operate).getVisibility());
		assertEquals("完成", ((TextView) v.findViewById(R.id.iv_right_operate)).getText().toString());
		assertEquals(CurrentFragment.class, show(three, R.id.rb_current));
		assertTrue(child(three).getArguments().getBoolean("flag"));

		// Tapping 完成 leaves edit mode, and the next child is built with the flag false again.
		v.findViewById(R.id.iv_right_operate).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_right_operate).getVisibility());
		assertEquals(FundFragment.class, show(three, R.id.rb_fund));
		assertFalse(child(three).getArguments().getBoolean("flag"));
	}
}
