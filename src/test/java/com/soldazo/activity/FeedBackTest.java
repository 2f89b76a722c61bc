/*
 * Drives the feedback screens: sending feedback with a photo, the my-feedback tab, the reply list
 * with its read marks, a feedback's detail, and the errors for an unknown feedback or an expired
 * login. Sending works without login, but the my-feedback tab and the reply list need one. Tabs
 * are switched by checking their radio buttons, which starts each tab's load.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 意见反馈: submitting feedback, my feedback, the reply list and a feedback's detail. */
public class FeedBackTest extends MsgTest {


	@Test
	public void submitsFeedbackWithAPhotoAndReadsItBack() {
		loginAs(PHONE);
		FeedBackActivity a = start(FeedBackActivity.class, null);
		// Sending with no content only shows a toast.
		click(a, R.id.iv_right_operate);
		assertEquals("请输入反馈内容", toast());
		((EditText) a.findViewById(R.id.et_content)).setText("申购记录希望能按基金筛选");
		// Hands the screen the result it handles for request code 3021: an 8x8 bitmap under the
		// data extra. After that, the iv_x view shows, and the photo is sent along with the text.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		a.onActivityResult(3021, Activity.RESULT_OK, photo);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_x).getVisibility());
		click(a, R.id.iv_right_operate);
		waitFor(() -> "提交成功，感谢您的反馈！".equals(toast()));
		// A successful send shows the thanks toast and closes the screen.
		assertTrue(a.isFinishing());

		FeedBackActivity again = start(FeedBackActivity.class, null);
		((RadioButton) again.findViewById(R.id.rb_myfeedbak)).setChecked(true);
		ListView list = list(again, R.id.lv_list);
		// The new feedback joins the user's three earlier ones, making 4 rows. The newest is first
		// and still marked 未回复, while row 2 is 已回复.
		waitFor(() -> rows(list).size() == 4);
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("申购记录希望能按基金筛选 "));
		assertTrue(rows(list).get(0).endsWith("未回复"));
		assertTrue(rows(list).get(2).endsWith("已回复"));
		tapRow(list, 0);
		// Opening it shows its text and, because a photo was sent, the image view. The reply field
		// holds the default reply text.
		FeedBackDetailActivity d = open(awaitNext(again, FeedBackDetailActivity.class));
		waitFor(() -> text(d, R.id.tv_feedbackContent).equals("申购记录希望能按基金筛选"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgUrl).getVisibility());
		assertEquals("不要着急噢，示例应用马上答复您。您可以稍后查看！", text(d, R.id.tv_replyContent));
	}

	@Test
	public void withoutLoginFeedbackIsSentButMineAndRepliesNeedLogin() {
		FeedBackActivity a = start(FeedBackActivity.class, null);
		// For a visitor, the reply-list link starts the login screen.
		click(a, R.id.iv_right_view);
		awaitNext(a, LoginActivity.class);
		((RadioButton) a.findViewById(R.id.rb_myfeedbak)).setChecked(true);
		// The my-feedback tab, loaded without login, shows the expired-login alert. Confirming it
		// starts the login screen.
		confirmAlert("您的登录已过期,请重新登录!");
		awaitNext(a, LoginActivity.class);
		((RadioButton) a.findViewById(R.id.rb_feedback)).setChecked(true);
		((EditText) a.findViewById(R.id.et_content)).setText("没有登录也能反馈");
		// The feedback tab still sends without login.
		click(a, R.id.iv_right_operate);
		waitFor(() -> "提交成功，感谢您的反馈！".equals(toast()));
	}

	@Test
	public void replyListOpensADetailAndMarksAllRead() {
		loginAs(PHONE);
		FeedBackActivity menu = start(FeedBackActivity.class, null);
		click(menu, R.id.iv_right_view);
		FeedBackListActivity a = open(awaitNext(menu, FeedBackListActivity.class));
		ListView list = list(a, R.id.msg_list);
		waitFor(() -> rows(list).size() == 2);
		assertEquals("基金详情页的业绩走势图能否增加近三年的区间？ 2024-06-16 20:14 已回复", rows(list).get(0));
		// An unread row's background is not a ColorDrawable, while a read row's is. That is how
		// the test tells the two apart.
		assertFalse(rowViews(list).get(0).getBackground() instanceof ColorDrawable);
		assertTrue(rowViews(list).get(1).getBackground() instanceof ColorDrawable);

		tapRow(list, 0);
		Intent i = awaitNext(a, FeedBackDetailActivity.class);
		// A row opens the detail screen by its feedback id, here fb1.
		assertEquals("fb1", i.getStringExtra("id"));
		FeedBackDetailActivity d = open(i);
		waitFor(() -> text(d, R.id.tv_replyContent).equals("感谢建议，近三年区间将在下个版本上线。"));
		assertEquals("2024-06-17 10:02", text(d, R.id.tv_replyTime));
		assertEquals("2024-06-16 20:14", text(d, R.id.tv_feedbackTime));
		// This feedback has no photo, so the image view is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.imgUrl).getVisibility());

		click(a, R.id.iv_right_view);
		// Marking all read recolours the first row at once. A freshly loaded list shows it read
		// too, so the backend kept the change.
		tapInDialog("全部标记为已读");
		waitFor(() -> rowViews(list).get(0).getBackground() instanceof ColorDrawable);
		FeedBackListActivity again = start(FeedBackListActivity.class, null);
		ListView list2 = list(again, R.id.msg_list);
		waitFor(() -> rows(list2).size() == 2);
		assertTrue(rowViews(list2).get(0).getBackground() instanceof ColorDrawable);
	}

	@Test
	public void errorsOfTheFeedbackScreens() {
		loginAs(PHONE);
		start(FeedBackDetailActivity.class, new Intent().putExtra("id", "fb99"));
		// An unknown id is reported in an alert, not a toast.
		confirmAlert("该反馈不存在");

		// Changes the token on the stored user object in place, so the next request carries a
		// stale token. The reply list then shows the expired alert and leads to login.
		App.getInstance().getUserInfo().token = "expired";
		FeedBackListActivity a = start(FeedBackListActivity.class, null);
		confirmAlert("您的登录已过期,请重新登录!");
		awaitNext(a, LoginActivity.class);
	}
}
