/*
 * Hosts TwoFragment in a bare FragmentActivity, checks the recommendation page against the
 * backend's fixtures and follows each entry to the intent it starts. host adds the fragment, runs
 * the transaction at once and waits for the P2P purchase count to be filled, taken as the sign
 * that the page has loaded. Later tests cover three more cases. They drive the return calculator
 * dialog and feed a recommendation reply with an empty current list and one topic. They also open
 * the topic detail without an id, with a small topic and with an id that yields only a toast.
 */
package com.soldazo.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.ArticleActivity;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.MsgTest;
import com.soldazo.activity.PTPDetailActivity;
import com.soldazo.activity.PopWindoActivity;
import com.soldazo.activity.TuiJianDetailActivity;
import com.soldazo.activity.WebViewActivity;

import fundservice.FundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 热门 (TwoFragment, hosted by nothing in the app: here in a plain FragmentActivity) and the topic detail. */
public class TwoFragmentTest extends MsgTest {

	/**
	 * The fragment's scroll view, set by host and used as the root for the page lookups.
	 */
	private View page;
	private FragmentActivity host;

	private void host() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TwoFragment()).commit();
		// Running the pending transaction now makes the fragment's view exist when scrollView is
		// looked up on the next line.
		host.getSupportFragmentManager().executePendingTransactions();
		page = host.findViewById(R.id.scrollView);
		waitFor(() -> ((TextView) host.findViewById(R.id.ptp_puchaseNum)).length() > 0);
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view and returns the next intent the host started.
	 */
	private Intent tap(View v) {
		v.performClick();
		return next(host);
	}

	@Test
	public void showsRecommendationsAndOpensThem() {
		host();
		assertEquals("2.35%", text(R.id.benIndex));
		assertEquals("2.62%", text(R.id.sevenDayYield));
		assertEquals("投资1万每天可获得0.7180元收益", text(R.id.netYield));
		assertEquals("356", text(R.id.ptp_puchaseNum));
		assertEquals(Arrays.asList("8.5% 3个月 稳盈贷", "6.8% 1个月 稳盈贷"), rows(list(page, R.id.lv_ptpRecommend)));
		assertEquals(3, ((ViewFlipper) page.findViewById(R.id.viewFil)).getChildCount());
		assertEquals(Arrays.asList("股票基金精选：把握成长行情", "债券基金：稳健之选"), rows(list(page, R.id.lv_fundHotestTopic)));
		GridView grid = (GridView) page.findViewById(R.id.gd_fundInvestTopic);
		assertEquals("指数基金定投\n专区", rows(grid).get(0));
		// getIdentifier gives 0 when no drawable has that name, so the id is checked to be real
		// before the fourth grid cell's image is compared with it.
		int jiangb4 = host.getResources().getIdentifier("jiangb4", "drawable", host.getPackageName());
		assertTrue(jiangb4 != 0);
		assertEquals(jiangb4, shadowOf(((ImageView) rowViews(grid).get(3).findViewById(R.id.smallImgUrl))
				.getDrawable()).getCreatedFromResId());

		// Each tap reads the intent its own click started, and each check looks at one extra or
		// the target class.
		assertEquals("000010", tap(page.findViewById(R.id.rl_current)).getStringExtra("fundCode"));
		assertEquals("星云活期指数", tap(page.findViewById(R.id.ll_current)).getStringExtra("title"));
		assertEquals(PopWindoActivity.class.getName(), tap(page.findViewById(R.id.ll_invest)).getComponent().getClassName());
		assertEquals("BENMI_ARTICLE_TAG02", tap(page.findViewById(R.id.ll_fund)).getStringExtra("articleTag"));
		// The second P2P row opens the project detail with that row's project id.
		tapRow(list(page, R.id.lv_ptpRecommend), 1);
		Intent p2p = next(host);
		assertEquals(PTPDetailActivity.class.getName(), p2p.getComponent().getClassName());
		assertEquals("pj103", p2p.getStringExtra("projectId"));
		tapRow(list(page, R.id.lv_fundReportArticle), 0);
		// The report article row hands its page address to the started screen under pageUrl.
		assertEquals("http://wap.finance-portal.example/read.php?tid=201", next(host).getStringExtra("pageUrl"));
		Intent article = tap(((ViewFlipper) page.findViewById(R.id.vf_ptpArticle)).getChildAt(0));
		assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
		tapRow(grid, 1);
		assertEquals("t4", next(host).getStringExtra("id"));

		// The first hot topic opens TuiJianDetailActivity, which fills its description after its
		// own request, so its title and fund rows are read only after that wait.
		tapRow(list(page, R.id.lv_fundHotestTopic), 0);
		TuiJianDetailActivity d = open(next(host));
		waitFor(() -> ((TextView) d.findViewById(R.id.topicDesc)).length() > 0);
		assertEquals("股票基金精选：把握成长行情", ((TextView) d.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_fundAnalysis).getVisibility());
		ListView funds = list(d, R.id.lv_fundList);
		assertEquals("远航价值精选股票 股票型 +0.87% 2.4410 06-20 100元起投 购买", rows(funds).get(0));
		// The buy button of the second fund row, not the row itself, starts the fund detail with
		// that fund's code.
		rowViews(funds).get(1).findViewById(R.id.btn_buy).performClick();
		Intent fund = next(d);
		assertEquals(FundDetailActivity.class.getName(), fund.getComponent().getClassName());
		assertEquals("000009", fund.getStringExtra("fundCode"));
	}

	@Test
	public void calculatorIgnoresAnEmptyFieldAndComputesTheReturn() {
		host();
		// The invest button shows the calculator dialog, whose decor view is the root for the
		// field lookups.
		page.findViewById(R.id.btn_invest).performClick();
		View dialog = com.soldazo.BackendTest.shownDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_moneny)).setText("10000");
		((EditText) dialog.findViewById(R.id.et_month)).setText("6");
		// With no yield entered the total stays empty. A lone dot, which is not a number, also
		// leaves it empty.
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("", ((TextView) dialog.findViewById(R.id.total)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_yeild)).setText(".");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("", ((TextView) dialog.findViewById(R.id.total)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_yeild)).setText("12");
		// With 10000, 12 and 6 months the total is 600.00, the same as 10000 × 12% × 6 / 12.
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("600.00", ((TextView) dialog.findViewById(R.id.total)).getText().toString());
		assertEquals("最高是35.0倍", ((TextView) dialog.findViewById(R.id.num)).getText().toString());
		// Cancel must close the dialog, which is checked on the latest dialog shown.
		dialog.findViewById(R.id.cancel).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sparseRecommendationStillFillsTheRest() {
		// The current recommendation map is copied before its dtlList is emptied, so the map
		// loaded from msg_articles.json itself stays unchanged.
		Map<String, Object> file = (Map<String, Object>) backend.data("msg_articles.json");
		Map<String, Object> current = new HashMap<String, Object>((Map<String, Object>) file.get("current"));
		current.put("dtlList", new ArrayList<Object>());
		Map<String, Object> topic = new HashMap<String, Object>();
		topic.put("id", "t4");
		topic.put("topicTitle", "定投专区");
		// The recommendation endpoint now answers with key and value pairs: the emptied current
		// product, the fixture's P2P list and the single topic.
		backend.on("/benmi/recommnedInfo", c -> FundService.ok("currentRecommend", current,
				"ptpRecommend", file.get("ptp"), "fundInvestTopic", Arrays.asList(topic)));
		host();
		// An empty detail list leaves the product name blank, while the P2P list and the topic
		// grid still fill.
		assertEquals("", text(R.id.productName));
		assertEquals(2, list(page, R.id.lv_ptpRecommend).getAdapter().getCount());
		assertEquals(Arrays.asList("定投专区"), rows((GridView) page.findViewById(R.id.gd_fundInvestTopic)));
	}

	@Test
	public void topicDetailWithoutIdAndWithAnUnknownOne() {
		host();
		// tv_gupiao opens the detail without an id, and the stock fund topic's title is shown.
		TuiJianDetailActivity d = open(tap(page.findViewById(R.id.tv_gupiao)));
		waitFor(() -> ((TextView) d.findViewById(R.id.topicTitle)).length() > 0);
		assertEquals("股票基金精选：把握成长行情", ((TextView) d.findViewById(R.id.topicTitle)).getText().toString());

		// Topic t5 hides both the analysis block and the small image.
		TuiJianDetailActivity small = start(TuiJianDetailActivity.class, new Intent().putExtra("id", "t5"));
		waitFor(() -> ((TextView) small.findViewById(R.id.topicTitle)).length() > 0);
		assertEquals(View.GONE, small.findViewById(R.id.ll_fundAnalysis).getVisibility());
		assertEquals(View.GONE, small.findViewById(R.id.smallImgUrl).getVisibility());
		// t9 brings no title, so the test waits for a toast reading 1001 instead.
		start(TuiJianDetailActivity.class, new Intent().putExtra("id", "t9"));
		waitFor(() -> "1001".equals(toast()));
	}
}
