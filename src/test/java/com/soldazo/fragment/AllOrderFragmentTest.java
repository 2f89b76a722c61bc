/*
 * Tests the shares list of the hot tab. Each row shows the post, fund, user and amount range, and
 * a tapped row opens OrderDetaiActivity with the share's id. With an expired login, the list shows
 * the login prompt dialog.
 */
package com.soldazo.fragment;


import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CommunityTest;
import com.soldazo.activity.MainActivity;
import com.soldazo.activity.OrderDetaiActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AllOrderFragmentTest extends CommunityTest {

    @Test
    public void everyonesSharesOpenTheirDetail() {
        // No login here: the shares load without a user.
        MainActivity a = hot(false);
        waitShown(a, "跌了一周终于回本了，坚持定投果然有用。");
        assertTrue(shown(a).contains("明川成长混合") && shown(a).contains("长风破浪") && shown(a).contains("1万-5万"));
        tapRow(a.findViewById(R.id.comment_list), 0);
        assertEquals("s122", started(a, OrderDetaiActivity.class).getStringExtra("id"));
    }

    @Test
    public void expiredLoginOffersLogin() {
        loginAs(PHONE);
        expireLogin();
        hot(false);
        // Unlike the comments list, an expired login shows a dialog rather than starting
        // LoginActivity.
        waitFor(() -> dialogShown().contains("您还没有登录"));
    }
}
