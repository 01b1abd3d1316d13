/*
 * Checks that DownloadStatusReceiver, told that a map download has finished, leaves the file in
 * place and posts no notification when the map folder doesn't exist. The test writes a one-byte
 * file to the cache directory and enqueues a download aimed at it. It then marks that request
 * successful in the shadow DownloadManager and stores its id plus a never-created folder path in
 * preferences. Finally it calls onReceive directly with the completion intent.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A finished map download moved into the map folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadStatusReceiverTest {

    @Test
    public void download_thatCannotBeMovedIntoTheMapFolder_isNotAnnouncedAsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File map = new File(app.getCacheDir(), "area.map");
        Files.write(map.toPath(), new byte[]{1});
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://localhost/area.map")).setDestinationUri(Uri.fromFile(map));
        long id = app.getSystemService(DownloadManager.class).enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("download_ids", String.valueOf(id))
                .putString("pref_mapsforge_folder", new File(app.getCacheDir(), "removed").getPath()).commit();

        new DownloadStatusReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        // The two checks are that the file is still in the cache directory and that no
        // notification was posted.
        assertTrue(map.exists());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
