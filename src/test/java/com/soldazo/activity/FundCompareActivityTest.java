/*
 * Checks the fund comparison screen, which reads its basket from the compareFunds entry of the LDC
 * preferences. It lists the funds and opens one, removes one by long-click, and refuses to go
 * below two. A final test checks that clearing the basket empties the entry and closes the screen.
 */
package com.soldazo.activity;

import android.view.View;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FundCompareActivityTest extends FundTest {

    /**
     * Writes the basket with commit, which stores it synchronously, so it is in place before the
     * screen is created and reads it.
     */
    private FundCompareActivity compare(String codes) {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("LDC", 0).edit()
                .putString("compareFunds", codes).commit();
        return open(FundCompareActivity.class);
    }

    @Test
    public void comparesTheBasketAndDropsOne() {
        FundCompareActivity a = compare("000001,000004,000010");
        ListView l = rows(a, R.id.compare_list, 3);
        assertTrue(row(l, 2).contains("启元现金宝货币"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_detail).getVisibility());
        // Long fund names appear shortened, ending in three dots, in the yield header.
        assertTrue(texts(a.findViewById(R.id.ll_yield_name)).contains("远航沪深300指..."));
        click(l, 1);
        assertEquals("000004", nextIs(a, FundDetailActivity.class).getStringExtra("fundCode"));

        // Removing the third fund hides its header column and rewrites the stored basket without
        // its code.
        longClick(l, 2);
        tapDialog(R.id.btn_addStart);
        rows(a, R.id.compare_list, 2);
        assertEquals(View.GONE, ((android.view.ViewGroup) a.findViewById(R.id.ll_yield_name)).getChildAt(2).getVisibility());
        assertEquals("000001,000004", a.getSharedPreferences("LDC", 0).getString("compareFunds", ""));
        // With only two funds left, removing another is refused with a toast.
        longClick(l, 0);
        tapDialog(R.id.btn_addStart);
        assertEquals("至少需要有2个基金进行对比", toast());
    }

    @Test
    public void emptyingTheBasketLeaves() {
        FundCompareActivity a = compare("000001,000004");
        rows(a, R.id.compare_list, 2);
        tap(a, R.id.iv_right_operate);
        tapDialog(R.id.ok);
        // The default "?" makes the check fail if the key were removed instead of set to an empty
        // string.
        assertEquals("", a.getSharedPreferences("LDC", 0).getString("compareFunds", "?"));
        assertTrue(a.isFinishing());
    }
}
