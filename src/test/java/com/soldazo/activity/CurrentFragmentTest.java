/*
 * Drives the current-product tab of the watchlist. Two products are starred on the product list,
 * so the tab has rows, and the test checks the tab shows them, opens a row's detail, and deletes
 * ticked rows in edit mode. The tab reads the same backend watchlist of user 1 that the star
 * writes.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.soldazo.fragment.CurrentFragment;

import org.junit.Test;

import fundservice.CurrentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CurrentFragmentTest extends ListScreenTest {

	@Test
	public void showsWhatTheStarAddedAndDeletesTheTickedOnes() {
		loginAs(PHONE);
		CurrentBaoActivity products = start(CurrentBaoActivity.class, null);
		waitFor(() -> rows(list(products, R.id.hot_list)).size() == 20);
		// Rows 2 and 5 of the product list are hq03 and hq06. Waiting for a size of 2 makes sure
		// both additions reached the backend before the tab loads.
		row(list(products, R.id.hot_list), 2).findViewById(R.id.start).performClick();
		waitFor(() -> "添加自选成功".equals(toast()));
		row(list(products, R.id.hot_list), 5).findViewById(R.id.start).performClick();
		waitFor(() -> backend.api(CurrentApi.class).watchlist("1").size() == 2);

		CurrentFragment tab = (CurrentFragment) watchTab(R.id.rb_current);
		ListView list = (ListView) tab.getView().findViewById(R.id.hot_list);
		View delete = own(tab.getView(), R.id.iv_del);
		waitFor(() -> rows(list).size() == 2);
		// In this tab each row shows 七日年化 where the product list shows the minimum amount.
		assertEquals("[江南银行薪金宝 江南银行 2.31% 七日年化, 海川银行零钱通 海川银行 2.20% 七日年化]", rows(list).toString());
		Activity host = tab.getActivity();
		// Outside edit mode, tapping ll_select opens the product's detail, here hq06.
		row(list, 1).findViewById(R.id.ll_select).performClick();
		assertEquals("hq06", next(host).getStringExtra("id"));

		// In edit mode, pressing delete with nothing ticked only shows a toast. After both rows
		// are ticked, the delete empties the watchlist and the list is hidden.
		edit(tab);
		delete.performClick();
		assertEquals("请勾选要删除的活期", toast());
		row(list, 0).findViewById(R.id.ll_select).performClick();
		row(list, 1).findViewById(R.id.ll_select).performClick();
		delete.performClick();
		waitFor(() -> list.getVisibility() == View.GONE);
		assertTrue(backend.api(CurrentApi.class).watchlist("1").isEmpty());
	}
}
