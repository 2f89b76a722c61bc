/*
 * Robolectric tests of a share's detail screen, opened with an "id" extra the way AllOrderFragment
 * does. On one share they check what it shows, posting a comment, toggling the watchlist, and the
 * links to the comment list and the fund. They also cover the watchlists for P2P and current
 * shares, input that is refused, an unknown id and an expired login.
 */
package com.soldazo.activity;

import android.content.Intent;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderDetaiActivityTest extends CommunityTest {

    /** As AllOrderFragment opens a share. */
    private static OrderDetaiActivity share(String id) {
        OrderDetaiActivity a = start(OrderDetaiActivity.class, new Intent().putExtra("id", id));
        // A loaded share always shows a count like "1评论", so this match is the sign the detail
        // request has finished.
        waitFor(() -> shown(a).matches(".*\\d评论.*"));
        return a;
    }

    @Test
    public void shareIsCommentedWatchedAndLinked() {
        loginAs(PHONE);
        OrderDetaiActivity a = share("s118");
        waitShown(a, "货币基金确实比活期强。");
        assertTrue(shown(a).contains("货币基金放零钱，比活期利息高。") && shown(a).contains("七日年化:") && shown(a).contains("2.65%")
                && shown(a).contains("0.7215") && shown(a).contains("1万-5万") && shown(a).contains("1评论"));

        type(a, R.id.et_content, "我也在买这只");
        click(a, R.id.btn_send);
        waitFor(() -> "发表评论成功".equals(toast()));
        // The posted comment raises the count from 1 to 2. A newly opened screen of the same share
        // also lists it, so it was stored on the backend.
        waitShown(a, "2评论");
        assertTrue(shown(share("s118")).contains("我也在买这只"));

        // The star button toggles: the first tap adds to the watchlist, the second removes it.
        click(a, R.id.start);
        waitFor(() -> "添加自选成功".equals(toast()));
        click(a, R.id.start);
        waitFor(() -> "删除自选成功".equals(toast()));

        click(a, R.id.ll_comment);
        Intent all = started(a, CommentListActivity.class);
        // The comment list screen is told what to list by its "type" extra.
        assertEquals("orderCommentList", all.getStringExtra("type"));
        CommentListActivity list = start(CommentListActivity.class, all);
        waitShown(list, "我也在买这只");

        click(a, R.id.productName);
        assertEquals("000002", started(a, FundDetailActivity.class).getStringExtra("fundCode"));
    }

    @Test
    public void p2pAndCurrentSharesGoToTheirWatchlists() {
        loginAs(PHONE);
        for (String id : new String[] {"s121", "s120"}) {
            // Each click uses a new screen. The second one loads the share as already watched, so
            // its tap removes it again.
            click(share(id), R.id.start);
            waitFor(() -> "添加自选成功".equals(toast()));
            click(share(id), R.id.start);
            waitFor(() -> "删除自选成功".equals(toast()));
        }
    }

    @Test
    public void emptyOrEmojiCommentIsRefused() {
        loginAs(PHONE);
        OrderDetaiActivity a = share("s118");
        click(a, R.id.btn_send);
        assertEquals("请输入评论内容", toast());
        // The thumbs-up is a surrogate pair, which the screen refuses as an emoji even when mixed
        // with normal text.
        type(a, R.id.et_content, "赞\uD83D\uDC4D");
        click(a, R.id.btn_send);
        assertEquals("不支持输入Emoji表情符号", toast());
    }

    @Test
    public void unknownShareShowsTheCodeAndAnExpiredLoginOffersLogin() {
        start(OrderDetaiActivity.class, new Intent().putExtra("id", "nope"));
        // For an unknown id, the error code the backend returns is toasted as is.
        waitFor(() -> "3108".equals(toast()));
        loginAs(PHONE);
        expireLogin();
        start(OrderDetaiActivity.class, new Intent().putExtra("id", "s118"));
        waitFor(() -> dialogShown().contains("您还没有登录"));
    }
}
