/*
 * Tests CommentFragment as UserOptActivity hosts it for a P2P project's comments. A tapped comment
 * opens its thread in CommentDetailActivity with the comment's id. With an expired login, the list
 * sends the user to LoginActivity.
 */
package com.soldazo.fragment;

import android.content.Intent;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CommentDetailActivity;
import com.soldazo.activity.CommunityTest;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.UserOptActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentFragmentTest extends CommunityTest {

    /** The product comments of a P2P project, as P2PDetailActivity opens them. */
    private static UserOptActivity project(String id) {
        // id is the project, type selects the P2P comment list and shareListUrl the project share
        // list.
        return start(UserOptActivity.class, new Intent().putExtra("id", id)
                .putExtra("type", "commentPtpList").putExtra("shareListUrl", "projectShareList"));
    }

    @Test
    public void commentOpensItsThread() {
        loginAs(PHONE);
        UserOptActivity a = project("pj101");
        waitShown(a, "第二次投这个系列了");
        // Row 1 is c104, so the thread opened belongs to the tapped row and not to the first one.
        tapRow(a.findViewById(R.id.comment_list), 1);
        assertEquals("c104", started(a, CommentDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void expiredLoginOpensLogin() {
        loginAs(PHONE);
        expireLogin();
        UserOptActivity a = project("pj101");
        // Waits for any started screen, then requires it to be LoginActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }
}
