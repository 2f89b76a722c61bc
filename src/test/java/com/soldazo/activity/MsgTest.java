package com.soldazo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldazo.BackendTest;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the message, feedback and article tests share: list rows, pulls, dialogs, the next screen. */
public abstract class MsgTest extends BackendTest {

	/** The list of a screen: a plain ListView or the one inside a PullToRefreshListView. */
	public static ListView list(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	public static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** The row views the adapter makes, headers left out. */
	public static List<View> rowViews(android.widget.AdapterView<? extends ListAdapter> list) {
		ListAdapter adapter = list.getAdapter();
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		List<View> rows = new ArrayList<View>();
		for (int k = first; k < adapter.getCount(); k++) rows.add(adapter.getView(k, null, list));
		return rows;
	}

	/** The visible texts of each row, one string per row. */
	public static List<String> rows(android.widget.AdapterView<? extends ListAdapter> list) {
		List<String> out = new ArrayList<String>();
		for (View v : rowViews(list)) out.add(String.join(" ", texts(v)));
		return out;
	}

	/** Taps the data row (headers not counted) as the list would. */
	public static void tapRow(android.widget.AdapterView<?> list, int index) {
		int position = index + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(null, position, position);
	}

	/** Pulls the list up to load the next page. */
	@SuppressWarnings("unchecked")
	public static void pullUp(Activity a, int id) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mListener");
			f.setAccessible(true);
			PullToRefreshListView view = (PullToRefreshListView) a.findViewById(id);
			((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view)).onPullUpToRefresh(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for an alert with the message, then taps its 确定. */
	public static void confirmAlert(String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps the button with the text in the dialog shown last (e.g. an action sheet's item). */
	public static void tapInDialog(String text) {
		Dialog d = com.soldazo.BackendTest.shownDialog();
		for (View v : all(d.getWindow().getDecorView())) {
			if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static List<View> all(View v) {
		List<View> out = new ArrayList<View>();
		out.add(v);
		if (v instanceof android.view.ViewGroup) {
			for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) out.addAll(all(((android.view.ViewGroup) v).getChildAt(k)));
		}
		return out;
	}

	/** Waits until the activity has started another screen and checks which. */
	public static Intent awaitNext(Activity from, Class<?> screen) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = next(from);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the screen of the intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent i) {
		try {
			return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
