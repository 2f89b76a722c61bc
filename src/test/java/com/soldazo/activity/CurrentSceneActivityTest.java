/*
 * Drives the interest picker and the screens it starts: the help tree, the question page and the
 * full product list. It also drives the products matching picked interests, started directly with
 * a comma-separated ids extra, where rows open either a product or a fund detail.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The interest picker and the screens it starts; nothing in the app starts the picker (explicit intents). */
public class CurrentSceneActivityTest extends ListScreenTest {

	@Test
	public void showsTheInterestsAndOpensTheHelpersAndAllProducts() {
		CurrentSceneActivity a = start(CurrentSceneActivity.class, null);
		ListView picker = list(a, R.id.listView);
		// The picker lists 5 interests, and invest with none picked is refused with a toast.
		waitFor(() -> rows(picker).size() == 5);
		assertEquals("工资到账后想随用随取", rows(picker).get(0));
		click(a, R.id.btn_invest);
		assertEquals("请选择您感兴趣的条件", toast());

		// Clicking item 3 with a null view is enough to open the help tree screen. The test then
		// starts that screen from the recorded intent.
		picker.performItemClick(null, 3, 3);
		CurrentSceneTreeActivity tree = open(next(a));
		assertEquals("活期理财", ((TextView) tree.findViewById(R.id.tv_top_title)).getText().toString());
		// Index 1 of the content texts is the page heading, after the title.
		assertEquals("活期理财怎么选", texts(tree.findViewById(android.R.id.content)).get(1));
		click(a, R.id.tv_question_scene);
		CurrentSceneQuestionActivity question = open(next(a));
		assertEquals("选活期，先问自己三个问题", texts(question.findViewById(android.R.id.content)).get(1));
		click(a, R.id.ll_bao);
		assertEquals(CurrentBaoActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void theProductsOfPickedInterestsOpenAFundOrAProduct() {
		// Interest 3 yields 8 products, and the first opens product hq04.
		CurrentSceneDetailActivity a = start(CurrentSceneDetailActivity.class, new Intent().putExtra("ids", "3"));
		ListView list = list(a, R.id.hot_list);
		waitFor(() -> rows(list).size() == 8);
		assertEquals("江南银行天天利 江南银行 2.56% ¥1000起", rows(list).get(0));
		tapRow(list, 0);
		assertEquals("hq04", next(a).getStringExtra("id"));

		// Interests 1 and 4 together yield 10 rows. Row 1 is a fund, so it opens the fund detail
		// for 000010.
		CurrentSceneDetailActivity daily = start(CurrentSceneDetailActivity.class, new Intent().putExtra("ids", "1,4"));
		waitFor(() -> rows(list(daily, R.id.hot_list)).size() == 10);
		tapRow(list(daily, R.id.hot_list), 1);
		Intent fund = next(daily);
		assertEquals(FundDetailActivity.class.getName(), fund.getComponent().getClassName());
		assertEquals("000010", fund.getStringExtra("fundCode"));
	}
}
