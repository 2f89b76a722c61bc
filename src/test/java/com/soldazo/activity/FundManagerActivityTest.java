/*
 * Walks from a fund's managers to one manager's profile and funds, then on to a fund's detail
 * screen. Finally it checks that an unknown fund code leaves the manager list empty.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FundManagerActivityTest extends FundTest {

    @Test
    public void managersOfAFundAndTheFundsOfAManager() {
        FundManagerActivity a = open(FundManagerActivity.class, "fundCode", "000003");
        ListView l = rows(a, R.id.manager_list, 2);
        assertTrue(row(l, 0).contains("周子航"));
        // The first manager's row shows a start date. The second manager is still in charge, shown
        // as 至今 (to date).
        assertTrue(row(l, 0).contains("2013-06-30"));
        assertTrue(row(l, 1).contains("至今"));
        click(l, 1);
        Intent next = nextIs(a, ManagerDetailActivity.class);
        assertEquals("2", next.getStringExtra("managerId"));

        // The intent captured from the click is started as is, so the detail screen gets managerId
        // 2 exactly as the list sent it.
        ManagerDetailActivity m = start(ManagerDetailActivity.class, next);
        ListView funds = rows(m, R.id.manager_list, 3);
        assertEquals("林若溪", text(m, R.id.managerName));
        assertTrue(text(m, R.id.managerResume).contains("固定收益"));
        assertTrue(row(funds, 2).contains("明川成长混合"));
        click(funds, 2);
        assertEquals("000001", nextIs(m, FundDetailActivity.class).getStringExtra("fundCode"));

        FundManagerActivity none = open(FundManagerActivity.class, "fundCode", "999999");
        // There is no row count to wait for, so settle runs the pending work before the empty list
        // is checked.
        settle();
        assertEquals(0, list(none, R.id.manager_list).getCount());
    }
}
