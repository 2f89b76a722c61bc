/*
 * Tests the everyone's-comments list of the hot tab through CommunityTest. The list shows the
 * backend's comments, and the 有用 control on a row sends a like and raises the count. Tapping a row
 * opens that comment's thread. With an expired login, loading the list sends the user to
 * LoginActivity.
 */
package com.soldazo.fragment;

import android.content.Intent;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CommunityTest;
import com.soldazo.activity.MainActivity;
import com.soldazo.activity.CommentDetailActivity;
import com.soldazo.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllCommentFragmentTest extends CommunityTest {

    @Test
    public void everyonesCommentsAreLikedAndOpenTheirThread() {
        loginAs(PHONE);
        MainActivity a = hot(true);
        waitShown(a, "工资到账先转一半进来");
        assertTrue(shown(a).contains("工资理财") && shown(a).contains("6有用"));

        tapText(row(a.findViewById(R.id.comment_list), 0), "有用");
        waitFor(() -> "提交成功!".equals(toast()));
        // The count goes from 6 to 7 once the like has been accepted.
        assertTrue(shown(a).contains("7有用"));

        tapRow(a.findViewById(R.id.comment_list), 0);
        Intent thread = started(a, CommentDetailActivity.class);
        // Row 0 is comment c118, and its thread opens with both flagStart and flagName set.
        assertEquals("c118", thread.getStringExtra("id"));
        assertTrue(thread.getBooleanExtra("flagStart", false) && thread.getBooleanExtra("flagName", false));
    }

    @Test
    public void expiredLoginOpensLogin() {
        loginAs(PHONE);
        expireLogin();
        MainActivity a = hot(true);
        // Waits for any started screen, then requires it to be LoginActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }
}
