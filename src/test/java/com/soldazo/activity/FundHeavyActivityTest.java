/*
 * Checks the top-holdings screen. An equity fund lists ten stocks with their weights and draws one
 * chart. Bond fund 000003 shows the empty-state view and hides the holdings section.
 */
package com.soldazo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FundHeavyActivityTest extends FundTest {

    @Test
    public void topHoldingsWithTheirChart() {
        FundHeavyActivity a = open(FundHeavyActivity.class, "fundCode", "000001");
        ListView l = rows(a, R.id.stock_list, 10);
        assertTrue(row(l, 0).contains("东岳电子"));
        assertTrue(row(l, 0).contains("9.12%"));
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.ll_chart)).getChildCount());
    }

    @Test
    public void bondFundHasNoHoldings() {
        FundHeavyActivity a = open(FundHeavyActivity.class, "fundCode", "000003");
        // The empty-state view appears only after the response, so the test waits on it before
        // checking that the section is hidden.
        waitFor(() -> a.findViewById(R.id.tv_show).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_show).getVisibility());
    }
}
