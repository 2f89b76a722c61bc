/*
 * Tests of the share list screen reached by two routes. One is an author's avatar on the hot list,
 * with type orderHerList. The other is a P2P project's share count. The list's rows open the share
 * detail screen with the share's id.
 */
package com.soldazo.activity;

import android.content.Intent;

import com.bralanex.finance.ldc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrderListActivityTest extends CommunityTest {

    @Test
    public void authorsAvatarListsHerShares() {
        loginAs(PHONE);
        MainActivity hot = hot(false);
        waitShown(hot, "跌了一周终于回本了");
        row(hot.findViewById(R.id.comment_list), 0).findViewById(R.id.userLogoUrl).performClick();
        Intent hers = started(hot, OrderListActivity.class);
        assertEquals("orderHerList", hers.getStringExtra("type"));

        OrderListActivity a = start(OrderListActivity.class, hers);
        waitShown(a, "跌了一周终于回本了");
        PullToRefreshListView list = a.findViewById(R.id.comment_list);
        // The adapter holds one entry beyond the shares, so 4 here means four of this author's
        // shares.
        assertEquals(4, list.getRefreshableView().getAdapter().getCount() - 1);
        tapRow(list, 0);
        assertEquals("s122", started(a, OrderDetaiActivity.class).getStringExtra("id"));
    }

    @Test
    public void projectsSharesFromItsDetail() {
        // This route needs no login. The project id alone is enough for the share count link to
        // open the project's shares.
        P2PDetailActivity project = start(P2PDetailActivity.class, new Intent().putExtra("projectId", "pj101"));
        click(project, R.id.orderShareCount);
        OrderListActivity a = start(OrderListActivity.class, started(project, OrderListActivity.class));
        waitShown(a, "第一次试试P2P，先投一点看看回款情况。");
    }
}
