/*
 * Tests of the 我的晒单 screen reached from the main screen's sliding menu. Logged in, it lists only
 * the user's own shares, and a tapped row starts the detail screen with the share's id. Logged
 * out, the screen goes straight to login.
 */
package com.soldazo.activity;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrDerTest extends CommunityTest {

    /** 我的晒单 of the main screen's sliding menu. */
    private static MyOrDer fromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_order);
        // The screen is started with the very intent the menu click produced, so its extras are as
        // the app made them.
        return start(MyOrDer.class, started(main, MyOrDer.class));
    }

    @Test
    public void mySharesOpenTheirDetail() {
        loginAs(PHONE);
        MyOrDer a = fromMenu();
        waitShown(a, "第一次试试P2P，先投一点看看回款情况。");
        assertTrue(shown(a).contains("我的晒单") && shown(a).contains("理财用户"));
        // A share by another author must not be listed.
        assertFalse(shown(a).contains("长风破浪"));
        tapRow(a.findViewById(R.id.comment_list), 0);
        assertEquals("s121", started(a, OrderDetaiActivity.class).getStringExtra("id"));
    }

    @Test
    public void withoutLoginItOpensLogin() {
        MyOrDer a = fromMenu();
        // The redirect happens after the screen is up, so the test waits for a started activity
        // before checking it is the login screen.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }
}
