/*
 * Loads the scene pages from the backend and checks their rows, the paging pull and the taps that
 * open a scene or a tag. It checks a scene page's like, collect, comment and share actions for a
 * logged-in user and a visitor, and the collection list with its delete mode. allScenes and
 * firstScene chain: the first waits for the first page of ten rows, the second opens row 0 and
 * waits until the toolbar counts have loaded. Likes, collections and shares are checked on the
 * backend's CurrentApi state for user 1.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.views.CustomWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import fundservice.CurrentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scene pages: all scenes, a tag's scenes, one scene's page with its toolbar, the collection. */
public class SceneTest extends ListScreenTest {

	/**
	 * Ten rows is the size of the first page the list loads.
	 */
	private AllSenceActivity allScenes() {
		AllSenceActivity a = start(AllSenceActivity.class, null);
		waitFor(() -> rows(list(a, R.id.hot_list)).size() == 10);
		return a;
	}


	/** The page of the first scene, opened from the list of all scenes, with its toolbar loaded. */
	private SenceWebViewActivity firstScene() {
		AllSenceActivity all = allScenes();
		tapRow(list(all, R.id.hot_list), 0);
		SenceWebViewActivity a = open(next(all));
		waitFor(() -> text(a, R.id.tv_face).length() > 0);
		return a;
	}

	@Test
	public void allScenesPageAndATagListsItsScenes() {
		AllSenceActivity a = allScenes();
		ListView list = list(a, R.id.hot_list);
		// A row reads name, style, tags, recommendation, comment and product counts in one line.
		assertEquals("工资理财 稳健 随存随取 86人推荐 2人评论 8款产品", rows(list).get(0));
		// Pulling up loads the next page, which adds one scene.
		pull(a, R.id.hot_list, true);
		waitFor(() -> rows(list).size() == 11);

		tapRow(list, 10);
		Intent page = next(a);
		assertEquals(SenceWebViewActivity.class.getName(), page.getComponent().getClassName());
		// Row 10 is scene 11, passed both as an id and as the serialized bean.
		assertEquals("11", page.getStringExtra("id"));
		assertEquals("兼职收入#积少成多", ((CurrentSceneBean) page.getSerializableExtra("sceneBean")).sceneName);
		// The second tag on row 6 opens tag 3's list.
		row(list, 6).findViewById(R.id.tag02).performClick();
		Intent tag = next(a);
		assertEquals(SenceTagActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("3", tag.getStringExtra("tagid"));

		SenceTagActivity regular = open(tag);
		waitFor(() -> rows(list(regular, R.id.hot_list)).size() == 4);
		assertEquals("定投", text(regular, R.id.tagName));
		assertEquals("每月定期投入，积少成多", text(regular, R.id.tagDesc));
		tapRow(list(regular, R.id.hot_list), 1);
		assertEquals("7", next(regular).getStringExtra("id"));
		// An unknown tag id is answered with the toast 4003.
		start(SenceTagActivity.class, new Intent().putExtra("tagid", "99"));
		waitFor(() -> "4003".equals(toast()));
	}

	@Test
	public void aScenePageKeepsLikeAndCollectionAndShares() {
		loginAs(PHONE);
		SenceWebViewActivity a = firstScene();
		assertEquals("工资理财", text(a, R.id.tv_top_title));
		// The web view loads the scene page image URL for type 1 and scene id 1.
		assertEquals(backend.url() + "/fundService/img/scene_page.png?type=1&id=1",
				shadowOf((CustomWebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("86", text(a, R.id.tv_face));
		assertEquals("2", text(a, R.id.tv_comment));
		click(a, R.id.tv_face);
		// A like raises the count from 86 to 87 once the backend replies.
		waitFor(() -> "87".equals(text(a, R.id.tv_face)));
		click(a, R.id.iv_right_view);
		// Collecting adds scene 1 to user 1's collection.
		waitFor(() -> backend.api(CurrentApi.class).collection("1").contains("1"));

		click(a, R.id.tv_comment);
		Intent comments = next(a);
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("sceneCommentList", comments.getStringExtra("type"));
		assertEquals("1", comments.getStringExtra("id"));
		click(a, R.id.iv_share);
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) sheet.findViewById(android.R.id.content)).findViewWithTag(1).performClick();
		waitFor(() -> Integer.valueOf(1).equals(backend.api(CurrentApi.class).shares.get("1")));

		// Reopening shows the like count kept at 87, and a second collect tap removes the scene
		// again.
		SenceWebViewActivity again = firstScene();
		assertEquals("87", text(again, R.id.tv_face));
		click(again, R.id.iv_right_view);
		waitFor(() -> backend.api(CurrentApi.class).collection("1").isEmpty());
	}

	@Test
	public void aVisitorIsSentToLogin() {
		// With no login, liking and collecting each start the login screen instead.
		SenceWebViewActivity a = firstScene();
		click(a, R.id.tv_face);
		assertEquals(LoginActivity.class.getName(), awaitNext(a).getComponent().getClassName());
		click(a, R.id.iv_right_view);
		assertEquals(LoginActivity.class.getName(), awaitNext(a).getComponent().getClassName());
	}

	@Test
	public void theCollectionListsAndRemovesTheTickedScenes() {
		loginAs(PHONE);
		// The collection is seeded with scenes 2 and 5 for user 1.
		backend.api(CurrentApi.class).collection("1").addAll(Arrays.asList("2", "5"));
		MyCollectionActivity a = start(MyCollectionActivity.class, null);
		ListView list = list(a, R.id.listView);
		waitFor(() -> rows(list).size() == 2);
		assertTrue(rows(list).get(1).startsWith("买房首付 进取 33人推荐"));
		row(list, 0).findViewById(R.id.ll_select).performClick();
		assertEquals("2", next(a).getStringExtra("id"));

		// Edit mode turns the right-hand button into cancel.
		click(a, R.id.iv_right_operate);
		assertEquals("取消", text(a, R.id.iv_right_operate));
		click(a, R.id.iv_del);
		// Deleting with nothing ticked gives a toast and removes nothing.
		assertEquals("请勾选要删除的场景", toast());
		row(list, 1).findViewById(R.id.ll_select).performClick();
		click(a, R.id.iv_del);
		waitFor(() -> rows(list).size() == 1);
		// Only scene 5 was ticked, so scene 2 remains.
		assertEquals(Arrays.asList("2"), Arrays.asList(backend.api(CurrentApi.class).collection("1").toArray()));
	}

	@Test
	public void theCollectionOfAnExpiredLoginOffersTheLoginScreen() {
		loginAs(PHONE);
		// With the tokens cleared, the collection offers the login screen.
		backend.tokens.clear();
		MyCollectionActivity a = start(MyCollectionActivity.class, null);
		assertEquals(LoginActivity.class.getName(), confirmLogin(a).getComponent().getClassName());
	}
}
