package com.soldazo.activity;

import android.content.Intent;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrDerTest extends CommunityTest {

    @Test
    public void mySharesOpenTheirDetail() {
        loginAs(PHONE);
        // as MenuFragment's 我的晒单 starts it
        MyOrDer a = start(MyOrDer.class, new Intent());
        waitShown(a, "第一次试试P2P，先投一点看看回款情况。");
        assertTrue(shown(a).contains("我的晒单") && shown(a).contains("理财用户"));
        assertFalse(shown(a).contains("长风破浪"));
        tapRow(a.findViewById(R.id.comment_list), 0);
        assertEquals("s121", started(a, OrderDetaiActivity.class).getStringExtra("id"));
    }

    @Test
    public void withoutLoginItOpensLogin() {
        MyOrDer a = start(MyOrDer.class, new Intent());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }
}
