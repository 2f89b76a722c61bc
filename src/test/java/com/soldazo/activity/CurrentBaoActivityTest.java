/*
 * Drives the current-product list. It checks paging, opening a row, sorting, the yield tab and the
 * per-row watchlist star, both for a visitor and once logged in. Rows can be money funds or other
 * products. Funds open the fund detail and go into the fund watchlist, while the others open the
 * product detail and go into the current watchlist, which the tests read through backend.api.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import fundservice.CurrentApi;
import fundservice.FundApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CurrentBaoActivityTest extends ListScreenTest {

	/**
	 * The first page holds 20 rows, so waiting for that count means the list has loaded.
	 */
	private CurrentBaoActivity loaded() {
		CurrentBaoActivity a = start(CurrentBaoActivity.class, null);
		waitFor(() -> rows(list(a, R.id.hot_list)).size() == 20);
		return a;
	}

	@Test
	public void listsPagesAndOpensAFundOrAProductDetail() {
		CurrentBaoActivity a = loaded();
		ListView list = list(a, R.id.hot_list);
		// Each row text joins name, issuer, seven-day yield and minimum amount. Row 0 is a fund
		// and row 2 is a product, and later steps rely on both.
		assertEquals("明川货币A 明川基金 2.45% ¥1起", rows(list).get(0));
		assertEquals("江南银行薪金宝 江南银行 2.31% ¥1起", rows(list).get(2));
		// Pulling with true loads another page, growing the list from 20 rows to 22.
		pull(a, R.id.hot_list, true);
		waitFor(() -> rows(list).size() == 22);

		// Row 0 opens the fund detail with code 000002. Row 2 opens the product detail with id
		// hq03.
		tapRow(list, 0);
		Intent fund = next(a);
		assertEquals(FundDetailActivity.class.getName(), fund.getComponent().getClassName());
		assertEquals("000002", fund.getStringExtra("fundCode"));
		tapRow(list, 2);
		Intent product = next(a);
		assertEquals(CurrentBaoDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("hq03", product.getStringExtra("id"));
		click(a, R.id.iv_right_view);
		assertEquals("currentSearch", next(a).getStringExtra("type"));
	}

	@Test
	public void sortMenuAndYieldTabReloadTheList() {
		CurrentBaoActivity a = loaded();
		ListView list = list(a, R.id.hot_list);
		// Choosing option 1 of the sort menu reloads the list with 稳盈零钱宝 first. The yield tab then
		// brings 明川货币A back to the top.
		pick(a, R.id.ll_sortColumn, 1);
		waitFor(() -> rows(list).get(0).startsWith("稳盈零钱宝"));
		click(a, R.id.ll_yeild);
		waitFor(() -> rows(list).get(0).startsWith("明川货币A"));
	}

	@Test
	public void theRowStarKeepsTheWatchlistOnceLoggedIn() {
		CurrentBaoActivity a = loaded();
		// A visitor's star starts the login screen instead of calling the backend.
		row(list(a, R.id.hot_list), 2).findViewById(R.id.start).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		loginAs(PHONE);
		row(list(a, R.id.hot_list), 2).findViewById(R.id.start).performClick();
		waitFor(() -> "添加自选成功".equals(toast()));
		// Once logged in, the first tap adds hq03 to user 1's current watchlist and the second tap
		// removes it, so the list ends empty.
		assertTrue(backend.api(CurrentApi.class).watchlist("1").contains("hq03"));
		row(list(a, R.id.hot_list), 2).findViewById(R.id.start).performClick();
		waitFor(() -> "删除自选成功".equals(toast()));
		assertTrue(backend.api(CurrentApi.class).watchlist("1").isEmpty());

		// Row 0 is a fund, so its star writes to the fund watchlist instead of the current one.
		row(list(a, R.id.hot_list), 0).findViewById(R.id.start).performClick();
		waitFor(() -> backend.api(FundApi.class).watchlist("1").contains("000002"));
		CurrentBaoActivity again = loaded();
		// A freshly loaded list marks watched rows with icon_reduce and the others with icon_add.
		// Row 0 is 000002, which was just added.
		assertEquals(R.drawable.icon_reduce, star(again, 0));
		assertEquals(R.drawable.icon_add, star(again, 1));
	}

	/** The drawable the row's watchlist star shows. */
	private static int star(CurrentBaoActivity a, int row) {
		ImageView star = (ImageView) row(list(a, R.id.hot_list), row).findViewById(R.id.start);
		// Robolectric records which resource a drawable was built from, which lets the star's icon
		// be compared by id.
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void anExpiredLoginOffersTheLoginScreen() {
		loginAs(PHONE);
		// With the backend's tokens cleared, loading the list offers the login screen, and
		// confirming it starts LoginActivity.
		backend.tokens.clear();
		CurrentBaoActivity a = start(CurrentBaoActivity.class, null);
		assertEquals(LoginActivity.class.getName(), confirmLogin(a).getComponent().getClassName());
	}
}
