/*
 * In the watchlist tab's insurance child, three watched products are listed, and a row tap opens
 * the detail. In edit mode the rows become ticks: deleting with none ticked is refused, and
 * deleting the first and third leaves only bx07.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.soldazo.fragment.InsuranceFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import fundservice.InsuranceApi;

import static org.junit.Assert.assertEquals;

public class InsuranceFragmentTest extends ListScreenTest {

	@Test
	public void showsTheWatchedProductsAndDeletesTheTickedOnes() {
		loginAs(PHONE);
		backend.api(InsuranceApi.class).watchlist("1").addAll(Arrays.asList("bx05", "bx07", "bx11"));
		InsuranceFragment tab = (InsuranceFragment) watchTab(R.id.rb_bx);
		ListView list = (ListView) tab.getView().findViewById(R.id.hot_list);
		// own() skips the list, so the fragment's delete button is found instead of a row view
		// with the same id.
		View delete = own(tab.getView(), R.id.iv_del);
		waitFor(() -> rows(list).size() == 3);
		assertEquals("华禾境外旅行险 旅游险 ¥45 7天 0-75周岁", rows(list).get(0));
		Activity host = tab.getActivity();
		row(list, 1).findViewById(R.id.ll_select).performClick();
		assertEquals(InsuranceDetailActivity.class.getName(), next(host).getComponent().getClassName());

		// Before edit mode ll_select opens the detail; after it, ll_select ticks the row.
		edit(tab);
		delete.performClick();
		assertEquals("请勾选要删除的平台", toast());
		row(list, 0).findViewById(R.id.ll_select).performClick();
		row(list, 2).findViewById(R.id.ll_select).performClick();
		delete.performClick();
		waitFor(() -> rows(list).size() == 1);
		assertEquals(Collections.singleton("bx07"), backend.api(InsuranceApi.class).watchlist("1"));
	}
}
