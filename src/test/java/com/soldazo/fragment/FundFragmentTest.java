/*
 * Tests FundFragment hosted in a plain FragmentActivity, with "flag" false in its arguments. It
 * lists the logged-in user's watched funds and opens FundDetailActivity for a tapped row. It
 * deletes one fund after a confirm dialog and, with the delete bar shown, deletes the ticked funds
 * together. The backend's watchlist is checked after each delete.
 */
package com.soldazo.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.FundTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import fundservice.FundApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 关注 > 基金, hosted here as ThreeFragment hosts it: with the edit flag as argument. */
public class FundFragmentTest extends FundTest {

    /**
     * Kept so the tests can call the fragment's del and refrshView after watchlist() built it.
     */
    private FundFragment fragment;

    private ListView watchlist(int rows) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new FundFragment();
        Bundle args = new Bundle();
        args.putBoolean("flag", false);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit at once, so the fragment's view exists before the rows are counted.
        host.getSupportFragmentManager().executePendingTransactions();
        return rows(host, R.id.hot_list, rows);
    }

    private static View item(ListView l, int position) {
        // A null convertView makes the adapter build a fresh row view for that position each time
        // it is called.
        return l.getAdapter().getView(position, null, l);
    }

    @Test
    public void listsOpensAndDeletesOne() {
        loginAs(PHONE);
        ListView l = watchlist(2);
        assertTrue(texts(item(l, 0)).contains("明川成长混合"));
        item(l, 0).performClick();
        assertEquals("000001", nextIs(fragment.getActivity(), FundDetailActivity.class).getStringExtra("fundCode"));
        // Starts the delete of the first row, which shows a confirm dialog before anything is
        // removed.
        fragment.del(0);
        assertTrue(dialogTexts().contains("确认删除<明川成长混合>"));
        tapDialog(R.id.ok);
        rows(fragment.getActivity(), R.id.hot_list, 1);
        assertEquals("[000004]", backend.api(FundApi.class).watchlist("1").toString());
    }

    @Test
    public void batchDeleteOfTheTickedFunds() {
        loginAs(PHONE);
        ListView l = watchlist(2);
        // After refrshView the delete bar is visible, as the next assertion checks.
        fragment.refrshView();
        // the rows have an iv_del (their tick) too: the delete button is the one in the delete bar
        View del = fragment.getView().findViewById(R.id.ll_show).findViewById(R.id.iv_del);
        assertEquals(View.VISIBLE, ((View) del.getParent()).getVisibility());
        del.performClick();
        assertEquals("请勾选要删除的基金", toast());
        // With the delete bar shown, a row click ticks the row.
        item(l, 0).performClick();
        item(l, 1).performClick();
        del.performClick();
        // Once both funds are deleted the list is hidden, and the backend's watchlist is empty.
        waitFor(() -> l.getVisibility() == View.GONE);
        assertTrue(backend.api(FundApi.class).watchlist("1").isEmpty());
    }
}
