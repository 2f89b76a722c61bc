/*
 * Drives the home tab of the main screen against the backend. It waits for the scene list to fill,
 * then checks the banner pager, the headline flipper and the first scene row. Each click is
 * followed by reading the intent it started, popped from the activity's shadow, so clicks and
 * assertions must stay paired in order. The second test drops the backend's tokens after logging
 * in, so the main screen meets a rejected session and offers a login dialog.
 */
package com.soldazo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CurrentBaoActivity;
import com.soldazo.activity.FundActivity;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.GlobalSearchActivity;
import com.soldazo.activity.IndexPtpActivity;
import com.soldazo.activity.InsuranceActivity;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.SenceWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexFragmentTest extends MainTabs {

	/**
	 * Clicks the view with this id on the main screen and pops the intent that click started, or
	 * null if it started none.
	 */
	private Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void showsBannersHeadlinesScenesAndOpensTheProductAreas() {
		openMain();
		ListView scenes = (ListView) main.findViewById(R.id.lv_scene);
		// The scene list fills only after the backend replies, so its five rows are awaited before
		// any row is read.
		waitFor(() -> scenes.getAdapter().getCount() == 5);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_more).getVisibility());
		assertTrue(texts(scenes.getAdapter().getView(0, null, scenes))
				.containsAll(Arrays.asList("工资理财", "稳健", "随存随取", "86人推荐", "2人评论")));
		ViewFlipper headlines = (ViewFlipper) main.findViewById(R.id.viewfli);
		assertEquals(2, headlines.getChildCount());
		assertEquals(Arrays.asList("货币基金收益率连续三周回升"), texts(headlines.getChildAt(0)));
		// An alpha of 255 means the dots' background is drawn fully opaque.
		assertEquals(255, main.findViewById(R.id.ll_dian).getBackground().getAlpha());

		ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banner_title);
		// instantiateItem builds the page for position 0 without scrolling the pager, and clicking
		// that page must open the fund detail with its fund code.
		assertEquals(3, banners.getAdapter().getCount());
		((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
		Intent fund = shadowOf(main).getNextStartedActivity();
		assertEquals(FundDetailActivity.class.getName(), target(fund));
		assertEquals("000001", fund.getStringExtra("fundCode"));
		scenes.performItemClick(null, 0, 0);
		Intent scene = shadowOf(main).getNextStartedActivity();
		assertEquals(SenceWebViewActivity.class.getName(), target(scene));
		assertEquals("1", scene.getStringExtra("id"));

		assertEquals(CurrentBaoActivity.class.getName(), target(click(R.id.tv_current)));
		assertEquals(IndexPtpActivity.class.getName(), target(click(R.id.tv_ptp)));
		assertEquals(FundActivity.class.getName(), target(click(R.id.tv_fund)));
		assertEquals(InsuranceActivity.class.getName(), target(click(R.id.tv_bx)));
		assertEquals(GlobalSearchActivity.class.getName(), target(click(R.id.ll_top)));
	}

	@Test
	public void anExpiredLoginOffersTheLogin() {
		loginAs(PHONE);
		// Clearing the backend's tokens leaves the client holding a login the server no longer
		// accepts.
		backend.tokens.clear();
		main = start(com.soldazo.activity.MainActivity.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录,是否立即登录?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek does not consume the intent, so it is still queued for the assertion below.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), target(next(main)));
	}
}
