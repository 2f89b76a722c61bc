/*
 * Checks that a pull-up on TestFragment's list ends its loading, with the list's footer left GONE
 * once the looper settles.
 */
package com.soldazo.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bralanex.finance.ldc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldazo.BackendTest;
import com.soldazo.fragment.TestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The prototype list page (TestFragment, hosted by nothing in the app: here in a plain FragmentActivity). */
public class TestFragmentTest extends BackendTest {

	@Test
	public void pullUpEndsItsRefresh() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestFragment()).commit();
		// Runs the commit at once so the fragment's views exist before findViewById.
		host.getSupportFragmentManager().executePendingTransactions();
		settle();
		PullToRefreshListView list = (PullToRefreshListView) host.findViewById(R.id.select_list);
		Ptp.pullUp(list);
		settle();
		// Child 2 of the PullToRefreshListView is the view checked as the footer, and GONE means
		// the pull-up finished.
		View footer = ((ViewGroup) list).getChildAt(2);
		assertEquals(View.GONE, footer.getVisibility());
	}
}
