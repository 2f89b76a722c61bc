/*
 * Checks the index fund picker: period and risk menus plus an unlimited radio change the row count
 * shown in tv_num. A visitor's star or message tap leads to login, while a logged-in star adds the
 * fund to the backend watchlist. The dismissible tip is remembered through the user_info
 * preferences.
 */
package com.soldazo.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** IndexFundActivity is started only by the host-less IndexFragment2: opened here by its (extra-less) intent. */
public class IndexFundActivityTest extends FundTest {

    @Test
    public void selectsFundsByPeriodYieldAndRisk() {
        IndexFundActivity a = open(IndexFundActivity.class);
        ListView l = rows(a, R.id.select_list, 4);
        // After 1500 ms of idle time, tv_num shows the current row count.
        idleFor(1500);
        assertEquals("4", text(a, R.id.tv_num));
        tap(a, R.id.tv_periods);
        // The third period entry shows 1年平均收益率. The fourth risk entry, 低风险, leaves 2 rows.
        // Checking rb_buxian widens the list to 5.
        tapMenu(2);
        assertEquals("1年平均收益率", text(a, R.id.tv_period));
        tap(a, R.id.tv_riskDesc);
        tapMenu(3);
        assertEquals("低风险", text(a, R.id.tv_riskDesc));
        rows(a, R.id.select_list, 2);
        ((RadioButton) a.findViewById(R.id.rb_buxian)).setChecked(true);
        l = rows(a, R.id.select_list, 5);
        idleFor(1500);
        assertEquals("5", text(a, R.id.tv_num));
        click(l, 0);
        nextIs(a, FundDetailActivity.class);
    }

    @Test
    public void watchingNeedsALogin() {
        IndexFundActivity anon = open(IndexFundActivity.class);
        ListView l = rows(anon, R.id.select_list, 4);
        star(l, 0).performClick();
        nextIs(anon, LoginActivity.class);
        tap(anon, R.id.iv_right_view);
        nextIs(anon, LoginActivity.class);

        loginAs(PHONE);
        IndexFundActivity a = open(IndexFundActivity.class);
        l = rows(a, R.id.select_list, 4);
        // Adapter item 1 is read as the first data row's fund, which matches star(l, 0) once a
        // single header is counted.
        String code = ((com.soldazo.bean.FundBean) l.getAdapter().getItem(1)).fundCode;
        star(l, 0).performClick();
        waitFor(() -> "添加自选成功".equals(toast()));
        assertTrue(backend.api(fundservice.FundApi.class).watchlist("1").contains(code));
        tap(a, R.id.iv_right_view);
        nextIs(a, SystemMessageActivity.class);
        tap(a, R.id.iv_right_operate);
        nextIs(a, FundActivity.class);
    }

    @Test
    public void tipShowsUntilTapped() {
        IndexFundActivity a = open(IndexFundActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_show).getVisibility());
        tap(a, R.id.iv_show);
        assertEquals(View.GONE, a.findViewById(R.id.iv_show).getVisibility());
        // Tapping the tip hides it and stores isSHow as false in user_info, so a newly opened
        // screen starts with it gone.
        assertFalse(a.getSharedPreferences("user_info", 0).getBoolean("isSHow", true));
        assertEquals(View.GONE, open(IndexFundActivity.class).findViewById(R.id.iv_show).getVisibility());
    }

    private static View star(ListView l, int position) {
        // Header views are added so that position counts data rows only.
        int p = position + l.getHeaderViewsCount();
        return l.getAdapter().getView(p, null, l).findViewById(R.id.start);
    }
}
