/*
 * Tests IndexFragment2 hosted in a plain FragmentActivity. open() adds the fragment, waits until
 * the banner pager holds three pages and returns the pager. opens() clicks an entry and returns
 * the class of the screen it started. The test checks the entries and the tip shown on a first
 * open. It then checks the ad dialog that replaces the tip once the "isSHow" flag in "LDC" is
 * false, until the ad image has been tapped.
 */
package com.soldazo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;
import com.soldazo.activity.CurrentBaoActivity;
import com.soldazo.activity.GlobalSearchActivity;
import com.soldazo.activity.IndexFundActivity;
import com.soldazo.activity.IndexPtpActivity;
import com.soldazo.activity.WebView3Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The spare home page, hosted by nothing in the app: here in a plain FragmentActivity. */
public class IndexFragment2Test extends BackendTest {

    /**
     * Replaced on each open(), so opens() and the dialog checks work on the latest host.
     */
    private FragmentActivity host;

    private ViewPager open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IndexFragment2()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ViewPager banners = (ViewPager) host.findViewById(R.id.vp_banner_title);
        // Three banner pages mean the page's data has arrived.
        waitFor(() -> banners.getAdapter().getCount() == 3);
        return banners;
    }

    private String opens(int id) {
        host.findViewById(id).performClick();
        return next(host).getComponent().getClassName();
    }

    @Test
    public void bannersEntriesAndTheTipBeforeTheAd() {
        loginAs(PHONE);
        open();
        // The tip comes as a popup window, so no dialog is showing at the same time.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(shownDialog());
        assertEquals(IndexFundActivity.class.getName(), opens(R.id.btn_fund));
        assertEquals(CurrentBaoActivity.class.getName(), opens(R.id.btn_current));
        assertEquals(IndexPtpActivity.class.getName(), opens(R.id.btn_ptp));
        assertEquals(GlobalSearchActivity.class.getName(), opens(R.id.iv_right_view));

        // once the tip was seen the ad shows, until its image is tapped
        host.getSharedPreferences("LDC", 0).edit().putBoolean("isSHow", false).commit();
        open();
        Dialog ad = shownDialog();
        assertNotNull(ad);
        ad.findViewById(R.id.iv_imgUrl).performClick();
        Intent page = next(host);
        assertEquals(WebView3Activity.class.getName(), page.getComponent().getClassName());
        // The ad opens WebView3Activity on the ad image's URL from the backend.
        assertEquals(backend.url() + "/fundService/img/ad_page1.png", page.getStringExtra("pageUrl"));
        open();
        // After its image was tapped, the ad no longer shows on the next open.
        assertNull(shownDialog());
    }
}
