/*
 * Checks the history screen in both modes chosen by the flagValue extra. False shows a fund's
 * value history with the unit-value column; true shows a money fund's income history with the
 * seven-day yield column. Each mode loads thirty rows.
 */
package com.soldazo.activity;

import android.view.View;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FundValueActivityTest extends FundTest {

    @Test
    public void navHistoryOfAFund() {
        FundValueActivity a = open(FundValueActivity.class, "fundCode", "000001", "flagValue", false);
        ListView l = rows(a, R.id.fundValue_list, 30);
        assertEquals("历史净值", text(a, R.id.tv_top_title));
        assertEquals("单位净值(元)", text(a, R.id.worthTittle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show).getVisibility());
        assertTrue(row(l, 0).contains("2016-09-29"));
    }

    @Test
    public void incomeHistoryOfAMoneyFund() {
        FundValueActivity a = open(FundValueActivity.class, "fundCode", "000002", "flagValue", true);
        ListView l = rows(a, R.id.fundValue_list, 30);
        assertEquals("历史收益", text(a, R.id.tv_top_title));
        assertEquals("七日年化", text(a, R.id.yieldTittle));
        // The row's third text, the yield, must carry no leading plus sign.
        assertTrue(!row(l, 0).get(2).startsWith("+"));
    }
}
