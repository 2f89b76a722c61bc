/*
 * Drives the update path through MainTabs. The backend reports app_ver "1.1" and the main screen
 * offers an update dialog. Accepting it starts a download whose id is kept in the "version"
 * preferences. The helper sets that download's status in Robolectric's download manager and sends
 * ACTION_DOWNLOAD_COMPLETE with the id, so the receiver's answer to success and to failure can be
 * checked.
 */
package com.soldazo.benmi.finance.broadcastreceiver;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.bralanex.finance.ldc.R;
import com.soldazo.fragment.MainTabs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import fundservice.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The receiver the main screen registers when the user accepts the update offer: sent the download's end. */
public class UpdateVersionBroadCastTest extends MainTabs {

    /** Accepts the update offer; sends the end of its download with the status given; returns the download manager. */
    private ShadowDownloadManager download(int status) {
        // Version 1.1 from the backend is what makes the main screen offer the update here.
        backend.api(StartApi.class).appInfo.put("app_ver", "1.1");
        openMain();
        waitFor(() -> updateDialog() != null);
        updateDialog().findViewById(R.id.ok).performClick();
        // -1 is the default, so a missing id would make the request lookup below fail.
        long id = main.getSharedPreferences("version", 0).getLong("downloadId", -1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download points at finance.apk under the backend's fundService/img path.
        assertEquals(backend.url() + "/fundService/img/finance.apk", shadowOf(downloads.getRequest(id)).getUri().toString());
        shadowOf(downloads.getRequest(id)).setStatus(status);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleFor(10);
        return downloads;
    }

    @Test
    public void aFinishedDownloadOpensTheInstaller() {
        download(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("新版本下载成功", toast());
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        long id = main.getSharedPreferences("version", 0).getLong("downloadId", -1);
        // The installer opens the content URI of the same download id.
        assertEquals("content://downloads/all_downloads/" + id, install.getData().toString());
    }

    @Test
    public void aFailedDownloadIsRemoved() {
        // A failed download is removed from the download manager, leaving no requests, and neither
        // a toast nor an installer follows.
        assertEquals(0, download(DownloadManager.STATUS_FAILED).getRequestCount());
        assertNull(toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
