/*
 * Drives the advanced fund filter from the hot fund list and back again. The list's intent opens
 * the filter screen, where a company and a type, period and rating are chosen. The filter's result
 * is then fed back into the list, which narrows to one fund. A filter screen opened later without
 * that intent still shows both choices, and its right-hand button clears them from the LDC
 * preferences.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HighSearchActivityTest extends FundTest {

    @Test
    public void filterGoesBackToTheListAndIsRemembered() {
        FundActivity list = open(FundActivity.class);
        rows(list, HOT_LIST, 10);
        tap(list, R.id.tv_high_search);
        // The intent the list started is kept, because the same intent is handed back as the
        // request when the result is delivered to the list.
        Intent toFilter = nextIs(list, HighSearchActivity.class);
        HighSearchActivity a = start(HighSearchActivity.class, toFilter);
        ListView companies = rows(a, R.id.company_list, 5);
        tap(a, R.id.rl_comppany);
        // The third company row is picked, and the result intent later carries companyId "2".
        click(companies, 2);
        assertEquals("已选择:  远航基金管理有限公司", text(a, R.id.tv_companyName));
        tap(a, R.id.rl_type);
        final GridView types = (GridView) a.findViewById(R.id.gridview);
        // The test waits until the type grid holds 5 entries before it clicks position 1.
        waitFor(() -> types.getAdapter().getCount() == 5);
        types.performItemClick(null, 1, 1);
        ((RadioButton) a.findViewById(R.id.rp_sortColumn_M)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.rb_sortType_FIRST)).setChecked(true);
        tap(a, R.id.btn_ok);
        assertEquals("已选择:  股票型/近一月/优秀", text(a, R.id.tv_name));
        tap(a, R.id.btn_search);

        ShadowActivity filter = shadowOf(a);
        // The filter ends with result code 2. Passing that code and intent to receiveResult lets
        // the list reload with the filter, which leaves a single fund row.
        assertEquals(2, filter.getResultCode());
        assertEquals("2", filter.getResultIntent().getStringExtra("companyId"));
        shadowOf(list).receiveResult(toFilter, 2, filter.getResultIntent());
        ListView l = rows(list, HOT_LIST, 1);
        assertTrue(row(l, 0).contains("远航价值精选股票"));
        assertEquals("收益率", text(list, R.id.tv_yeild));

        HighSearchActivity again = open(HighSearchActivity.class);
        assertEquals("已选择:  远航基金管理有限公司", text(again, R.id.tv_companyName));
        assertEquals("已选择:  股票型/近一月/优秀", text(again, R.id.tv_name));
        tap(again, R.id.iv_right_operate);
        // "?" would mean the key was removed, so the empty string shows the entries were blanked
        // in place.
        assertEquals("", again.getSharedPreferences("LDC", 0).getString("company", "?"));
        assertEquals("", again.getSharedPreferences("LDC", 0).getString("typeName", "?"));
    }
}
