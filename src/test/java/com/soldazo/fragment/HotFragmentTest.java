/*
 * Tests that the hot tab, HotFragment, is titled 热点, starts on AllOrderFragment and switches its
 * child to AllCommentFragment and back as rb_ptp and rb_current are clicked.
 */
package com.soldazo.fragment;

import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HotFragmentTest extends MainTabs {

	@Test
	public void showsAllOrderSharesThenAllComments() {
		HotFragment hot = tab(R.id.rdoMainTwo, "two");
		assertTrue(hot.isVisible());
		assertEquals("热点", ((TextView) hot.getView().findViewById(R.id.tv_top_title)).getText().toString());
		assertTrue(child(hot) instanceof AllOrderFragment);
		hot.getView().findViewById(R.id.rb_ptp).performClick();
		assertTrue(child(hot) instanceof AllCommentFragment);
		hot.getView().findViewById(R.id.rb_current).performClick();
		assertTrue(child(hot) instanceof AllOrderFragment);
	}
}
