/*
 * Drives the fund rating screen for a known and an unknown fund code. For the known code it checks
 * the row counts of each return and assessment table, labels in the performance and statistics
 * tables, the star image in the third rating slot, and that the bind button leads on to the apply
 * screen. For the unknown code it waits for a dialog with the not-found message.
 */
package com.soldazo.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RateActivityTest extends FundTest {

    @Test
    public void ratingTablesAndStars() {
        RateActivity a = open(RateActivity.class, "fundCode", "000001");
        ListView perf = rows(a, R.id.hPerformance, 4);
        assertTrue(row(perf, 0).contains("今年以来"));
        assertEquals(3, list(a, R.id.qReturn).getAdapter().getCount());
        assertEquals(5, list(a, R.id.hReturn).getAdapter().getCount());
        assertEquals(4, list(a, R.id.hwReturn).getAdapter().getCount());
        assertEquals(4, list(a, R.id.rAssess).getAdapter().getCount());
        assertTrue(row(list(a, R.id.rStatic), 2).contains("贝塔系数"));
        ImageView third = (ImageView) ((LinearLayout) a.findViewById(R.id.ll_rate3)).getChildAt(0);
        // The star is matched by the drawable resource it was created from, which Robolectric's
        // shadow records.
        assertEquals(R.drawable.pjxx2, shadowOf(third.getDrawable()).getCreatedFromResId());
        tap(a, R.id.btn_bind);
        nextIs(a, ApplyFundActivity.class);
    }

    @Test
    public void unknownFundIsToldInADialog() {
        open(RateActivity.class, "fundCode", "999999");
        waitFor(() -> com.soldazo.BackendTest.shownDialog() != null && dialogTexts().contains("基金不存在"));
    }
}
