package com.soldazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.soldazo.app.App;
import com.soldazo.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import fundservice.FundService;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in on loopback for each test, with the app's
 * fundservice.url setting pointing at it, and waits that run the main looper while Volley works.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /** The seeded account of data/users.json. */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "abc12345";

    protected FundService backend;
    private static final Field CURRENT;

    static {
        try {
            CURRENT = RequestQueue.class.getDeclaredField("mCurrentRequests");
            CURRENT.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = FundService.start(0);
        System.setProperty("fundservice.url", backend.url());
    }

    @After
    public void stopBackend() {
        // answers still on their way would reach the next test's main looper: none is delivered
        App.getInstance().getRequestQueue().cancelAll(request -> true);
        App.getInstance().getRequestQueue().stop();
        System.clearProperty("fundservice.url");
        backend.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until every request the app sent has been answered and handled. */
    protected static void settle() {
        waitFor(() -> {
            Set<?> current = (Set<?>) CURRENT.get(App.getInstance().getRequestQueue());
            synchronized (current) {
                return current.isEmpty();
            }
        });
    }

    /** Lets the given time pass on the main looper (delayed posts run). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs the seeded account in at the stand-in and stores it in App, as a login would. */
    protected UserBean loginAs(String phone) {
        Map<String, Object> account = backend.userByPhone(phone);
        backend.login(account);
        UserBean user = new Gson().fromJson(fundservice.Json.write(account), UserBean.class);
        App.getInstance().setUserInfo(user);
        return user;
    }

    /** Starts an activity through its whole create/start/resume cycle. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, or fails. */
    protected static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", i);
        return i;
    }

    /**
     * The screen's own view with the id, as its code found it before any list rows came: list rows that
     * reuse the id (a comment row's tv_comment) are passed over.
     */
    public static View find(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), id);
        return v != null ? v : a.findViewById(id);
    }

    private static View find(View v, int id) {
        if (v.getId() == id) return v;
        if (!(v instanceof ViewGroup) || v instanceof android.widget.AdapterView) return null;
        for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            View hit = find(((ViewGroup) v).getChildAt(k), id);
            if (hit != null) return hit;
        }
        return null;
    }

    public static String text(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) find(a, id)).setText(text);
    }

    public static void click(Activity a, int id) {
        find(a, id).performClick();
    }

    /** The texts of the visible TextViews of the view tree. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
        }
    }

    /** The dialog shown last that still shows, the loading dialog left out (requests come and go under it). */
    public static android.app.Dialog shownDialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) {
            android.app.Dialog d = shown.get(k);
            if (d.isShowing() && d.findViewById(com.bralanex.finance.ldc.R.id.tv_loadingmsg) == null) return d;
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
