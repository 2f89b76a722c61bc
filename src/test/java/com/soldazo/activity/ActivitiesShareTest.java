/*
 * Drives the activity-centre list and the invitation screen against the test backend that MsgTest
 * supplies, asserting on list rows, started intents and the requests handed to the WeChat API.
 * Both tests log in first. Each test ends by clearing the backend's tokens and checking that a
 * newly started screen shows the expired-login alert and then moves on to LoginActivity.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 活动中心 and the invitation (分享) screen. */
public class ActivitiesShareTest extends MsgTest {

	@Test
	public void listsTheActivitiesAndOpensTheirPages() {
		loginAs(PHONE);
		ActiveActivity a = start(ActiveActivity.class, null);
		ListView list = list(a, R.id.active_list);
		// The list fills asynchronously, so the test polls until all three rows have arrived
		// before it reads them.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("新用户首投送彩金 2024.06.01 - 2099.12.31", rows(list).get(0));
		tapRow(list, 1);
		Intent page = next(a);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.url() + "/fundService/activity/ACT02.html", page.getStringExtra("pageUrl"));
		assertEquals("ACT02", page.getStringExtra("activityCode"));
		assertEquals("活动中心", page.getStringExtra("title"));
		// The third row starts no activity, and the null asserted here is what tells it apart from
		// the second row, which opens a page.
		tapRow(list, 2);
		assertNull(shadowOf(a).getNextStartedActivity());

		backend.tokens.clear();
		ActiveActivity b = start(ActiveActivity.class, null);
		confirmAlert("您的账号登录过期,请重新登录");
		awaitNext(b, LoginActivity.class);
	}

	@Test
	public void showsTheInvitationCodeAndSharesToWeChat() throws Exception {
		loginAs(PHONE);
		ShareActivity s = start(ShareActivity.class, null);
		TextView code = (TextView) s.findViewById(R.id.invitationCode);
		waitFor(() -> "LDC10001".equals(code.getText().toString()));
		List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
		// The private api field is swapped through reflection for a proxy. The proxy appends every
		// sendReq request to sent and returns the result of add; any other method returns false.
		// No request reaches the real WeChat API.
		Field api = ShareActivity.class.getDeclaredField("api");
		api.setAccessible(true);
		api.set(s, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
				(proxy, m, args) -> m.getName().equals("sendReq") && sent.add((SendMessageToWX.Req) args[0])));

		// The send-message click produces the chat-session request and the share click produces
		// the timeline request, so sent.get(0) and sent.get(1) follow this click order.
		click(s, R.id.btn_sendMessage);
		click(s, R.id.btn_share);
		String text = "我在用理财客户端理财，注册时填写我的邀请码LDC10001，首次投资可得500财豆";
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
		assertEquals("来点财", sent.get(0).message.title);
		assertEquals(text, sent.get(0).message.description);
		assertEquals("http://www.app.example/home/market/downLoad.html?invitationCode=LDC10001",
				((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
		// The timeline request carries the share text as its title, where the session request
		// carries it as its description.
		assertEquals(text, sent.get(1).message.title);

		click(s, R.id.tv_more);
		Intent more = next(s);
		assertEquals(WebViewActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("http://203.0.113.10/read.php?tid=5", more.getStringExtra("pageUrl"));
		assertEquals("更多详情", more.getStringExtra("title"));

		backend.tokens.clear();
		ShareActivity t = start(ShareActivity.class, null);
		confirmAlert("您的账号登录过期,请重新登录");
		awaitNext(t, LoginActivity.class);
	}
}
