/*
 * opens clicks one view found under a given root and asserts the class of the next started
 * activity. That intent is popped, so each check sees only its own click.
 */
package com.soldazo.fragment;

import android.view.View;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.ActiveActivity;
import com.soldazo.activity.BeansActivity;
import com.soldazo.activity.BenMiCouponActivity;
import com.soldazo.activity.CaijinActivity;
import com.soldazo.activity.ScoreActivity;
import com.soldazo.activity.ShareActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Where the reward screens are opened: the account tab's entries and the menu's invitation. */
public class RewardEntriesTest extends MainTabs {

	private void opens(View from, int id, Class<?> screen) {
		from.findViewById(id).performClick();
		assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAccountTabAndTheMenuOpenTheRewardScreens() {
		// tab switches to the fourth bottom tab and returns the fragment tagged four, whose view
		// is the root for the next five lookups.
		View four = ((FourFragment) tab(R.id.rdoMainFour, "four")).getView();
		opens(four, R.id.tv_right_operate, BeansActivity.class);
		opens(four, R.id.tv_score, ScoreActivity.class);
		opens(four, R.id.ll_coupon, BenMiCouponActivity.class);
		opens(four, R.id.ll_account_rebate, CaijinActivity.class);
		opens(four, R.id.ll_active, ActiveActivity.class);
		// The invitation entry lies outside the account fragment's view, so it is looked up from
		// the window's decor view.
		opens(main.getWindow().getDecorView(), R.id.ll_share, ShareActivity.class);
	}
}
