/*
 * Opens a fund's comment screen from ll_comment on its detail screen and checks that rb_order
 * swaps the comments for shared orders and rb_comment brings them back.
 */
package com.soldazo.activity;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class UserOptActivityTest extends CommunityTest {

    @Test
    public void tabsShowTheFundsCommentsAndShares() {
        FundDetailActivity fund = fundDetail("000001");
        click(fund, R.id.ll_comment);
        UserOptActivity a = start(UserOptActivity.class, started(fund, UserOptActivity.class));
        waitShown(a, "持有两年了，回撤控制得不错");
        click(a, R.id.rb_order);
        waitShown(a, "跌了一周终于回本了");
        assertFalse(shown(a).contains("持有两年了"));
        click(a, R.id.rb_comment);
        waitShown(a, "持有两年了，回撤控制得不错");
    }
}
