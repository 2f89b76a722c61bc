/*
 * Opens the company screen for companyId 2 and checks its header fields. It also checks that its
 * three funds are listed and that tapping the third opens that fund's detail screen with its code.
 */
package com.soldazo.activity;

import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FundCompanyActivityTest extends FundTest {

    @Test
    public void companyAndItsFunds() {
        FundCompanyActivity a = open(FundCompanyActivity.class, "companyId", "2");
        // Waits until all three fund rows have arrived before the header is read.
        ListView l = rows(a, R.id.fund_list, 3);
        assertEquals("远航基金管理有限公司", text(a, R.id.companyName));
        assertEquals("(3支)", text(a, R.id.fundNum));
        assertEquals("862.17亿元", text(a, R.id.assetSize));
        assertTrue(row(l, 2).contains("远航双利债券"));
        click(l, 2);
        assertEquals("000006", nextIs(a, FundDetailActivity.class).getStringExtra("fundCode"));
    }
}
