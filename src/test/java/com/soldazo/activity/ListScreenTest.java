package com.soldazo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldazo.BackendTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests of the insurance and current-product screens share: lists, rows, pulls, the next screen. */
public abstract class ListScreenTest extends BackendTest {

	/** The list of a screen: a plain ListView or the one inside a PullToRefreshListView. */
	protected static ListView list(Activity a, int id) {
		Object v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The visible texts of each adapter row of the list, one string per row. */
	protected static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int k = list.getHeaderViewsCount(); k < adapter.getCount(); k++) {
			rows.add(String.join(" ", texts(adapter.getView(k, null, list))));
		}
		return rows;
	}

	/** The row view the adapter makes for the data row (headers not counted), to click in. */
	protected static View row(ListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	/** Taps the data row (headers not counted) as the list would. */
	protected static void tapRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(null, position, position);
	}

	/** Pulls the list up to load the next page (or down to reload the first). */
	@SuppressWarnings("unchecked")
	protected static void pull(Activity a, int id, boolean up) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mListener");
			f.setAccessible(true);
			PullToRefreshListView view = (PullToRefreshListView) a.findViewById(id);
			PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
			if (up) l.onPullUpToRefresh(view);
			else l.onPullDownToRefresh(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the popup menu the click shows and picks its entry. */
	protected static void pick(Activity a, int id, int entry) {
		click(a, id);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		ListView menu = (ListView) app.getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
		menu.performItemClick(null, entry, entry);
	}

	/** The main screen's 关注 tab showing the child tab of the radio button (CurrentFragment is shown first). */
	protected static Fragment watchTab(int radio) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rdoMainThree).performClick();
		idleFor(0);
		Fragment three = main.getSupportFragmentManager().findFragmentByTag("three");
		three.getView().findViewById(radio).performClick();
		idleFor(0);
		return three.getChildFragmentManager().findFragmentById(R.id.container);
	}

	/** Presses the 关注 tab's 编辑 button, which puts the child tab in edit mode. */
	protected static void edit(Fragment watchTab) {
		watchTab.getParentFragment().getView().findViewById(R.id.btn_right_operate).performClick();
	}

	/** The fragment's own view of the id, outside its list (whose rows may use the same id). */
	protected static View own(View root, int id) {
		if (root.getId() == id) return root;
		if (!(root instanceof ViewGroup) || root instanceof AdapterView) return null;
		for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
			View found = own(((ViewGroup) root).getChildAt(k), id);
			if (found != null) return found;
		}
		return null;
	}

	/** Waits for the "not logged in" question, answers it with OK and returns the screen it opens. */
	protected static Intent confirmLogin(Activity a) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录,是否立即登录?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		return next(a);
	}

	/** Waits until the activity has started another screen: its intent. */
	protected static Intent awaitNext(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** Starts the screen of the intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent i) {
		try {
			return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
