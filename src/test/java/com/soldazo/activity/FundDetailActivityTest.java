/*
 * Covers the fund detail screen: the loaded fields, the value chart and its period switch, and
 * every link to a sub-screen with the extras it passes. It also covers the share sheet, the
 * money-fund labels, and the watchlist and recommendation toggles that need a login. The remaining
 * tests cover the buying rules and server errors. Tests open the screen through detail(), which
 * waits for the fund code to render, so later reads see loaded data.
 */
package com.soldazo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FundDetailActivityTest extends FundTest {

    /**
     * Returns only once tv_fundCode shows the requested code, meaning the fund response has been
     * applied to the views.
     */
    static FundDetailActivity detail(String code) {
        FundDetailActivity a = open(FundDetailActivity.class, "fundCode", code);
        waitFor(() -> text(a, R.id.tv_fundCode).equals(code));
        return a;
    }

    @Test
    public void showsTheFundItsCurveAndItsPages() {
        FundDetailActivity a = detail("000005");
        assertEquals("远航价值精选股票", text(a, R.id.tv_fundName));
        assertEquals("股票型", text(a, R.id.tv_fundTypeDesc));
        assertEquals("17人推荐", text(a, R.id.highOpinionCount));
        assertEquals("评论(0)", text(a, R.id.commentCount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_show).getVisibility());
        // The chart container holds exactly one child, the drawn curve.
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.ll_chart)).getChildCount());
        assertEquals("2016-09-22", text(a, R.id.tv_statDate));
        ((RadioButton) a.findViewById(R.id.rb_type_M)).setChecked(true);
        waitFor(() -> text(a, R.id.tv_statDate).equals("2016-08-31"));
        assertEquals("2016-09-29", text(a, R.id.tv_endDate));

        tap(a, R.id.iv_zl);
        assertEquals("000005", nextIs(a, FundDetailTwoActivity.class).getStringExtra("fundCode"));
        tap(a, R.id.ll_detail2);
        // A non-money fund passes flagValue false to the value screen; the money-fund test below
        // expects true.
        assertFalse(nextIs(a, FundValueActivity.class).getBooleanExtra("flagValue", true));
        tap(a, R.id.tv_comment);
        assertEquals("addFundComment", nextIs(a, CommentActivity.class).getStringExtra("type"));
        tap(a, R.id.tv_order);
        assertEquals("000005", nextIs(a, ShareOrderActivity.class).getStringExtra("fundCode"));
        tap(a, R.id.ll_comment);
        assertEquals("fundShareList", nextIs(a, UserOptActivity.class).getStringExtra("shareListUrl"));

        // The share sheet is a dialog. Its target is found by label with findViewsWithText, the
        // first match is clicked, and the click must dismiss the sheet.
        tap(a, R.id.tv_bx);
        Dialog sheet = com.soldazo.BackendTest.shownDialog();
        assertTrue(dialogTexts().contains("分享到朋友圈"));
        ArrayList<View> found = new ArrayList<View>();
        sheet.getWindow().getDecorView().findViewsWithText(found, "分享给好友", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void moneyFundShowsIncomeAndSevenDayYield() {
        FundDetailActivity a = detail("000010");
        assertEquals("万份收益", text(a, R.id.tv_value_show));
        assertEquals("7日年化", text(a, R.id.tv_yield_show));
        // A money fund's daily figure is shown without a leading plus sign.
        assertFalse(text(a, R.id.tv_dailyYield).startsWith("+"));
        tap(a, R.id.ll_detail2);
        assertTrue(nextIs(a, FundValueActivity.class).getBooleanExtra("flagValue", false));
    }

    @Test
    public void watchlistAndRecommendationNeedALogin() {
        // Without a login, both the watchlist star and the recommend button lead to LoginActivity.
        // The second is awaited with waitNext, so that screen may start only after a delay.
        FundDetailActivity anon = detail("000005");
        tap(anon, R.id.start);
        nextIs(anon, LoginActivity.class);
        tap(anon, R.id.tv_face);
        waitNext(anon, LoginActivity.class);

        loginAs(PHONE);
        FundDetailActivity a = detail("000005");
        // Once logged in, the star toggles: the first tap adds the fund to the backend watchlist
        // of user "1", and the second tap removes it.
        tap(a, R.id.start);
        waitFor(() -> "添加自选成功".equals(toast()));
        assertTrue(backend.api(fundservice.FundApi.class).watchlist("1").contains("000005"));
        tap(a, R.id.start);
        waitFor(() -> "删除自选成功".equals(toast()));
        assertFalse(backend.api(fundservice.FundApi.class).watchlist("1").contains("000005"));
        // Recommending raises the count from 17 to 18, and a second tap brings it back to 17.
        tap(a, R.id.tv_face);
        waitFor(() -> text(a, R.id.highOpinionCount).equals("18人推荐"));
        assertEquals("提交成功", toast());
        tap(a, R.id.tv_face);
        waitFor(() -> text(a, R.id.highOpinionCount).equals("17人推荐"));
    }

    @Test
    public void buyingNeedsAnOpenFundAndALogin() {
        // 000006 cannot be bought: the button's label says so, and tapping it only shows a toast.
        FundDetailActivity closed = detail("000006");
        assertEquals("不可申购", text(closed, R.id.iv_right_operate));
        tap(closed, R.id.iv_right_operate);
        assertEquals("暂时无法申购", toast());
        FundDetailActivity anon = detail("000005");
        tap(anon, R.id.iv_right_operate);
        nextIs(anon, LoginActivity.class);
        loginAs(PHONE);
        FundDetailActivity a = detail("000005");
        tap(a, R.id.iv_right_operate);
        Intent buy = nextIs(a, TransFundActivity.class);
        assertEquals("000005", buy.getStringExtra("fundCode"));
        assertEquals("远航价值精选股票", buy.getStringExtra("fundName"));
        // Going to the buy screen also records typeFlag "0" in the app's cache data.
        assertEquals("0", App.getInstance().getCacheData().get("typeFlag"));
    }

    @Test
    public void nothingToListWithoutCommentsOrShares() {
        // A fund with neither comments nor shares shows a toast instead of opening the list.
        FundDetailActivity a = detail("000008");
        tap(a, R.id.ll_comment);
        assertEquals("暂无内容", toast());
    }

    @Test
    public void errorsOfTheServer() {
        // For an unknown code the backend answers with an error whose code is toasted. With
        // nothing loaded, the comment and list buttons start no screen.
        FundDetailActivity a = open(FundDetailActivity.class, "fundCode", "999999");
        waitFor(() -> "1001".equals(toast()));
        click(a, R.id.tv_comment);
        click(a, R.id.ll_comment);
        assertNull(shadowOf(a).getNextStartedActivity());
        loginAs(PHONE);
        // Clearing the tokens after the login makes the next request fail as logged out. That
        // raises the login dialog, and LoginActivity then starts without any tap.
        backend.tokens.clear();
        FundDetailActivity expired = open(FundDetailActivity.class, "fundCode", "000005");
        waitFor(() -> com.soldazo.BackendTest.shownDialog() != null);
        assertTrue(dialogTexts().contains("您还没有登录,是否立即登录?"));
        waitNext(expired, LoginActivity.class);
    }
}
