package com.soldazo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldazo.BackendTest;
import com.soldazo.app.App;
import com.soldazo.bean.UserBean;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Steps the community screens' tests share: what a screen shows, taps, typing, rating, an expired login. */
public abstract class CommunityTest extends BackendTest {

    /** The visible texts of the screen, joined. */
    public static String shown(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    public static void waitShown(final Activity a, final String text) {
        waitFor(() -> shown(a).contains(text));
    }

    public static void click(Activity a, int id) {
        BackendTest.click(a, id);
        idleFor(0);
    }


    public static void rate(Activity a, int id, float stars) {
        ((RatingBar) a.findViewById(id)).setRating(stars);
    }

    /** Taps the index-th row of a list (a pull-to-refresh list counts its header row first). */
    public static void tapRow(View list, int index) {
        AdapterView<?> l = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
        int at = list instanceof PullToRefreshListView ? index + 1 : index;
        l.performItemClick(l.getChildAt(at - l.getFirstVisiblePosition()), at, at);
        idleFor(0);
    }

    /** The row view of the index-th item of a list as the list shows it. */
    public static View row(View list, int index) {
        AdapterView<?> l = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
        return l.getChildAt(index + (list instanceof PullToRefreshListView ? 1 : 0) - l.getFirstVisiblePosition());
    }

    /** The texts of the dialog shown last (the loading dialog left out), "" when none shows. */
    public static String dialogShown() {
        Dialog d = shownDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView()).toString();
    }

    /** Taps what shows the text in the dialog shown last (the loading dialog left out). */
    public static void tapInDialog(String text) {
        tapText(shownDialog().getWindow().getDecorView(), text);
    }

    /** Taps the view of a dialog or screen that shows the text. */
    public static void tapText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        v.performClick();
        idleFor(0);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View hit = withText(((ViewGroup) v).getChildAt(k), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** A fund's detail screen, loaded. */
    public static FundDetailActivity fundDetail(String code) {
        FundDetailActivity a = start(FundDetailActivity.class, new Intent().putExtra("fundCode", code));
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_fundCode)).getText().toString().equals(code));
        return a;
    }

    /** The comments of a scene's page. */
    public static CommentListActivity sceneComments(String id) {
        SenceWebViewActivity scene = start(SenceWebViewActivity.class, new Intent().putExtra("id", id));
        click(scene, R.id.tv_comment);
        return start(CommentListActivity.class, started(scene, CommentListActivity.class));
    }

    /** The main screen on its 热点 tab, showing 晒单 or, when comments is true, 评论. */
    public static MainActivity hot(boolean comments) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rdoMainTwo);
        if (comments) click(main, R.id.rb_ptp);
        return main;
    }

    /** The stored login no longer matches a token of the backend ("0012"). */
    protected static void expireLogin() {
        UserBean user = App.getInstance().getUserInfo();
        user.token = "expired";
        App.getInstance().setUserInfo(user);
    }

    /** Asserts the screen started the given screen and returns that intent. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent i = next(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }
}
