// Stand-in for the JPush push client (no network, no push service): it keeps the alias and tags the app
// registers and answers success on the main thread. openNotification plays the part of a user opening a
// pushed notification: it broadcasts ACTION_NOTIFICATION_OPENED with EXTRA_EXTRA to the app's own package.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {
    /** Intent extra: the JSON extras of a pushed message. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Broadcast action sent to the app when the user opens a pushed notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Sets the alias and the tags (null leaves that part as it was); the callback, if any, gets 0 on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
            final TagAliasCallback callback) {
        final Set<String> result;
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias;
            }
            if (tags != null) {
                JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
            }
            result = JPushInterface.tags;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, result);
                }
            });
        }
    }

    /** Sets the alias only. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** Delivers a notification-open with the given JSON extras to the app's receivers. */
    public static void openNotification(Context context, String extrasJson) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_OPENED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_EXTRA, extrasJson));
    }

    /** For tests: the alias last registered (null if none). */
    public static synchronized String getAlias() {
        return alias;
    }

    /** For tests: the tags last registered (empty if none). */
    public static synchronized Set<String> getTags() {
        return tags;
    }
}
