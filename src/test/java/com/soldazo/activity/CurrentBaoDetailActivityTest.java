/*
 * Drives the current product's detail screen. The tests check its fields, the like count, the
 * watchlist star and the screens its links start. They also cover a money fund handing over to its
 * fund detail, a visitor being sent to login, and an unknown product. A screen counts as loaded
 * only when both the detail and the like state have been answered.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import fundservice.CurrentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CurrentBaoDetailActivityTest extends ListScreenTest {

	/** The detail of a (non-fund) row of the current-product list, opened from it, loaded. */
	private CurrentBaoDetailActivity fromList(int row) {
		// Opens the product list and waits for its first page of 20 rows. Tapping a row there
		// produces the detail intent exactly as the app builds it.
		CurrentBaoActivity list = start(CurrentBaoActivity.class, null);
		waitFor(() -> rows(list(list, R.id.hot_list)).size() == 20);
		tapRow(list(list, R.id.hot_list), row);
		return loaded(next(list));
	}

	private static CurrentBaoDetailActivity loaded(Intent i) {
		CurrentBaoDetailActivity a = start(CurrentBaoDetailActivity.class, i);
		// Waiting on the product name alone would leave the like-state request racing the
		// assertions.
		waitFor(() -> text(a, R.id.productName).length() > 0 && a.flag != null); // detail and like state answered
		return a;
	}


	/**
	 * Clicks the view and returns the class name of the screen that click started.
	 */
	private static String started(Activity a, int click) {
		click(a, click);
		return next(a).getComponent().getClassName();
	}

	@Test
	public void showsTheProductAndKeepsLikeAndWatchlist() {
		loginAs(PHONE);
		// Row 14 of the list is product hq15, as the later watchlist check confirms.
		CurrentBaoDetailActivity a = fromList(14);
		assertEquals("稳盈零钱宝", text(a, R.id.productName));
		assertEquals("3.05%", text(a, R.id.sevenDayYield));
		assertEquals("0.8356", text(a, R.id.netYield));
		assertEquals("稳盈信息科技有限公司", text(a, R.id.issuingAgency));
		assertEquals("实时到账", text(a, R.id.withdrawSpeedDesc));
		assertEquals("¥1", text(a, R.id.minInvestAmt));
		assertEquals("最近更新:2024-06-28", text(a, R.id.lastUpdatedDate));
		assertEquals("晒单(0)", text(a, R.id.orderShareCount));
		assertEquals("112人推荐", text(a, R.id.highOpinionCount));

		// The like raises 112人推荐 to 113人推荐. A second detail screen opened from the list still
		// shows 113, so the backend kept it.
		click(a, R.id.tv_face);
		waitFor(() -> "113人推荐".equals(text(a, R.id.highOpinionCount)));
		click(a, R.id.start);
		waitFor(() -> "添加自选成功".equals(toast()));
		assertTrue(backend.api(CurrentApi.class).watchlist("1").contains("hq15"));
		CurrentBaoDetailActivity again = fromList(14);
		assertEquals("113人推荐", text(again, R.id.highOpinionCount));
		// The star on the second screen removes hq15, which the first screen added, so the
		// watchlist is empty again.
		click(again, R.id.start);
		waitFor(() -> "删除自选成功".equals(toast()));
		assertTrue(backend.api(CurrentApi.class).watchlist("1").isEmpty());

		// For a non-fund product, invest opens a web page whose address is built from the
		// backend's url.
		click(a, R.id.btn_invest);
		Intent page = next(a);
		assertEquals(FinanceWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.url() + "/fundService/img/current_page.png", page.getStringExtra("pageUrl"));
		click(a, R.id.platformLogoUrl);
		assertEquals("p1", next(a).getStringExtra("platformId"));
		assertEquals(CommentActivity.class.getName(), started(a, R.id.tv_comment));
		click(a, R.id.tv_order);
		Intent order = next(a);
		assertEquals(ShareOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("hq15", order.getStringExtra("productId"));
		// With no comments, the comment row shows 暂无内容 instead of opening the list.
		click(a, R.id.ll_comment);
		assertEquals("暂无内容", toast());
	}

	@Test
	public void aMoneyFundOpensItsFundDetail() {
		// Product hq01 is a money fund, so invest opens the fund detail for 000002 instead of a
		// web page.
		CurrentBaoDetailActivity a = loaded(new Intent().putExtra("id", "hq01"));
		click(a, R.id.btn_invest);
		Intent fund = next(a);
		assertEquals(FundDetailActivity.class.getName(), fund.getComponent().getClassName());
		assertEquals("000002", fund.getStringExtra("fundCode"));
	}

	@Test
	public void aVisitorIsSentToLoginAndAnUnknownProductIsTold() {
		CurrentBaoDetailActivity a = fromList(2);
		assertEquals(LoginActivity.class.getName(), started(a, R.id.start));
		click(a, R.id.tv_face);
		// Without login the like starts the login screen only after a response, so the test waits
		// for the start.
		assertEquals(LoginActivity.class.getName(), awaitNext(a).getComponent().getClassName());

		// Unknown product hq99 shows the code 4001. Neither invest nor the comment row starts a
		// screen afterwards.
		CurrentBaoDetailActivity none = start(CurrentBaoDetailActivity.class, new Intent().putExtra("id", "hq99"));
		waitFor(() -> "4001".equals(toast()));
		click(none, R.id.btn_invest);
		click(none, R.id.ll_comment);
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}
