/*
 * Tests the project screens against the test backend: the newer and older project detail screens,
 * the coupon chooser that hands a coupon back by activity result, investing through the web view,
 * following, and project search with its history. Most tests log in the seeded phone, start the
 * screen with the projectId extra from project(), wait for the load, then act and check toasts,
 * texts, started intents or backend state. Clearing the backend's tokens makes the next request
 * answer as an expired login.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldazo.BackendTest;

import org.junit.Test;

import fundservice.PtpApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P2P projects: the two detail screens, the coupon choice, investing, following, search. */
public class PtpProjectTest extends BackendTest {

    private static Intent project(String id) {
        return new Intent().putExtra("projectId", id);
    }

    @Test
    public void projectDetailInvestsWithTheChosenCoupon() throws Exception {
        loginAs(PHONE);
        P2PDetailActivity a = start(P2PDetailActivity.class, project("pj101"));
        waitFor(() -> "稳盈宝A-1601期".equals(Ptp.text(a, R.id.projectName)));
        assertEquals("8.5%", Ptp.text(a, R.id.annualInterestRate));
        assertEquals("3个月", Ptp.text(a, R.id.investMonth));
        assertEquals("2张优惠券可用", Ptp.text(a, R.id.usableDiscountDesc));
        assertEquals("未使用", Ptp.text(a, R.id.tv_show));

        a.findViewById(R.id.ll_coupon).performClick();
        // Robolectric only records started intents, so the test starts the chooser from the
        // recorded intent itself and hands its result back with receiveResult.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        HistoryCouponActivity coupons = start(HistoryCouponActivity.class, pick);
        ListView list = (ListView) coupons.findViewById(R.id.active_list);
        waitFor(() -> Ptp.rows(list) == 2);
        // Tapping the second coupon's background selects it, and the invest button returns it with
        // result code 3.
        Ptp.row(list, 1).findViewById(R.id.ll_bg).performClick();
        coupons.findViewById(R.id.btn_invest).performClick();
        assertEquals(3, shadowOf(coupons).getResultCode());
        shadowOf(a).receiveResult(pick, 3, shadowOf(coupons).getResultIntent());
        // The chosen coupon's condition and rate replace the not-used label.
        assertEquals("投资期限3个月以上可用，加息1.0%", Ptp.text(a, R.id.tv_show));

        a.findViewById(R.id.btn_invest).performClick();
        // the coupon screen's intent is still on the started list: wait for the one the answer starts
        waitFor(() -> !pick.getComponent().equals(shadowOf(a).peekNextStartedActivity().getComponent()));
        Intent web = next(a);
        assertEquals(FinanceWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The invest URL carries the project and the chosen coupon's code, c202, so the choice
        // reaches the web page.
        assertTrue(web.getStringExtra("pageUrl").endsWith("/ptp/invest.html?projectId=pj101&discountCode=c202"));

        a.findViewById(R.id.start).performClick();
        // Following is checked on the backend's list for user 1.
        waitFor(() -> backend.api(PtpApi.class).followedProjects("1").contains("pj101"));
        a.findViewById(R.id.platformLogoUrl).performClick();
        assertEquals("p1", next(a).getStringExtra("platformId"));
        a.findViewById(R.id.orderShareCount).performClick();
        assertEquals(OrderListActivity.class.getName(), Ptp.target(a));
        a.findViewById(R.id.tv_order).performClick();
        // The share button passes the submit endpoint name as an extra.
        assertEquals("projectSubmitShare", next(a).getStringExtra("submitUrl"));
    }

    @Test
    public void projectsThatCannotBeBoughtOrNeedLogin() {
        // Without a login, pj107 shows a login prompt on the coupon line and hides the invest
        // button; a click on the hidden button still starts login for a result.
        P2PDetailActivity a = start(P2PDetailActivity.class, project("pj107"));
        waitFor(() -> "稳盈短融-15天".equals(Ptp.text(a, R.id.projectName)));
        assertEquals("15天", Ptp.text(a, R.id.investMonth));
        assertEquals("登录后查看", Ptp.text(a, R.id.tv_show));
        assertEquals(View.GONE, a.findViewById(R.id.btn_invest).getVisibility());
        a.findViewById(R.id.btn_invest).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        loginAs(PHONE);
        P2PDetailActivity b = start(P2PDetailActivity.class, project("pj107"));
        waitFor(() -> "稳盈短融-15天".equals(Ptp.text(b, R.id.projectName)));
        b.findViewById(R.id.btn_invest).performClick();
        // Logged in, the same short-term project is refused by toast.
        assertEquals("该产品无法购买", toast());
    }

    @Test
    public void expiredLoginOnInvestLeadsToLogin() {
        loginAs(PHONE);
        P2PDetailActivity a = start(P2PDetailActivity.class, project("pj201"));
        waitFor(() -> "国信票据宝-26".equals(Ptp.text(a, R.id.projectName)));
        // Tokens are cleared after the load, so only the invest request meets the expired login.
        backend.tokens.clear();
        a.findViewById(R.id.btn_invest).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), Ptp.target(a));
    }

    @Test
    public void olderProjectDetailRatesFollowsAndInvests() {
        loginAs(PHONE);
        PTPDetailActivity a = start(PTPDetailActivity.class, project("pj201"));
        waitFor(() -> "国信票据宝-26".equals(Ptp.text(a, R.id.projectName)));
        assertEquals("国信金服", Ptp.text(a, R.id.platformName));
        assertEquals("评论(1)", Ptp.text(a, R.id.commentCount));

        a.findViewById(R.id.tv_face).performClick();
        // The face button opens a rating dialog; picking a face submits it, and a second tap opens
        // the dialog again.
        waitFor(() -> Ptp.dialog() != null && Ptp.dialog().isShowing());
        Ptp.dialog().findViewById(R.id.ll_smilie).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        a.findViewById(R.id.tv_face).performClick();
        waitFor(() -> Ptp.dialog() != null && Ptp.dialog().isShowing());

        a.findViewById(R.id.start).performClick();
        waitFor(() -> "添加自选成功".equals(toast()));
        // The star toggles: a second tap removes the follow, and the backend list then lacks
        // pj201.
        a.findViewById(R.id.start).performClick();
        waitFor(() -> "删除自选成功".equals(toast()));
        assertFalse(backend.api(PtpApi.class).followedProjects("1").contains("pj201"));

        a.findViewById(R.id.btn_invest).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(FinanceWebViewActivity.class.getName(), Ptp.target(a));
    }

    @Test
    public void couponChoiceNeedsACouponAndShowsBothTabs() {
        loginAs(PHONE);
        HistoryCouponActivity a = start(HistoryCouponActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.active_list);
        waitFor(() -> Ptp.rows(list) == 2);
        // Both tab labels carry their counts, two usable and two not.
        assertEquals("可用优惠券(2)", Ptp.text(a, R.id.rb_use));
        assertEquals("不可用优惠券(2)", Ptp.text(a, R.id.rb_unuse));
        // With no coupon selected, the button leaves the screen open.
        a.findViewById(R.id.btn_invest).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.rb_unuse).performClick();
        assertTrue(Ptp.texts(Ptp.row(list, 0)).contains("体验金"));
    }

    @Test
    public void expiredLoginOnCouponsOffersLogin() {
        loginAs(PHONE);
        backend.tokens.clear();
        HistoryCouponActivity a = start(HistoryCouponActivity.class, new Intent());
        waitFor(() -> Ptp.dialogText().contains("您的账号登录过期,请重新登录"));
        Ptp.ok();
        assertEquals(LoginActivity.class.getName(), Ptp.target(a));
    }

    @Test
    public void searchFindsProjectsAndKeepsHistory() throws Exception {
        SearchActivity a = start(SearchActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        ((EditText) a.findViewById(R.id.et_search)).setText("聚财");
        // The looper is advanced 300 ms after typing before the results are awaited; clearing the
        // text below gets the same pause.
        idleFor(300);
        waitFor(() -> Ptp.rows(list) == 2);
        assertTrue(Ptp.texts(Ptp.row(list, 1)).contains("聚财房贷-0881"));
        // Positions run one ahead of Ptp.row indexes in this list, so position 2 is the row read
        // at index 1 and opens pj302.
        list.performItemClick(null, 2, 0);
        assertEquals("pj302", next(a).getStringExtra("projectId"));

        ((EditText) a.findViewById(R.id.et_search)).setText("");
        idleFor(300);
        assertEquals(2, Ptp.rows(list));

        SearchActivity again = start(SearchActivity.class, new Intent());
        ListView history = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
        // A new search screen opens on the saved history, holding one entry for the search made
        // above.
        assertEquals("最近搜索:", Ptp.text(again, R.id.tv_show));
        assertEquals(1, Ptp.rows(history));
    }
}
