/*
 * Exercises the 彩金 gift-asset screens against the backend reached through TradeTest, using the
 * list and dialog helpers from MsgTest. caijin() starts CaijinActivity and waits for its two
 * gifts: GA001, still to be bought, and GA002, with 12.36 of yield. Withdrawing checks in turn for
 * a fund account, a bound card and withdrawable yield, and each refusal shows an alert that the
 * test confirms. The detail screen is fed a GiftAssetBean directly through its intent.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.GiftAssetBean;

import org.junit.Test;

import java.util.List;

import static com.soldazo.activity.MsgTest.awaitNext;
import static com.soldazo.activity.MsgTest.confirmAlert;
import static com.soldazo.activity.MsgTest.list;
import static com.soldazo.activity.MsgTest.rowViews;
import static com.soldazo.activity.MsgTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 彩金活动: the gift assets, their activity page, withdrawing a gift's yield; one gift's detail. */
public class CaijinTest extends TradeTest {

	private CaijinActivity caijin() {
		CaijinActivity a = start(CaijinActivity.class, null);
		ListView list = list(a, R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		return a;
	}

	private static View row(CaijinActivity a, int k) {
		return rowViews(list(a, R.id.list)).get(k);
	}

	@Test
	public void listsTheGiftsOpensTheActivityPageAndWithdrawsTheYield() {
		openWithCard("00001");
		CaijinActivity a = caijin();
		// A second screen loaded before the withdrawal keeps its old rows, so a later tap on it
		// gets the backend's answer that nothing is left to withdraw.
		CaijinActivity stale = caijin();
		List<String> rows = rows(list(a, R.id.list));
		assertEquals("新用户彩金 购买有效期:2099-12-31 去购买", rows.get(0));
		assertEquals("邀请好友彩金 青禾纯债债券 000008 彩金(元)： 1888.00 收益(元)： 12.36 彩金活动收益已结束,可在2099-12-31前提现 提现",
				rows.get(1));

		row(a, 0).findViewById(R.id.btn_sale).performClick();
		Intent page = awaitNext(a, ActiveWebViewActivity.class);
		// The buy button opens the activity page with type=1 and the gift's id.
		assertEquals(backend.url() + "/fundService/activity/sale?type=1&giftAssetId=GA001", page.getStringExtra("pageUrl"));
		ActiveWebViewActivity w = start(ActiveWebViewActivity.class, page);
		assertEquals("彩金活动", ((TextView) w.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(page.getStringExtra("pageUrl"), shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());

		row(a, 1).findViewById(R.id.btn_Withdraw).performClick();
		confirmAlert("收益预计在2个交易日后打入您的点财宝账户，请注意查收");
		assertEquals("1", App.getInstance().getCacheData().get("typeFlag"));
		// The list reloads after the withdrawal, and the second row still ends with the yield of
		// 12.36.
		waitFor(() -> rows(list(a, R.id.list)).get(1).endsWith("12.36"));
		row(stale, 1).findViewById(R.id.btn_Withdraw).performClick();
		confirmAlert("暂无可提现的彩金收益");
	}

	@Test
	public void withdrawingAsksForTheFundAccountThenTheCard() {
		CaijinActivity a = caijin();
		row(a, 1).findViewById(R.id.btn_Withdraw).performClick();
		// With no account yet, the first prompt offers to open one and leads to BindIdCardActivity
		// for channel 00001; typeFlag 1 is cached here too.
		confirmAlert("您的账户还未开通,是否立即开户?");
		assertEquals("00001", awaitNext(a, BindIdCardActivity.class).getStringExtra("channelCode"));
		assertEquals("1", App.getInstance().getCacheData().get("typeFlag"));

		accounts().openAccount(user(), "00001", NAME, ID, PWD);
		CaijinActivity b = caijin();
		row(b, 1).findViewById(R.id.btn_Withdraw).performClick();
		// With an account but no card, the next prompt leads to card binding instead.
		confirmAlert("您的账户还未绑定银行卡,是否立即绑定?");
		assertEquals("00001", awaitNext(b, BindCardActivity.class).getStringExtra("channelCode"));

		backend.tokens.clear();
		start(CaijinActivity.class, null);
		confirmAlert("登录已过期，请重新登录");
	}

	@Test
	public void theDetailOfAGiftWithdrawsItsYield() {
		GiftAssetBean gift = new GiftAssetBean();
		gift.id = "GA002";
		gift.status = "3";
		gift.fundCode = "000008";
		gift.fundName = "青禾纯债债券";
		gift.assetAmt = "1888.00";
		gift.totalYiledAmt = "12.36";
		gift.settleDate = "2016-05-03";
		gift.endWithdrawDate = "2099-12-31";
		CaijinDetailActivity d = start(CaijinDetailActivity.class, new Intent().putExtra("giftAssetBean", gift));
		List<String> shown = MsgTest.texts(d.getWindow().getDecorView());
		assertTrue(shown.containsAll(java.util.Arrays.asList("持仓详情", "青禾纯债债券", "000008", "1888.00", "0.00份持有",
				"2016-05-03", "12.36", "活动收益已结算完成，提现有效期:2099-12-31", "提现")));
		d.findViewById(R.id.ll_detail).performClick();
		assertEquals("000008", awaitNext(d, FundDetailActivity.class).getStringExtra("fundCode"));

		// With the id switched to GA001, whose yield cannot be withdrawn, a screen built from the
		// same bean gets the nothing-to-withdraw alert. The id is set back to GA002 before again
		// is started.
		gift.id = "GA001";
		CaijinDetailActivity settling = start(CaijinDetailActivity.class, new Intent().putExtra("giftAssetBean", gift));
		settling.findViewById(R.id.btn_tixian).performClick();
		confirmAlert("暂无可提现的彩金收益");
		gift.id = "GA002";

		CaijinDetailActivity again = start(CaijinDetailActivity.class, new Intent().putExtra("giftAssetBean", gift));
		// d withdraws first and finishes. again was opened before that withdrawal, and its own try
		// then finds no yield left.
		d.findViewById(R.id.btn_tixian).performClick();
		waitFor(() -> "提现成功".equals(toast()));
		assertTrue(d.isFinishing());
		again.findViewById(R.id.btn_tixian).performClick();
		confirmAlert("暂无可提现的彩金收益");
	}
}
