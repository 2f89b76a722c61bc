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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.soldazo.BackendTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps the P2P screen tests share. */
final class Ptp {
    private Ptp() {
    }

    /** Starts the screen the activity started last, with its intent. */
    static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no screen was started", i);
        return i;
    }

    static Activity open(Activity from) throws ClassNotFoundException {
        Intent i = next(from);
        Class<? extends Activity> type = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return org.robolectric.Robolectric.buildActivity(type, i).setup().get();
    }

    static String target(Activity from) {
        return next(from).getComponent().getClassName();
    }

    /** Pulls the widget from its end (load more) with a touch drag. */
    static void pullUp(PullToRefreshBase<?> v) {
        if (v.getRefreshableView() instanceof ListView) {
            ListView list = (ListView) v.getRefreshableView();
            list.setSelection(list.getCount() - 1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The row the list's adapter makes for the position (header rows not counted). */
    static View row(ListView list, int position) {
        int headers = list.getHeaderViewsCount();
        return list.getAdapter().getView(position + headers, null, list);
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String texts(View v) {
        List<String> t = BackendTest.texts(v);
        return String.join("|", t);
    }

    /** The visible texts of the latest dialog (alert or custom). */
    static String dialogText() {
        Dialog d = com.soldazo.BackendTest.shownDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Confirms the latest dialog: an alert's positive button or a custom dialog's ok. */
    static void ok() {
        Dialog d = dialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            d.findViewById(com.bralanex.finance.ldc.R.id.ok).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return com.soldazo.BackendTest.shownDialog();
    }

    /** The content of the popup window shown last. */
    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null ? null : p.getContentView();
    }

    static String text(Activity a, int id) {
        return com.soldazo.BackendTest.text(a, id);
    }
}
