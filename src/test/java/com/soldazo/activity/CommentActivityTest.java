/*
 * Drives the comment-writing screen through Robolectric against the test backend. The first test
 * posts a rated comment from a fund's detail screen and reads it back both there and in the full
 * comment list. The second checks that the validation toasts appear one at a time, in order,
 * before anything is sent. The third covers a refused post followed by an expired login. The
 * screen is either started from the intent its caller recorded or from an intent built the same
 * way.
 */
package com.soldazo.activity;

import android.content.Intent;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentActivityTest extends CommunityTest {

    /** As FundDetailActivity starts it for a non-money fund. */
    private static Intent fund(String code) {
        // These extras match what the fund detail screen passes, so the screen opens in its fund
        // mode without starting the detail screen first.
        return new Intent().putExtra("fundCode", code).putExtra("type", "addFundComment").putExtra("flag", "fund");
    }

    /**
     * Rates the composite bar and all three dimension bars, so a test gets past every rating check
     * and on to the content checks. The composite value of 4 is what the posting test expects to
     * see as 4星.
     */
    private static void rateAll(CommentActivity a) {
        rate(a, R.id.rb_compositeScore, 4);
        rate(a, R.id.rb_evaluationDimensionOne, 3);
        rate(a, R.id.rb_evaluationDimensionTwo, 4);
        rate(a, R.id.rb_evaluationDimensionThr, 5);
    }

    @Test
    public void ratedCommentIsPostedAndListedWithTheFundsComments() {
        loginAs(PHONE);
        FundDetailActivity fund = fundDetail("000001");
        click(fund, R.id.tv_comment);
        // Keeps the request intent the detail screen started for a result, so the comment screen's
        // result can be handed back later with receiveResult under that same request.
        Intent rating = shadowOf(fund).getNextStartedActivityForResult().intent;
        CommentActivity a = start(CommentActivity.class, started(fund, CommentActivity.class));
        rateAll(a);
        assertTrue(shown(a).contains("4星") && shown(a).contains("相对收益") && shown(a).contains("非常好"));
        type(a, R.id.et_content, "业绩稳定，值得长期持有");
        click(a, R.id.iv_right_operate);
        // The post is answered through the backend, so the test waits for the screen to finish
        // before reading its result code 2 and the success toast.
        waitFor(a::isFinishing);
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("发表评论成功", toast());

        // Delivers the comment screen's result intent to the fund detail screen with result code
        // 2. After this, the detail is expected to reload and show the new comment.
        shadowOf(fund).receiveResult(rating, 2, shadowOf(a).getResultIntent());
        waitShown(fund, "业绩稳定，值得长期持有");
        click(fund, R.id.ll_comment);
        UserOptActivity list = start(UserOptActivity.class, started(fund, UserOptActivity.class));
        waitShown(list, "业绩稳定，值得长期持有");
    }

    @Test
    public void eachMissingRatingOrBadTextIsToldBeforeSending() {
        loginAs(PHONE);
        CommentActivity a = start(CommentActivity.class, fund("000001"));
        // Each click fixes one more problem, so each toast names the first check that still fails.
        // The order is: no star, no 相对收益 score, empty text, an emoji, then fewer than 5
        // characters.
        click(a, R.id.iv_right_operate);
        assertEquals("请选择星级", toast());
        rate(a, R.id.rb_compositeScore, 4);
        click(a, R.id.iv_right_operate);
        assertEquals("请给相对收益打分", toast());
        rateAll(a);
        click(a, R.id.iv_right_operate);
        assertEquals("请输入评论内容", toast());
        // The escape is a surrogate pair forming one emoji, appended to otherwise valid text so
        // that only the emoji check can fail.
        type(a, R.id.et_content, "很好很好\uD83D\uDE00");
        click(a, R.id.iv_right_operate);
        assertEquals("不支持输入Emoji表情符号", toast());
        type(a, R.id.et_content, "很好");
        click(a, R.id.iv_right_operate);
        assertEquals("评论内容不能少于5个字符", toast());

        // In platform mode (type platformAddComment, flag p2p) the screen is titled 平台评价. Even
        // after rateAll it still asks for a 收益水平 score, a check the fund-mode run above never
        // reaches.
        CommentActivity platform = start(CommentActivity.class,
                new Intent().putExtra("id", "p1").putExtra("type", "platformAddComment").putExtra("flag", "p2p"));
        assertTrue(shown(platform).contains("平台评价"));
        rateAll(platform);
        click(platform, R.id.iv_right_operate);
        assertEquals("请给收益水平打分", toast());
    }

    @Test
    public void refusedCommentShowsTheCodeAndAnExpiredLoginOpensLogin() {
        loginAs(PHONE);
        CommentActivity a = start(CommentActivity.class, fund("999999"));
        rateAll(a);
        type(a, R.id.et_content, "业绩稳定，值得长期持有");
        click(a, R.id.iv_right_operate);
        // The backend refuses fund 999999, and the screen shows the returned code 3109 as its
        // toast.
        waitFor(() -> "3109".equals(toast()));
        expireLogin();
        click(a, R.id.iv_right_operate);
        // With the stored token expired, the same send starts an activity instead of showing a
        // toast. The test waits for that start, then asserts it is the login screen.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }
}
