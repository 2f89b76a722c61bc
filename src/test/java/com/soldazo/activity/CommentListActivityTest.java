/*
 * Drives the comment list screen in two modes. In insurance mode, started with type
 * commentInsuranceList, the test checks the rows and that opening a row passes the right extras to
 * the thread screen. A scene's comments, reached through the scene page's comment link, are
 * checked to show the empty text when there are none.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.view.View;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommentListActivityTest extends CommunityTest {

    @Test
    public void insuranceCommentsOpenTheirThread() {
        // as InsuranceDetailActivity starts it (its link waits for a comment count the insurance detail doesn't give)
        CommentListActivity a = start(CommentListActivity.class,
                new Intent().putExtra("id", "bx01").putExtra("type", "commentInsuranceList"));
        waitShown(a, "保费便宜，保障范围全");
        assertTrue(shown(a).contains("产品评论") && shown(a).contains("价格实惠"));
        // In insurance mode, the title bar's right-hand action is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_right_operate).getVisibility());
        // The screen opens the tapped row's comment c102 with flagStart true and flagName false.
        // This differs from how the all-comments fragment opens a thread.
        tapRow(a.findViewById(R.id.comment_list), 1);
        Intent detail = started(a, CommentDetailActivity.class);
        assertEquals("c102", detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("flagStart", false));
        assertFalse(detail.getBooleanExtra("flagName", true));
    }

    @Test
    public void sceneWithoutCommentsShowsTheEmptyText() {
        // Scene 3 has no comments. The list shows its empty text while the header still reads 场景评论
        // and offers 发表评论.
        CommentListActivity a = sceneComments("3");
        waitShown(a, "暂无评论内容");
        assertTrue(shown(a).contains("场景评论") && shown(a).contains("发表评论"));
    }
}
