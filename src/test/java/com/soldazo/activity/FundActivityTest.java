/*
 * Exercises the fund list screen. It covers the first page and paging, the money-fund filter and
 * its tradeable-only checkbox, and the compare basket saved in shared preferences. It also covers
 * the login dialog that appears once the backend no longer knows the token.
 */
package com.soldazo.activity;

import android.widget.CheckBox;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FundActivityTest extends FundTest {

    @Test
    public void listsFundsPagesAndOpensOne() {
        FundActivity a = open(FundActivity.class);
        ListView l = rows(a, HOT_LIST, 10);
        assertTrue(row(l, 0).contains("明川成长混合"));
        // Pulling up from the end asks for a next page. There is none, so a toast appears. The
        // adapter count also includes the header row that rows() subtracts, so 10 + 1 means no
        // data rows were added.
        pull(a, HOT_LIST, true);
        waitFor(() -> "无更多产品".equals(toast()));
        assertEquals(10 + 1, l.getAdapter().getCount());
        click(l, 0);
        assertEquals("000001", nextIs(a, FundDetailActivity.class).getStringExtra("fundCode"));
        tap(a, R.id.iv_right_view);
        assertEquals("fundSearch", nextIs(a, CurrentSearchActivity.class).getStringExtra("type"));
        tap(a, R.id.btn_search);
        nextIs(a, SearchFundActivity.class);
    }

    @Test
    public void moneyFundsAndTradeableOnly() {
        FundActivity a = open(FundActivity.class);
        rows(a, HOT_LIST, 10);
        tap(a, R.id.ll_fund);
        // The popup menu's second entry switches to money funds. That relabels the yield column
        // and leaves two rows; the checkbox then narrows them to the one tradeable fund.
        tapMenu(1);
        ListView l = rows(a, HOT_LIST, 2);
        assertEquals("七日年化", text(a, R.id.tv_yeild));
        assertTrue(row(l, 1).contains("启元现金宝货币"));
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        l = rows(a, HOT_LIST, 1);
        assertTrue(row(l, 0).contains("明川货币A"));
    }

    @Test
    public void compareBasketTakesTwoToThreeFunds() {
        FundActivity a = open(FundActivity.class);
        ListView l = rows(a, HOT_LIST, 10);
        tap(a, R.id.btn_compare);
        assertEquals("至少2个基金对比", toast());
        // Four funds are offered to the basket, but it keeps at most three, so the fourth add is
        // refused with a toast. The three kept codes are saved comma-separated under compareFunds.
        for (int i = 0; i < 4; i++) {
            longClick(l, i);
            tapDialog(R.id.btn_addStart);
        }
        // Lets pending work run before the toast and the counter are read.
        idleFor(10);
        assertEquals("最多选择三个基金对比", toast());
        assertEquals("3", text(a, R.id.btn_compare_num));
        assertEquals("000001,000003,000004", a.getSharedPreferences("LDC", 0).getString("compareFunds", ""));
        // Doing the same long-click and button on a fund already in the basket takes it out. The
        // count drops to two, which is enough to open the compare screen.
        longClick(l, 1);
        tapDialog(R.id.btn_addStart);
        idleFor(10);
        assertEquals("2", text(a, R.id.btn_compare_num));
        tap(a, R.id.btn_compare);
        nextIs(a, FundCompareActivity.class);
    }

    @Test
    public void expiredLoginOffersTheLoginScreen() {
        loginAs(PHONE);
        // Clearing the backend's tokens makes the stored login stale, so opening the screen must
        // raise the login dialog.
        backend.tokens.clear();
        open(FundActivity.class);
        waitFor(() -> com.soldazo.BackendTest.shownDialog() != null);
        assertTrue(dialogTexts().contains("您还没有登录,是否立即登录?"));
    }
}
