/*
 * Opens the share tab (rb_order) of a platform's comment screen and checks three things: what it
 * lists, where a share row leads, and what an expired login does. platformShares starts
 * UserOptActivity with the comment list type and the share list endpoint, the same extras the
 * second test passes by hand.
 */
package com.soldazo.fragment;

import android.content.Intent;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CommunityTest;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.OrderDetaiActivity;
import com.soldazo.activity.UserOptActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderFragmentTest extends CommunityTest {

    /** The 晒单 tab of a platform's comments, as PlatformDetailActivity opens them. */
    private static UserOptActivity platformShares(String id) {
        UserOptActivity a = start(UserOptActivity.class, new Intent().putExtra("id", id)
                .putExtra("type", "platformCommentList").putExtra("shareListUrl", "platformShareList"));
        click(a, R.id.rb_order);
        return a;
    }

    @Test
    public void sharesOfThePlatformsProjectsOpenTheirDetail() {
        loginAs(PHONE);
        UserOptActivity a = platformShares("p1");
        waitShown(a, "第一次试试P2P");
        assertTrue(shown(a).contains("半年期的利率比三个月高"));
        // Tapping the first share row starts OrderDetaiActivity carrying that share's id.
        tapRow(a.findViewById(R.id.comment_list), 0);
        assertEquals("s121", started(a, OrderDetaiActivity.class).getStringExtra("id"));

        // For p4 the list shows the empty-state text instead of rows.
        UserOptActivity none = platformShares("p4");
        waitShown(none, "暂无晒单内容");
    }

    @Test
    public void expiredLoginOpensLogin() {
        loginAs(PHONE);
        UserOptActivity a = start(UserOptActivity.class, new Intent().putExtra("id", "p1")
                .putExtra("type", "platformCommentList").putExtra("shareListUrl", "platformShareList"));
        // The comment tab loads under a valid login, and the login expires only before the tab
        // switch, so it is the share request that meets it.
        waitShown(a, "用了一年多，回款一直准时");
        expireLogin();
        click(a, R.id.rb_order);
        // The redirect follows the backend's reply, so the test waits for a started activity
        // before checking it is the login screen.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }
}
