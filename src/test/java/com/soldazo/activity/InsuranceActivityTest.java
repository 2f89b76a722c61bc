/*
 * Exercises the insurance product list. It covers paging by pull-up, the type and sort popup
 * menus, and the row star that toggles the watchlist once logged in. A token dropped on the
 * backend makes the screen ask to log in. loaded() waits for the first page of 20 rows, which
 * every test starts from.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import java.util.Arrays;

import fundservice.InsuranceApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InsuranceActivityTest extends ListScreenTest {

	private InsuranceActivity loaded() {
		InsuranceActivity a = start(InsuranceActivity.class, null);
		waitFor(() -> rows(list(a, R.id.hot_list)).size() == 20);
		return a;
	}

	@Test
	public void listsInsurancePagesAndOpensADetail() {
		InsuranceActivity a = loaded();
		ListView list = list(a, R.id.hot_list);
		assertEquals("安远综合意外险 意外险 ¥98 1年 18-60周岁", rows(list).get(0));
		assertEquals("长青少儿教育金 寿险 暂无报价 至22周岁 0-10周岁", rows(list).get(12));
		// The first pull-up adds a second page of 2 rows. The next pull-up finds nothing, shows
		// 无更多产品 and leaves the count at 22.
		pull(a, R.id.hot_list, true);
		waitFor(() -> rows(list).size() == 22);
		pull(a, R.id.hot_list, true);
		waitFor(() -> "无更多产品".equals(toast()));
		assertEquals(22, rows(list).size());

		// Row 21 is the last of the 22, and its detail intent carries id bx22.
		tapRow(list, 21);
		Intent detail = next(a);
		assertEquals(InsuranceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("bx22", detail.getStringExtra("id"));
		click(a, R.id.iv_right_view);
		Intent search = next(a);
		assertEquals(CurrentSearchActivity.class.getName(), search.getComponent().getClassName());
		// Search reuses CurrentSearchActivity, told apart by the type extra insuranceSearch.
		assertEquals("insuranceSearch", search.getStringExtra("type"));
	}

	@Test
	public void typeAndSortMenusReloadTheList() {
		InsuranceActivity a = loaded();
		ListView list = list(a, R.id.hot_list);
		// Type entry 2 sets the button to 健康险 and leaves 6 rows, each carrying that label.
		pick(a, R.id.ll_type, 2);
		waitFor(() -> rows(list).size() == 6);
		assertEquals("健康险", ((TextView) a.findViewById(R.id.btn_yeild)).getText().toString());
		for (String row : rows(list)) assertTrue(row, row.contains("健康险"));

		pick(a, R.id.ll_sortColumn, 1);
		waitFor(() -> rows(list).get(0).startsWith("众泰百万医疗险"));
		assertEquals("推荐人数", ((TextView) a.findViewById(R.id.btn_sortColumn)).getText().toString());
	}

	@Test
	public void theRowStarAddsToTheWatchlistOnceLoggedIn() {
		InsuranceActivity a = loaded();
		// A visitor's star opens login. Once logged in, the first star tap adds bx01 to user 1's
		// list and the second tap removes it.
		row(list(a, R.id.hot_list), 0).findViewById(R.id.start).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		loginAs(PHONE);
		row(list(a, R.id.hot_list), 0).findViewById(R.id.start).performClick();
		waitFor(() -> "添加自选成功".equals(toast()));
		assertEquals(Arrays.asList("bx01"), Arrays.asList(backend.api(InsuranceApi.class).watchlist("1").toArray()));
		row(list(a, R.id.hot_list), 0).findViewById(R.id.start).performClick();
		waitFor(() -> "删除自选成功".equals(toast()));
		assertTrue(backend.api(InsuranceApi.class).watchlist("1").isEmpty());
	}

	@Test
	public void anExpiredLoginOffersTheLoginScreen() {
		loginAs(PHONE);
		// Clearing backend.tokens leaves the stored login without a valid token, so loading the
		// list ends at the not-logged-in question.
		backend.tokens.clear();
		InsuranceActivity a = start(InsuranceActivity.class, null);
		assertEquals(LoginActivity.class.getName(), confirmLogin(a).getComponent().getClassName());
	}
}
