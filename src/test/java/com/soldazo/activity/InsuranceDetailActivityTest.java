/*
 * Covers the insurance detail screen reached from the list's first product. For a logged-in user,
 * tv_face toggles the recommendation count and the star toggles the watchlist. The buy and comment
 * buttons start screens whose extras carry the product id, the user's token or a comment type. A
 * visitor is sent to login, and an unknown id shows its error code as a toast.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.UserBean;

import org.junit.Test;

import fundservice.InsuranceApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InsuranceDetailActivityTest extends ListScreenTest {

	/** The detail of the list's first product, opened from the insurance list, loaded. */
	private InsuranceDetailActivity fromList() {
		InsuranceActivity list = start(InsuranceActivity.class, null);
		waitFor(() -> rows(list(list, R.id.hot_list)).size() == 20);
		tapRow(list(list, R.id.hot_list), 0);
		InsuranceDetailActivity a = open(next(list));
		// Waiting on both the product name and a non-null flag makes sure the detail and the like
		// state have both arrived.
		waitFor(() -> text(a, R.id.productName).length() > 0 && a.flag != null); // detail and like state answered
		return a;
	}


	@Test
	public void showsTheProductAndKeepsLikeAndWatchlist() {
		UserBean user = loginAs(PHONE);
		InsuranceDetailActivity a = fromList();
		assertEquals("安远综合意外险", text(a, R.id.productName));
		assertEquals("¥98", text(a, R.id.price));
		assertEquals("安远人寿保险股份有限公司", text(a, R.id.companyName));
		assertEquals("意外险", text(a, R.id.insuranceTypeDesc));
		assertEquals("保费价格:4.2", text(a, R.id.evaluationDimensionOne));
		assertEquals("126人推荐", text(a, R.id.highOpinionCount));

		click(a, R.id.tv_face);
		// tv_face moves the count from 126 to 127. A second detail opened from the list shows 127,
		// and another tap brings it back to 126.
		waitFor(() -> "127人推荐".equals(text(a, R.id.highOpinionCount)));
		click(a, R.id.start);
		waitFor(() -> "添加自选成功".equals(toast()));
		assertTrue(backend.api(InsuranceApi.class).watchlist(user.id).contains("bx01"));

		InsuranceDetailActivity again = fromList();
		assertEquals("127人推荐", text(again, R.id.highOpinionCount));
		click(again, R.id.tv_face);
		waitFor(() -> "126人推荐".equals(text(again, R.id.highOpinionCount)));
		click(again, R.id.start);
		waitFor(() -> "删除自选成功".equals(toast()));
		assertTrue(backend.api(InsuranceApi.class).watchlist(user.id).isEmpty());

		click(again, R.id.iv_right_operate);
		Intent buy = next(again);
		assertEquals(WebView3Activity.class.getName(), buy.getComponent().getClassName());
		// The buy page URL carries the product id and the logged-in user's token.
		assertEquals("https://203.0.113.10:8080/fileService/h5/ptp/html/detail_bx.html?id=bx01&token=" + user.token,
				buy.getStringExtra("pageUrl"));
		click(again, R.id.tv_comment);
		Intent comment = next(again);
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("bx01", comment.getStringExtra("id"));
		assertEquals("addInsuranceComment", comment.getStringExtra("type"));
		click(again, R.id.ll_comment);
		assertEquals("commentInsuranceList", next(again).getStringExtra("type"));
	}

	@Test
	public void aVisitorIsSentToLoginAndAnUnknownProductIsTold() {
		InsuranceDetailActivity a = fromList();
		click(a, R.id.start);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.tv_face);
		// The like tap's login screen is waited for with awaitNext, while the star's is expected
		// right after the click.
		assertEquals(LoginActivity.class.getName(), awaitNext(a).getComponent().getClassName());

		// The unknown id bx99 ends in a toast of the code 3001.
		start(InsuranceDetailActivity.class, new Intent().putExtra("id", "bx99"));
		waitFor(() -> "3001".equals(toast()));
	}
}
