/*
 * Reacts to a download broadcast by finding the download whose id is stored under "downloadId" in
 * the "version" preferences and acting on its status. onReceive fills the manager and prefs fields
 * on every call, and queryDownloadStatus reads them, so the query can only run after onReceive has
 * set them. A successful download is announced with a toast, and its content Uri is then passed to
 * install, which opens the system package installer. A failed download is removed from the
 * manager, while paused, pending and running states are only logged. deleteApp separately opens
 * the uninstall screen for one fixed package.
 */
package com.soldazo.benmi.finance.broadcastreceiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.Toast;

import com.soldazo.constant.Constant;
import com.soldazo.utils.Logger;

public class UpdateVersionBroadCast extends BroadcastReceiver {

    private static final String TAG = UpdateVersionBroadCast.class.getName();

    /**
     * Preference key for the id of the download to check; this class only reads it, never writes
     * it.
     */
    private static final String DL_ID = "downloadId";
    private DownloadManager manager;
    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both fields are reassigned on each broadcast, so they always belong to the Context of
        // the latest call.
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = context.getSharedPreferences("version",
                Context.MODE_PRIVATE);

        intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        queryDownloadStatus(context);
    }

    /**
     * 安装Apk
     */
    public static boolean install(Context context, Uri filePath) {
        // Returns true only when a non-null Uri was given and the installer activity was started;
        // a null Uri returns false and starts nothing.
        boolean isSuccess = false;
        Intent intent = new Intent("android.intent.action.VIEW");
        if (null != filePath) {
            intent.setDataAndType(
                    filePath,
                    "application/vnd.android.package-archive");
            // Needed because the Context may not be an Activity, as with the receiver's Context
            // passed in from onReceive.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            isSuccess = true;

        }
        return isSuccess;
    }

    public void deleteApp(Context context) {
        // The package name is fixed, so every call targets the same app whatever the caller is.
        Uri packageUri = Uri.parse("package:com.bralanex.finance.ldc");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(uninstallIntent);
    }

    @SuppressLint("NewApi")
    private void queryDownloadStatus(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        // If no id was stored, getLong falls back to 0, so the query filters on id 0.
        query.setFilterById(prefs.getLong(DL_ID, 0));

        Cursor c = manager.query(query);

        // An empty cursor, such as when no download matches the id, skips the switch and goes
        // straight to the close below.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Logger.i(TAG, "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Logger.i(TAG, "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Logger.i(TAG, "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(context.getApplicationContext(), "新版本下载成功", Toast.LENGTH_SHORT).show();
                    // Blocks the current thread for two seconds before the installer is launched.
                    SystemClock.sleep(2 * 1000);
                    Logger.i(TAG, "下载完成");
                    String extr = Environment.getExternalStorageDirectory() + Constant.DOWNLOAD_FILE_PATH;
                    String name = "finance.apk";
                    // Looks up the same stored id; DownloadManager returns null when the file is
                    // unavailable, and install then returns false without acting.
                    Uri uri = manager.getUriForDownloadedFile(prefs.getLong(DL_ID, 0));
                    // Closed here because the return below skips the close at the end of the
                    // method.
                    c.close();
                    install(context, uri);
                    return;
                case DownloadManager.STATUS_FAILED:
                    Logger.i(TAG, "STATUS_FAILED");
                    c.close();
                    // Removes the failed entry from DownloadManager, which also deletes its file.
                    manager.remove(prefs.getLong(DL_ID, 0));
                    return;
            }
        }
        c.close();
    }
}
