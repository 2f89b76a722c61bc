/*
 * Tests the comment editor reached from a scene's comment list. editor() taps 发表评论 on
 * CommentListActivity and returns the intent it started for a result. A posted comment finishes
 * the editor with result code 2. The test hands that result back to the list by hand, and the list
 * reloads to show the new text.
 */
package com.soldazo.activity;

import android.content.Intent;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class Comment2ActivityTest extends CommunityTest {

    /** Taps 发表评论: the editor is started for a result. */
    private static Intent editor(CommentListActivity list) {
        click(list, R.id.iv_right_operate);
        Intent i = shadowOf(list).getNextStartedActivityForResult().intent;
        started(list, Comment2Activity.class);
        return i;
    }

    @Test
    public void sceneCommentIsPostedAndTheListReloads() {
        loginAs(PHONE);
        CommentListActivity list = sceneComments("1");
        waitShown(list, "发工资那天自动转入");
        Intent editor = editor(list);
        assertEquals("sceneAddComment", editor.getStringExtra("type"));
        Comment2Activity a = Robolectric.buildActivity(Comment2Activity.class, editor).setup().get();
        type(a, R.id.et_content, "每月发薪日存一笔，简单好坚持");
        click(a, R.id.iv_right_operate);
        waitFor(a::isFinishing);
        assertEquals("发表评论成功", toast());
        assertEquals(2, shadowOf(a).getResultCode());
        // Robolectric does not deliver the editor's result, so it is passed to the list with the
        // starting intent.
        shadowOf(list).receiveResult(editor, 2, shadowOf(a).getResultIntent());
        waitShown(list, "每月发薪日存一笔，简单好坚持");
    }

    @Test
    public void emptyEmojiOrShortTextIsRefusedAndAnExpiredLoginOpensLogin() {
        loginAs(PHONE);
        Comment2Activity a = start(Comment2Activity.class, editor(sceneComments("1")));
        // Input is checked in this order: empty, then containing an emoji (the surrogate pair),
        // then shorter than five characters; "不错" has two.
        click(a, R.id.iv_right_operate);
        assertEquals("请输入评论内容", toast());
        type(a, R.id.et_content, "不错不错\uD83D\uDC4D");
        click(a, R.id.iv_right_operate);
        assertEquals("不支持输入Emoji表情符号", toast());
        type(a, R.id.et_content, "不错");
        click(a, R.id.iv_right_operate);
        assertEquals("评论内容不能少于5个字符", toast());

        type(a, R.id.et_content, "每月发薪日存一笔");
        // The comment is valid here, so only the expired login stops it, and the editor then
        // starts LoginActivity asynchronously.
        expireLogin();
        click(a, R.id.iv_right_operate);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }

    @Test
    public void refusedCommentShowsTheCode() {
        loginAs(PHONE);
        // The backend refuses comments on scene 99, and its error code 4002 is shown as the toast.
        Comment2Activity a = start(Comment2Activity.class, editor(sceneComments("99")));
        type(a, R.id.et_content, "每月发薪日存一笔");
        click(a, R.id.iv_right_operate);
        waitFor(() -> "4002".equals(toast()));
    }
}
