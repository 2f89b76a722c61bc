/*
 * Tests the second main shell. The product tab loads 10 P2P rows and a 2-page banner. The year and
 * platform grids filter the list, the hot ordering reorders it, and rows open a project. The tips
 * popup is stepped through four times, and a configured ad then shows once the tips are marked
 * done. The recommendation tab's pager opens on its default page. In the watchlist tab, followed
 * platforms open on tap and are deleted by ticking in edit mode.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;
import com.soldazo.fragment.HscFragment;
import com.soldazo.fragment.OneFragment;
import com.soldazo.fragment.PtpFragment;
import com.soldazo.fragment.RecommendFragment;

import org.junit.Test;

import java.util.Set;

import fundservice.PtpApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The second main shell (an orphan, started by its explicit intent): the P2P product list with its
 * filters and tips, the recommendations pager, and the followed platforms under the watchlist tab.
 */
public class Main2ActivityTest extends BackendTest {

    /**
     * The search starts from the activity's own fragment manager.
     */
    private static <T extends Fragment> T shown(Main2Activity a, Class<T> type) {
        return shown(a.getSupportFragmentManager(), type);
    }

    /**
     * The search is depth-first over visible fragments and their child managers, returning the
     * first fragment of the type. A null fragment list or no match gives null.
     */
    private static <T extends Fragment> T shown(android.support.v4.app.FragmentManager fm, Class<T> type) {
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isVisible()) continue;
            if (type.isInstance(f)) return type.cast(f);
            T child = shown(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The fragment's own delete button (the rows have views of the same id). */
    private static View deleteButton(Fragment f) {
        // Narrowing to ll_show first picks the fragment's own delete button instead of a row's.
        return f.getView().findViewById(R.id.ll_show).findViewById(R.id.iv_del);
    }

    @Test
    public void productListFiltersSortsAndOpensAProject() {
        Main2Activity a = start(Main2Activity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.select_list);
        waitFor(() -> Ptp.rows(list) == 10);
        waitFor(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_banner_title)).getAdapter().getCount() == 2);
        assertTrue(Ptp.texts(Ptp.row(list, 0)).contains("稳盈宝A-1601期"));

        a.findViewById(R.id.btn_year).performClick();
        ListView grid = (ListView) a.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Year entry 3 sets the button to 15%以上 and leaves one row. Clicking the button again
        // brings back all 10 rows.
        grid.performItemClick(null, 3, 0);
        waitFor(() -> Ptp.rows(list) == 1);
        assertEquals("15%以上", Ptp.text(a, R.id.btn_year));
        a.findViewById(R.id.btn_year).performClick();
        waitFor(() -> Ptp.rows(list) == 10);

        a.findViewById(R.id.btn_pingtai).performClick();
        // The same grid serves the platform button: entry 1 is 国资系 and leaves 2 rows.
        grid.performItemClick(null, 1, 0);
        waitFor(() -> Ptp.rows(list) == 2);
        assertEquals("国资系", Ptp.text(a, R.id.btn_pingtai));

        a.findViewById(R.id.ll_hot).performClick();
        waitFor(() -> Ptp.texts(Ptp.row(list, 0)).contains("国信票据宝-26"));
        list.performItemClick(null, 1, 0);
        Intent next = next(a);
        assertEquals(PTPDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pj201", next.getStringExtra("projectId"));
        a.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), Ptp.target(a));
    }

    @Test
    public void tipsRunOnceThroughTheTabs() {
        Main2Activity a = start(Main2Activity.class, new Intent());
        waitFor(() -> Ptp.popup() != null);
        // Each of the four taps on iv_tips steps the tip popup on. After the last one, isSHow is
        // stored as false in the LDC preferences.
        for (int k = 0; k < 4; k++) {
            Ptp.popup().findViewById(R.id.iv_tips).performClick();
        }
        assertFalse(a.getSharedPreferences("LDC", 0).getBoolean("isSHow", true));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adShowsOnceTheTipsAreDone() {
        // The ad is placed under key PTP_AD_PAGE_TYPE01 in the backend's start data, and isSHow is
        // preset to false. Tapping the ad image opens its destination page and stores the ad id
        // under the same key.
        java.util.Map<String, Object> ads = (java.util.Map<String, Object>) ((java.util.Map<String, Object>) backend.data("start.json")).get("ads");
        ads.put("PTP_AD_PAGE_TYPE01", fundservice.Json.parse("{\"id\":\"ad1\",\"adPosition\":\"AD_POSITION_TYPE01\","
                + "\"imgUrl\":\"{base}/fundService/img/ptp_banner2.png\",\"destUrl\":\"{base}/fundService/ptp/activity.html\"}"));
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("LDC", 0).edit().putBoolean("isSHow", false).commit();
        Main2Activity a = start(Main2Activity.class, new Intent());
        waitFor(() -> Ptp.dialog() != null && Ptp.dialog().isShowing());
        Ptp.dialog().findViewById(R.id.iv_imgUrl).performClick();
        assertTrue(next(a).getStringExtra("pageUrl").endsWith("/ptp/activity.html"));
        assertEquals("ad1", a.getSharedPreferences("LDC", 0).getString("PTP_AD_PAGE_TYPE01", ""));
    }

    @Test
    public void recommendationsOpenTheDefaultTagsProject() {
        Main2Activity a = start(Main2Activity.class, new Intent());
        ((RadioButton) a.findViewById(R.id.rdoMainTwo)).setChecked(true);
        idleFor(10);
        HscFragment hsc = shown(a, HscFragment.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) hsc.getView().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() == 4);
        idleFor(10);
        // The pager starts on item 1. That page shows a 6.2% rate, and its button opens project
        // pj201.
        assertEquals(1, pager.getCurrentItem());
        RecommendFragment page = (RecommendFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertEquals("6.2%", ((android.widget.TextView) page.getView().findViewById(R.id.annualInterestRate)).getText().toString());
        page.getView().findViewById(R.id.btn_info).performClick();
        assertEquals("pj201", next(a).getStringExtra("projectId"));
    }

    @Test
    public void followedPlatformsAreRemovedSinglyOrTicked() {
        loginAs(PHONE);
        // The followed set is kept, so what remains after the delete can be read through the same
        // reference.
        Set<String> followed = backend.api(PtpApi.class).followedPlatforms("1");
        followed.add("p1");
        followed.add("p2");
        Main2Activity a = start(Main2Activity.class, new Intent());
        ((RadioButton) a.findViewById(R.id.rdoMainThree)).setChecked(true);
        idleFor(10);
        ((RadioButton) a.findViewById(R.id.rb_ptp)).setChecked(true);
        idleFor(10);
        PtpFragment ptp = shown(a, PtpFragment.class);
        ListView list = (ListView) ptp.getView().findViewById(R.id.hot_list);
        waitFor(() -> Ptp.rows(list) == 2);
        Ptp.row(list, 1).findViewById(R.id.ll_select).performClick();
        assertEquals("p2", next(a).getStringExtra("platformId"));

        // btn_right_operate switches the platforms into edit mode, where ll_select ticks a row
        // instead of opening it.
        a.findViewById(R.id.btn_right_operate).performClick();
        deleteButton(ptp).performClick();
        assertEquals("请勾选要删除的平台", toast());
        Ptp.row(list, 0).findViewById(R.id.ll_select).performClick();
        deleteButton(ptp).performClick();
        waitFor(() -> Ptp.rows(list) == 1);
        // Ticking row 0 and deleting removes p1, leaving only p2.
        assertEquals("[p2]", followed.toString());
    }
}
