/*
 * Drives a comment's thread screen. A logged-in user replies, likes the comment, deletes a reply
 * and reopens the thread to see what the backend kept. The tests also cover the refusals for an
 * empty reply and for replying to one's own comment, a visitor's like, an unknown comment id and
 * an expired login.
 */
package com.soldazo.activity;

import android.content.Intent;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentDetailActivityTest extends CommunityTest {

    /** As AllCommentFragment opens a comment. */
    private static CommentDetailActivity thread(String id) {
        // flagName true copies how the all-comments fragment opens a comment. Each call builds a
        // fresh screen that loads the thread from the backend.
        CommentDetailActivity a = start(CommentDetailActivity.class, new Intent().putExtra("id", id).putExtra("flagName", true));
        // The 回复 label appears once the thread has loaded, so callers can read the screen straight
        // away.
        waitShown(a, "回复");
        return a;
    }

    @Test
    public void threadIsRepliedLikedAndOwnReplyDeleted() {
        loginAs(PHONE);
        CommentDetailActivity a = thread("c117");
        assertTrue(shown(a).contains("收益比银行活期高不少") && shown(a).contains("同意，我也拿它放备用金。")
                && shown(a).contains("转出一般多久到账？") && shown(a).contains("12有用") && shown(a).contains("2回复"));

        click(a, R.id.tv_comment);
        type(a, R.id.et_content, "我这边一般两小时到账");
        click(a, R.id.btn_send);
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(shown(a).contains("我这边一般两小时到账"));

        // The like raises the count shown from 12有用 to 13有用 once the backend answers.
        click(a, R.id.tv_doHighOpinion);
        waitShown(a, "13有用");

        // tapRow adjusts the index for a pull-to-refresh list. The tapped row is the reply
        // 转出一般多久到账？, and its dialog offers 删除评论.
        tapRow(a.findViewById(R.id.lv_commentList), 1);
        tapInDialog("删除评论");
        waitFor(() -> !shown(a).contains("转出一般多久到账？"));

        // A second screen reloads thread c117 from the backend. The new reply and the like
        // persist, and the count stays at 2回复 because one reply was added and one deleted.
        String again = shown(thread("c117"));
        assertTrue(again.contains("我这边一般两小时到账") && again.contains("13有用") && again.contains("2回复"));
        assertFalse(again.contains("转出一般多久到账？"));

        // The product name links to the detail of product hq01, which the comment is about.
        click(a, R.id.productName);
        assertEquals("hq01", started(a, CurrentBaoDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void emptyReplyOrOwnCommentIsRefused() {
        loginAs(PHONE);
        // Thread c116 belongs to the logged-in user. An empty reply is refused first, and then any
        // text is refused as replying to oneself.
        CommentDetailActivity a = thread("c116");
        click(a, R.id.btn_send);
        assertEquals("请输入评论内容", toast());
        type(a, R.id.et_content, "补充一下");
        click(a, R.id.btn_send);
        assertEquals("不能评论自己", toast());
    }

    @Test
    public void unknownCommentShowsTheCodeAndAnExpiredLoginOpensLogin() {
        CommentDetailActivity visitor = thread("c117");
        // A visitor's like starts the login screen at once, with no wait for the backend.
        click(visitor, R.id.tv_doHighOpinion);
        started(visitor, LoginActivity.class);

        loginAs(PHONE);
        start(CommentDetailActivity.class, new Intent().putExtra("id", "nope"));
        // For an unknown id, the screen shows the backend's code 3104 as a toast.
        waitFor(() -> "3104".equals(toast()));
        expireLogin();
        CommentDetailActivity b = start(CommentDetailActivity.class, new Intent().putExtra("id", "c117"));
        // With the token expired, merely loading the thread starts the login screen.
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        started(b, LoginActivity.class);
    }
}
