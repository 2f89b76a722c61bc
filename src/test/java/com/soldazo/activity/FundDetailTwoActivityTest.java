/*
 * Checks the second fund profile screen. It covers company, managers, similar rank and the yield
 * chart, the period and drawdown switches, and each onward link with its extras. It also covers
 * the buy and watchlist buttons with and without a login. profile() waits until the fund code is
 * shown before anything is read.
 */
package com.soldazo.activity;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FundDetailTwoActivityTest extends FundTest {

    static FundDetailTwoActivity profile(String code) {
        FundDetailTwoActivity a = open(FundDetailTwoActivity.class, "fundCode", code);
        waitFor(() -> text(a, R.id.tv_fundCode).equals(code));
        return a;
    }

    @Test
    public void profileWithYieldAndDrawdownByPeriod() {
        FundDetailTwoActivity a = profile("000001");
        assertEquals("明川基金管理有限公司", text(a, R.id.fundCompanyName));
        assertEquals("周子航、林若溪", text(a, R.id.fundManger));
        // The rank text ends with the number of similar funds, three here.
        assertTrue(text(a, R.id.tv_similarRank).endsWith("/3"));
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.lay_chart)).getChildCount());
        // Keeps the current yield so the wait after the period switch can tell that a new value
        // has arrived.
        String week = text(a, R.id.tv_fundYield);
        ((RadioButton) a.findViewById(R.id.rb_type_C)).setChecked(true);
        waitFor(() -> !text(a, R.id.tv_fundYield).equals(week));
        ((RadioButton) a.findViewById(R.id.rb_huice)).setChecked(true);
        waitFor(() -> text(a, R.id.tv_shouyi).equals("最大回撤"));
        waitFor(() -> text(a, R.id.tv_fundYield).startsWith("-"));

        tap(a, R.id.ll_company_name);
        // The company link passes the company's id, not the fund code.
        assertEquals("1", nextIs(a, FundCompanyActivity.class).getStringExtra("companyId"));
        tap(a, R.id.ll_manager);
        assertEquals("000001", nextIs(a, FundManagerActivity.class).getStringExtra("fundCode"));
        tap(a, R.id.ll_heavy_fund);
        assertEquals("000001", nextIs(a, FundHeavyActivity.class).getStringExtra("fundCode"));
        tap(a, R.id.ll_value);
        assertEquals("000001", nextIs(a, FundValueActivity.class).getStringExtra("fundCode"));
        tap(a, R.id.ll_rate);
        assertEquals("000001", nextIs(a, RateActivity.class).getStringExtra("fundCode"));
    }

    @Test
    public void buyingAndWatching() {
        // A closed fund only shows a toast. For an open fund, an anonymous user is sent to login
        // from both the buy button and the star.
        FundDetailTwoActivity closed = profile("000006");
        tap(closed, R.id.btn_trans);
        assertEquals("暂时无法申购", toast());
        FundDetailTwoActivity anon = profile("000001");
        tap(anon, R.id.btn_trans);
        nextIs(anon, LoginActivity.class);
        tap(anon, R.id.start);
        nextIs(anon, LoginActivity.class);
        loginAs(PHONE);
        FundDetailTwoActivity a = profile("000001");
        tap(a, R.id.btn_trans);
        assertEquals("明川成长混合", nextIs(a, TransFundActivity.class).getStringExtra("fundName"));
        // 000001 is already on user 1's watchlist, so the first tap removes it.
        tap(a, R.id.start);
        waitFor(() -> "删除自选成功".equals(toast()));
        assertTrue(!backend.api(fundservice.FundApi.class).watchlist("1").contains("000001"));
    }
}
