package com.soldazo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldazo.BackendTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Steps the fund screens' tests share. */
public abstract class FundTest extends BackendTest {

    /** Starts the screen with an intent carrying the given extras (name, value, ...). */
    protected static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        return start(type, intent);
    }

    /** The list of a pull-to-refresh widget. */
    protected static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Waits until the list holds the number of rows (a pull-to-refresh list counts its header row too). */
    protected static ListView rows(Activity a, int id, final int count) {
        final ListView l = list(a, id);
        final int header = l.getHeaderViewsCount();
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() - header == count);
        idleFor(50);
        return l;
    }

    /** The visible texts of a row of the list (data position, header rows skipped). */
    protected static List<String> row(ListView l, int position) {
        View v = l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
        return texts(v);
    }

    /** Clicks the row at the data position (header rows skipped). */
    protected static void click(ListView l, int position) {
        int p = position + l.getHeaderViewsCount();
        l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
    }

    protected static void longClick(ListView l, int position) {
        int p = position + l.getHeaderViewsCount();
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(p, null, l), p, p);
    }


    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks a view of the dialog shown last. */
    protected static void tapDialog(int id) {
        Dialog d = com.soldazo.BackendTest.shownDialog();
        d.findViewById(id).performClick();
    }

    /** Waits until a screen is started; it is of the type; returns its intent. */
    protected static Intent waitNext(final Activity from, Class<?> type) {
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return nextIs(from, type);
    }

    /** The screen started next is of the type; returns its intent. */
    protected static Intent nextIs(Activity from, Class<?> type) {
        Intent i = next(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Drags the pull-to-refresh widget down from its top (up = false) or up from its end, past the threshold. */
    protected static void pull(Activity a, int id, boolean up) {
        PullToRefreshBase<?> w = (PullToRefreshBase<?>) a.findViewById(id);
        if (up && w.getRefreshableView() instanceof ListView) {
            ListView l = (ListView) w.getRefreshableView();
            l.setSelection(l.getCount() - 1);
            idleFor(50);
        }
        float x = w.getWidth() / 2f, y = w.getHeight() / 2f, dy = up ? -y : y;
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x, y + dy * k / 10, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Clicks the item at the position of the list of the popup menu shown last. */
    protected static void tapMenu(int position) {
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.lv_menu);
        items.performItemClick(null, position, position);
    }

    /** The texts of the dialog shown last. */
    protected static List<String> dialogTexts() {
        return texts(com.soldazo.BackendTest.shownDialog().getWindow().getDecorView());
    }

    protected static final int HOT_LIST = R.id.hot_list;
}
