/*
 * Tests the insurance filter round trip. InsuranceActivity starts BxSearchActivity for a result
 * with request code 2. The chosen company and user type come back as extras, and the list reloads
 * with only the matching products. filterOf and returnTo carry out that hand-off by hand, because
 * Robolectric does not deliver activity results on its own.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BxSearchActivityTest extends ListScreenTest {

	/** The filter screen opened from the 筛选 button of the insurance list, loaded. */
	private BxSearchActivity filterOf(InsuranceActivity list) {
		click(list, R.id.btn_select);
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(2, asked.requestCode);
		BxSearchActivity a = start(BxSearchActivity.class, asked.intent);
		// Both option lists load asynchronously, and the filter is ready once each shows four
		// entries.
		waitFor(() -> rows(list(a, R.id.company_list)).size() == 4 && rows(list(a, R.id.lv_usertypes)).size() == 4);
		return a;
	}

	/** Hands the filter's result back to the list as the system would. */
	private static void returnTo(InsuranceActivity list, BxSearchActivity filter) {
		// Result code 1, together with the screen finishing, marks a filter that closed with a
		// choice.
		assertEquals(1, shadowOf(filter).getResultCode());
		assertEquals(true, filter.isFinishing());
		Intent asked = new Intent(list, BxSearchActivity.class);
		shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}


	@Test
	public void picksACompanyAndAUserTypeAndTheListShowsTheirProducts() {
		InsuranceActivity list = start(InsuranceActivity.class, null);
		waitFor(() -> rows(list(list, R.id.hot_list)).size() == 20);
		BxSearchActivity a = filterOf(list);
		assertEquals("[安远人寿, 华禾财险, 众泰健康, 长青保险]", rows(list(a, R.id.company_list)).toString());
		click(a, R.id.rl_comppany);
		assertEquals(View.VISIBLE, a.findViewById(R.id.company_list).getVisibility());
		ListView companies = list(a, R.id.company_list);
		// Position 2 picks the third company, 众泰健康, which comes back as id c3, and tapping it
		// collapses the list.
		companies.performItemClick(null, 2, 2);
		assertEquals("已选择:  众泰健康", text(a, R.id.tv_companyName));
		assertEquals(View.GONE, companies.getVisibility());
		click(a, R.id.rl_usertypes);
		list(a, R.id.lv_usertypes).performItemClick(null, 1, 1);
		assertEquals("已选择:  儿童", text(a, R.id.tv_usertypes));
		click(a, R.id.btn_search);

		Intent result = shadowOf(a).getResultIntent();
		assertEquals("c3", result.getStringExtra("platformId"));
		assertEquals("u2", result.getStringExtra("applicableUserd"));
		assertEquals("众泰健康", result.getStringExtra("platformName"));
		assertEquals("儿童", result.getStringExtra("userTypeName"));
		returnTo(list, a);
		// Company c3 with user type u2 narrows the list from 20 rows to a single product.
		waitFor(() -> rows(list(list, R.id.hot_list)).size() == 1);
		assertEquals("[众泰少儿医疗险 健康险 ¥398 1年 0-17周岁]",
				rows(list(list, R.id.hot_list)).toString());

		BxSearchActivity again = filterOf(list);
		assertEquals("已选择:  众泰健康", text(again, R.id.tv_companyName));
		// The reopened filter still shows the last company. Clearing it makes the search return an
		// empty platformId, and the full 20 rows come back.
		click(again, R.id.iv_right_operate);
		assertEquals(View.GONE, again.findViewById(R.id.tv_companyName).getVisibility());
		click(again, R.id.btn_search);
		assertEquals("", shadowOf(again).getResultIntent().getStringExtra("platformId"));
		returnTo(list, again);
		waitFor(() -> rows(list(list, R.id.hot_list)).size() == 20);
	}
}
