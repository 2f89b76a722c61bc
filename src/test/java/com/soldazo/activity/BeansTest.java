/*
 * Checks the 财豆 screens against the backend's data for PHONE, which starts at a total of 490 and a
 * three-day sign-in streak. It covers daily sign-in on BeansActivity, the total and its links on
 * ScoreActivity, the ledger on BeansDetailActivity, and the route to login once the tokens are
 * cleared.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.List;

import fundservice.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 点财豆 sign-in, the 财豆 total with its links, the ledger and the rules page. */
public class BeansTest extends MsgTest {


	@Test
	public void signsInOnceADay() {
		loginAs(PHONE);
		BeansActivity a = start(BeansActivity.class, null);
		// A second screen is opened before signing in so that it still holds the state from before
		// the sign-in. Its own later attempt is refused by the backend as a repeat for the day.
		BeansActivity other = start(BeansActivity.class, null);
		waitFor(() -> "490".equals(text(a, R.id.totalCredit)) && "490".equals(text(other, R.id.totalCredit)));
		LocalDate today = LocalDate.now();
		assertEquals(String.format("%d年%02d月", today.getYear(), today.getMonthValue()), text(a, R.id.month));
		assertEquals("已连续签到3天", text(a, R.id.attendDays));
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// The calendar grid has one cell per day of the current month, so today's cell sits at
		// position dayOfMonth - 1; on the 15th, for example, that is position 14.
		assertEquals(today.lengthOfMonth(), grid.getAdapter().getCount());
		View todayCell = grid.getAdapter().getView(today.getDayOfMonth() - 1, null, grid);
		assertEquals(View.VISIBLE, todayCell.findViewById(R.id.iv_unsign).getVisibility());

		click(a, R.id.sign);
		waitFor(() -> "签到成功!".equals(toast()));
		// Signing in adds 10: 490 becomes 500 and the streak goes from 3 days to 4. The button is
		// then disabled, and today's unsigned mark turns invisible.
		waitFor(() -> "500".equals(text(a, R.id.totalCredit)));
		assertEquals("已连续签到4天", text(a, R.id.attendDays));
		assertFalse(a.findViewById(R.id.sign).isEnabled());
		todayCell = grid.getAdapter().getView(today.getDayOfMonth() - 1, null, grid);
		assertEquals(View.INVISIBLE, todayCell.findViewById(R.id.iv_unsign).getVisibility());

		click(other, R.id.sign);
		waitFor(() -> "您今天已经签到过了".equals(toast()));
		// The refused screen does not reload, so it keeps showing 490.
		assertEquals("490", text(other, R.id.totalCredit));
	}

	@Test
	public void scoreShowsTheTotalClearsItsDotAndLinksOn() {
		loginAs(PHONE);
		ScoreActivity s = start(ScoreActivity.class, null);
		waitFor(() -> "490".equals(text(s, R.id.totalCredit)));
		// Opening the score screen sets the account's credit_icon flag to N on the backend, which
		// is read here through StartApi.
		waitFor(() -> "N".equals(backend.api(StartApi.class).account(backend.userByPhone(PHONE)).get("credit_icon")));

		click(s, R.id.tv_share_detail);
		assertEquals(ShareActivity.class.getName(), next(s).getComponent().getClassName());
		click(s, R.id.tv_buy);
		assertEquals("第一次购买任意平台的理财产品,您将获得500积分奖励",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		click(s, R.id.iv_right_operate);
		ScoreRuleAcitity rule = open(next(s));
		assertEquals("财豆规则", text(rule, R.id.tv_top_title));

		click(s, R.id.detail);
		BeansDetailActivity d = open(next(s));
		waitFor(() -> "490".equals(text(d, R.id.totalCredit)));
		List<String> ledger = texts(d.findViewById(R.id.ll_add));
		assertTrue(ledger.containsAll(java.util.Arrays.asList("每日签到", "+10", "2024年06月", "兑换点财券", "-200",
				"2024-06-12 16:27", "2024年05月", "首次购买理财产品奖励", "+500")));
		// Groups run newest month first, and the 每日签到 entry comes before the 2024年06月 heading.
		assertTrue(ledger.indexOf("2024年06月") < ledger.indexOf("2024年05月"));
		assertTrue(ledger.indexOf("每日签到") < ledger.indexOf("2024年06月"));
	}

	@Test
	public void anExpiredLoginLeadsToLogin() {
		loginAs(PHONE);
		backend.tokens.clear();
		ScoreActivity s = start(ScoreActivity.class, null);
		confirmAlert("您的账号登录过期,请重新登录");
		awaitNext(s, LoginActivity.class);
	}
}
