/*
 * Tests the fund search screen. On opening it lists hot funds. A typed keyword loads its results
 * page by page on pull-up, and opening a result starts FundDetailActivity. Cancel brings the hot
 * list back, and the history tab shows the funds that were opened. The second test fills the
 * history table through DbUtils, opens one more fund and checks that the table still holds ten
 * records.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bralanex.finance.ldc.R;
import com.lidroid.xutils.DbUtils;
import com.soldazo.app.App;
import com.soldazo.bean.FundBean2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchFundActivityTest extends FundTest {

    /**
     * Hot funds and search results share the HOT_LIST view, so after typing and idling 250 ms the
     * helper only waits for the row count to reach the given number.
     */
    private static ListView search(SearchFundActivity a, String keyword, int rows) {
        ((EditText) a.findViewById(R.id.et_search)).setText(keyword);
        idleFor(250);
        return rows(a, HOT_LIST, rows);
    }

    @Test
    public void hotFundsThenPagedSearchKeptInHistory() {
        SearchFundActivity a = open(SearchFundActivity.class);
        ListView l = rows(a, HOT_LIST, 6);
        assertTrue(row(l, 0).contains("明川货币A"));
        // Keyword 0000 gives a first page of five rows and makes tv_show visible.
        l = search(a, "0000", 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_show).getVisibility());
        // Pulling up loads a second page and the list grows to ten rows, so row 6 is a fund from
        // that page (code 000007).
        pull(a, HOT_LIST, true);
        l = rows(a, HOT_LIST, 10);
        click(l, 6);
        Intent detail = nextIs(a, FundDetailActivity.class);
        assertEquals("000007", detail.getStringExtra("fundCode"));
        assertEquals("青禾新兴产业混合", detail.getStringExtra("fundName"));
        tap(a, R.id.cancel);
        assertEquals(View.VISIBLE, a.findViewById(R.id.radiogroup).getVisibility());
        assertTrue(row(rows(a, HOT_LIST, 6), 0).contains("明川货币A"));
        ((RadioButton) a.findViewById(R.id.rb_history)).setChecked(true);
        l = rows(a, HOT_LIST, 1);
        assertTrue(row(l, 0).contains("青禾新兴产业混合"));
    }

    @Test
    public void historyKeepsTheTenLatest() throws Exception {
        DbUtils db = App.getInstance().getDb();
        for (int i = 1; i <= 10; i++) {
            FundBean2 b = new FundBean2();
            // Codes run from 100000 (i = 1) to 100009 (i = 10), so the table already holds ten
            // records before the search.
            b.fundCode = "10000" + (i - 1);
            b.fundName = "旧" + i;
            db.saveOrUpdate(b);
        }
        SearchFundActivity a = open(SearchFundActivity.class);
        rows(a, HOT_LIST, 6);
        click(search(a, "启元医疗", 1), 0);
        List<String> kept = new ArrayList<String>();
        for (FundBean2 b : db.findAll(FundBean2.class)) kept.add(b.fundCode);
        assertEquals(10, kept.size());
        assertTrue(kept.contains("000011"));
        // Opening 000011 keeps the count at ten, and 100000, the first one saved, is the record
        // that goes.
        assertTrue(!kept.contains("100000"));
    }
}
