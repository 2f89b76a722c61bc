/*
 * Tests the help hub, a help topic page, the paged article list and the FAQ page against the test
 * backend, using list and row helpers inherited through MsgTest. Articles open WebViewActivity
 * with a page URL made of PAGE plus an article id, which assertPage checks along with the title
 * and type "1". Feedback boxes refuse blank input, clear after a successful submit, and keep the
 * text when the login has expired.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** 金融理财攻略 and 常见问题: the help hub, a help topic, the article lists and the FAQ page with their feedback boxes. */
public class HelpTest extends MsgTest {
	/**
	 * Each article's URL is this prefix followed by its id, for example 102 for the second
	 * investment article.
	 */
	private static final String PAGE = "http://wap.finance-portal.example/read.php?tid=";

	/**
	 * Every help link must carry type "1" beside its URL and title.
	 */
	private static void assertPage(Intent i, String url, String title) {
		assertEquals(url, i.getStringExtra("pageUrl"));
		assertEquals(title, i.getStringExtra("title"));
		assertEquals("1", i.getStringExtra("type"));
	}

	/** Types into the feedback box and submits it. */
	private static void feedback(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_content)).setText(text);
		// The box's text is set directly instead of typed, then btn_ok submits whatever it holds.
		click(a, R.id.btn_ok);
	}

	@Test
	public void hubListsArticlesAndOpensSectionsAndTopics() {
		HelpActivity a = start(HelpActivity.class, null);
		ListView invest = list(a, R.id.lv_investArticles);
		// Only the investment list is awaited; the fund and notice lists are read right after it.
		waitFor(() -> rows(invest).size() == 3);
		assertEquals(Arrays.asList("基金定投的微笑曲线", "指数基金入门", "二季度基金市场回顾"), rows(list(a, R.id.lv_fundArticles)));
		assertEquals("端午节假期交易安排", rows(list(a, R.id.lv_noticeArticles)).get(0));
		tapRow(invest, 1);
		assertPage(awaitNext(a, WebViewActivity.class), PAGE + "102", "活期理财和银行存款的区别");
		click(a, R.id.ll_notice);
		// The notice section opens the article list for its tag rather than a web page.
		assertEquals("BENMI_ARTICLE_TAG03", awaitNext(a, ArticleActivity.class).getStringExtra("articleTag"));

		click(a, R.id.tv_fund);
		HelpArticleActivity t = open(awaitNext(a, HelpArticleActivity.class));
		assertEquals("基金投资", ((TextView) t.findViewById(R.id.tv_top_title)).getText().toString());
		ListView list = list(t, R.id.lv_Articles);
		waitFor(() -> rows(list).size() == 3);
		tapRow(list, 2);
		assertPage(awaitNext(t, WebViewActivity.class), PAGE + "203", "二季度基金市场回顾");
	}

	@Test
	public void helpTopicFeedbackBox() {
		loginAs(PHONE);
		HelpArticleActivity t = start(HelpArticleActivity.class, new Intent().putExtra("title", "资金安全")
				.putExtra("articleSubType", "BENMI_ARTICLE_SUB_TYPE09"));
		// Text that is only spaces counts as empty.
		feedback(t, "  ");
		assertEquals("请输入反馈内容", toast());
		feedback(t, "提现多久到账？");
		waitFor(() -> "提交成功，感谢您的反馈！".equals(toast()));
		assertEquals("", ((EditText) t.findViewById(R.id.et_content)).getText().toString());
		// Overwriting the token makes the backend refuse the next submit, and the text must stay
		// in the box.
		App.getInstance().getUserInfo().token = "expired";
		feedback(t, "再问一次");
		waitFor(() -> "登录已过期，请重新登录".equals(toast()));
		assertEquals("再问一次", ((EditText) t.findViewById(R.id.et_content)).getText().toString());
	}

	@Test
	public void articleListPagesAndSwitchesTabs() {
		ArticleActivity a = start(ArticleActivity.class, new Intent().putExtra("articleTag", "BENMI_ARTICLE_TAG01"));
		ListView list = list(a, R.id.article_list);
		waitFor(() -> rows(list).size() == 10);
		// Each row's texts are joined with spaces: title, summary, then date.
		assertEquals("定期理财怎么选期限 按资金用途选择1个月到12个月的产品。 2024-06-20", rows(list).get(0));
		// The first pull grows the list from 10 to 12 rows. The second finds nothing more and
		// shows a toast.
		pullUp(a, R.id.article_list);
		waitFor(() -> rows(list).size() == 12);
		pullUp(a, R.id.article_list);
		waitFor(() -> "没有更多文章信息".equals(toast()));
		// Row 11, the last after paging, links to article 112.
		tapRow(list, 11);
		assertPage(awaitNext(a, WebViewActivity.class), PAGE + "112", "点财券使用规则");
		((RadioButton) a.findViewById(R.id.rb_notice)).setChecked(true);
		waitFor(() -> rows(list).size() == 4);
		// Splitting on spaces keeps only the title part of the row.
		assertEquals("端午节假期交易安排", rows(list).get(0).split(" ")[0]);
	}

	@Test
	public void faqPageOpensItsPagesAndTakesFeedback() {
		QuestionActivity q = start(QuestionActivity.class, null);
		click(q, R.id.tv_safe);
		// Each FAQ entry opens its own article id: 22, 23 and 26.
		assertPage(awaitNext(q, WebViewActivity.class), PAGE + "22", "资金安全");
		click(q, R.id.tv_active);
		assertPage(awaitNext(q, WebViewActivity.class), PAGE + "23", "优惠活动");
		click(q, R.id.ll_risk);
		assertPage(awaitNext(q, WebViewActivity.class), PAGE + "26", "更多热点");
		// An empty box is refused, and a real message is accepted here without any loginAs call.
		feedback(q, "");
		assertEquals("请输入反馈内容", toast());
		feedback(q, "希望增加更多常见问题");
		waitFor(() -> "提交成功，感谢您的反馈！".equals(toast()));
	}
}
