/*
 * Runs the DownloadManager built by OfflineHelper as a DownloadService. It shows a progress
 * notification while work is active and posts a separate notification whenever a download
 * completes or fails, titled from the extra stored in the request's data. On API 21 and above it
 * also provides a PlatformScheduler.
 */
package com.android.moonvideo.core.offline;

import android.app.Notification;

import androidx.annotation.Nullable;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public class MoonDownloadService extends DownloadService {

    private static final int FOREGROUND_NOTIFICATION_ID = 1;
    private static final int JOB_ID = 1;
    private static final String CHANNEL_ID = "download_channel";

    /**
     * Per-download notifications start at 2 so they never reuse the foreground id 1. The
     * constructor resets the counter, so a new service instance reuses ids and can replace
     * notifications posted earlier.
     */
    private static int nextNotificationId = 2;

    private DownloadNotificationHelper notificationHelper;

    public MoonDownloadService() {
        super(
                FOREGROUND_NOTIFICATION_ID,
                DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name);
        nextNotificationId = 2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate because it uses the service as its Context.
        notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // Returns the application's shared manager, which OfflineHelper creates once.
        return MoonVideoApp.app.offlineHelper().getDownloadManager();
    }

    @Override
    @Nullable
    protected Scheduler getScheduler() {
        // PlatformScheduler relies on JobScheduler, which exists from API 21. Older devices get
        // null and no scheduled restarts.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        return notificationHelper.buildProgressNotification(this, R.drawable.ic_download, null, null, downloads);
    }

    @Override
    protected void onDownloadChanged(Download download) {
        Notification notification;

        // The extra may be null when the data cannot be parsed; the title then falls back to an
        // empty string.
        DownloadRequestExtra extra = DownloadRequestExtra.getDownloadRequestExtra(download.request.id, download.request.data);

        if (download.state == Download.STATE_COMPLETED) {
            notification =
                    notificationHelper.buildDownloadCompletedNotification(this,
                            R.drawable.ic_download_done, null,
                            extra != null ? extra.title : "");
        } else if (download.state == Download.STATE_FAILED) {
            notification =
                    notificationHelper.buildDownloadFailedNotification(this,
                            R.drawable.ic_download_done, null,
                            extra != null ? extra.title : "");
        } else {
            // Other states post nothing here; their progress appears only in the foreground
            // notification.
            return;
        }
        // Each event gets a new id, so completed and failed notices stack instead of replacing one
        // another.
        NotificationUtil.setNotification(this, nextNotificationId++, notification);
    }

}
