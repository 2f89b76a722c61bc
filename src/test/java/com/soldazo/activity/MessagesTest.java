/*
 * Robolectric tests of the message screens: the paged system message list, its mark-all-read
 * action, the detail screen and a message opened from a push notification. Rows are checked by
 * their joined texts and by the drawable their status icon was built from. After reading, an icon
 * moves from its m_ resource to the mm_ one with the same number, and that change is kept on the
 * backend. Each test logs in first, except the notification test. Errors are checked through
 * alerts and the login screen they lead to.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.MessageBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 消息: the message list, a message's detail and a pushed message opened from its notification. */
public class MessagesTest extends MsgTest {

	/**
	 * Robolectric's drawable shadow gives the resource id the drawable was created from, so a
	 * row's read state can be compared as an R.drawable constant.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listPagesOpensAMessageAndMarksItRead() {
		loginAs(PHONE);
		SystemMessageActivity a = start(SystemMessageActivity.class, null);
		ListView list = list(a, R.id.msg_list);
		waitFor(() -> rows(list).size() == 10);
		// A row's texts are joined by spaces: title, time, then body.
		assertEquals("欢迎使用理财客户端 2024-06-20 09:12 您的账户已开通，完成风险测评后即可购买基金。", rows(list).get(0));
		assertEquals(R.drawable.m_tag01, icon(rowViews(list).get(0)));
		assertEquals(R.drawable.mm_tag04, icon(rowViews(list).get(3)));
		assertTrue(rows(list).get(3).endsWith("产品公告"));
		// The first page holds 10 messages. One pull-up adds the last 2, making 12. A further pull
		// finds nothing and only shows a toast.
		pullUp(a, R.id.msg_list);
		waitFor(() -> rows(list).size() == 12);
		pullUp(a, R.id.msg_list);
		waitFor(() -> "没有更多消息".equals(toast()));

		tapRow(list, 0);
		Intent i = awaitNext(a, MessageDetailActivity.class);
		// The detail screen gets the whole bean under the "messgeBean" key. Row 0 is message m01.
		assertEquals("m01", ((MessageBean) i.getSerializableExtra("messgeBean")).messageId);
		MessageDetailActivity d = open(i);
		// This message's detail is web content: the web view shows and the plain-text block
		// sv_send stays gone.
		waitFor(() -> d.findViewById(R.id.mWebView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.sv_send).getVisibility());
		assertEquals("系统消息    2024-06-20 09:12", ((TextView) d.findViewById(R.id.tv_createdDate)).getText().toString());
		// Handing RESULT_OK back to the list for the detail intent turns row 0's icon from m_tag01
		// into mm_tag01.
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		assertEquals(R.drawable.mm_tag01, icon(rowViews(list).get(0)));

		// A fresh list loads row 0 already read, so the read state came from the server. Row 1,
		// never opened, still has its unread icon.
		SystemMessageActivity again = start(SystemMessageActivity.class, null);
		ListView list2 = list(again, R.id.msg_list);
		waitFor(() -> rows(list2).size() == 10);
		assertEquals(R.drawable.mm_tag01, icon(rowViews(list2).get(0)));
		assertEquals(R.drawable.m_tag03, icon(rowViews(list2).get(1)));
	}

	@Test
	public void marksAllReadAndShowsPlainText() {
		loginAs(PHONE);
		SystemMessageActivity a = start(SystemMessageActivity.class, null);
		ListView list = list(a, R.id.msg_list);
		waitFor(() -> rows(list).size() == 10);
		// The right header icon opens a dialog whose 全部标记为已读 button marks every row read. Rows 1
		// and 2 then switch to mm_tag03 and mm_tag02.
		click(a, R.id.iv_right_view);
		tapInDialog("全部标记为已读");
		waitFor(() -> icon(rowViews(list).get(1)) == R.drawable.mm_tag03);
		assertEquals(R.drawable.mm_tag02, icon(rowViews(list).get(2)));

		// Row 1 is a plain-text message. Its body fills messageDetail inside sv_send, and the web
		// view is hidden.
		tapRow(list, 1);
		MessageDetailActivity d = open(awaitNext(a, MessageDetailActivity.class));
		TextView body = (TextView) d.findViewById(R.id.messageDetail);
		waitFor(() -> body.getText().toString().contains("已确认份额1000.00份"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.sv_send).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.mWebView).getVisibility());
	}

	@Test
	public void errorsOfTheMessageScreens() {
		loginAs(PHONE);
		MessageBean gone = new MessageBean();
		gone.messageId = "m99";
		// m99 is unknown to the backend, so the detail screen shows a 该消息不存在 alert.
		start(MessageDetailActivity.class, new Intent().putExtra("messgeBean", gone));
		confirmAlert("该消息不存在");

		// Overwriting the stored token makes the list's request fail. After the alert is
		// confirmed, the screen moves on to login.
		App.getInstance().getUserInfo().token = "expired";
		SystemMessageActivity a = start(SystemMessageActivity.class, null);
		confirmAlert("您的登录已过期,请重新登录!");
		awaitNext(a, LoginActivity.class);
	}

	@Test
	public void openedNotificationShowsThePushedMessage() {
		Application app = RuntimeEnvironment.getApplication();
		// The notification payload is JSON holding only the message id and send time. The screen
		// fetches the title and body itself, while the time comes straight from sendTime.
		JPushInterface.openNotification(app, "{\"msgId\":\"m02\",\"sendTime\":\"2024-06-19 15:30\"}");
		idleFor(10);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), i.getComponent().getClassName());
		SendMessageActivity s = open(i);
		TextView title = (TextView) s.findViewById(R.id.tv_title);
		waitFor(() -> "申购确认".contentEquals(title.getText()));
		assertEquals("2024-06-19 15:30", ((TextView) s.findViewById(R.id.tv_time)).getText().toString());
		assertTrue(((TextView) s.findViewById(R.id.tv_content)).getText().toString().contains("明川货币A（000002）"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.sv_send).getVisibility());
		// The right header button goes to the main screen and finishes this one.
		click(s, R.id.iv_right_operate);
		awaitNext(s, MainActivity.class);
		assertTrue(s.isFinishing());

		// m03 is a web message. Its web view loads an image path on the fake backend, and the text
		// block stays hidden.
		JPushInterface.openNotification(app, "{\"msgId\":\"m03\",\"sendTime\":\"2024-06-18 10:00\"}");
		idleFor(10);
		SendMessageActivity web = open(shadowOf(app).getNextStartedActivity());
		waitFor(() -> web.findViewById(R.id.mWebView).getVisibility() == View.VISIBLE);
		assertEquals(backend.url() + "/fundService/img/msg_activity.png",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
		assertFalse(web.findViewById(R.id.sv_send).getVisibility() == View.VISIBLE);
	}
}
