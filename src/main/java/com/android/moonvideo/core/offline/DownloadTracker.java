/*
 * Keeps an in-memory map from request id to Download, filled from the persisted download index at
 * construction and then updated by a DownloadManager listener, and tells registered Listeners
 * after each change. Query methods filter that map by state, attach the DownloadRequestExtra
 * parsed from each request's data, and sort the result for display. Control methods do not call
 * the manager directly; they send add, remove and stop-reason commands to MoonDownloadService. A
 * new download goes through StartDownloadDialogHelper, which prepares a DownloadHelper and then
 * submits a request whose data is the biz JSON.
 */
package com.android.moonvideo.core.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.android.moonvideo.R;
import com.android.moonvideo.core.offline.downloader.DownloadRequestExtraHolder;
import com.android.moonvideo.offline.model.DownloadInfo;
import com.android.moonvideo.offline.model.DownloadsInfo;
import com.android.moonvideo.util.ToastUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks media that has been downloaded.
 */
public class DownloadTracker {

    /**
     * Listens for changes in the tracked downloads.
     */
    public interface Listener {

        /**
         * Called when the tracked downloads changed.
         */
        void onDownloadsChanged();
    }

    private static final String TAG = "DownloadTracker";

    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    /**
     * Copy-on-write lets a listener add or remove itself while notifications are being sent
     * without a ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<Listener> listeners;
    /**
     * Keyed by request id and holding the latest Download snapshot for each id; an entry is
     * dropped only when the manager reports the download as removed.
     */
    private final HashMap<String, Download> downloads;
    private final DownloadIndex downloadIndex;

    /**
     * Holds only the most recent preparation; starting another releases the previous helper first.
     */
    @Nullable
    private StartDownloadDialogHelper startDownloadDialogHelper;

    public DownloadTracker(
            Context context, DataSource.Factory dataSourceFactory, DownloadManager downloadManager) {
        // The application context is kept so that this long-lived tracker does not hold on to the
        // caller's Activity.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        listeners = new CopyOnWriteArraySet<>();
        downloads = new HashMap<>();
        downloadIndex = downloadManager.getDownloadIndex();
        downloadManager.addListener(new DownloadManagerListener());
        // Fills the map with downloads persisted in earlier sessions; every later change arrives
        // through the listener registered just above.
        loadDownloads();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Completed downloads whose DownloadsInfo compare equal are merged into the existing group,
     * and any other download starts a new group. Downloads whose extra cannot be parsed are
     * skipped. Groups come back with the newest updateTimeMs first.
     */
    public List<DownloadsInfo> getDownloadsInfoCompleted() {

        List<DownloadsInfo> downloadsInfos = new ArrayList<>(8);
        for (Map.Entry<String, Download> entry : downloads.entrySet()) {
            Download download = entry.getValue();
            if (download.state == Download.STATE_COMPLETED) {
                DownloadRequestExtra extra = DownloadRequestExtra.getDownloadRequestExtra(download.request.id, download.request.data);
                if (extra == null) {
                    continue;
                }
                DownloadInfo info = new DownloadInfo(download, extra);
                DownloadsInfo curInfo = new DownloadsInfo(info);
                boolean has = false;
                for (DownloadsInfo item : downloadsInfos) {
                    if (item.equals(curInfo)) {
                        item.addDownloadInfo(info);
                        has = true;
                    }
                }
                if (!has) {
                    downloadsInfos.add(curInfo);
                }
            }
        }
        // Comparing o2 with o1 gives descending order, so the most recently updated group comes
        // first.
        Collections.sort(downloadsInfos, new Comparator<DownloadsInfo>() {
            @Override
            public int compare(DownloadsInfo o1, DownloadsInfo o2) {
                return Long.compare(o2.updateTimeMs, o1.updateTimeMs);
            }
        });
        return downloadsInfos;
    }

    /**
     * Returns the completed downloads of one video, matched on both videoType and videoId, and
     * skips any whose extra cannot be parsed.
     */
    public List<DownloadInfo> getSpecificDownloadsInfoCompleted(int videoType, String videoId) {

        List<DownloadInfo> downloadsInfos = new ArrayList<>(8);
        for (Map.Entry<String, Download> entry : downloads.entrySet()) {
            Download download = entry.getValue();
            if (download.state == Download.STATE_COMPLETED) {
                DownloadRequestExtra extra = DownloadRequestExtra.getDownloadRequestExtra(download.request.id, download.request.data);
                if (extra == null ||
                        extra.videoType != videoType ||
                        !extra.videoId.equals(videoId)) {
                    continue;
                }
                DownloadInfo info = new DownloadInfo(download, extra);
                downloadsInfos.add(info);
            }
        }
        Collections.sort(downloadsInfos, new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo o1, DownloadInfo o2) {
                // Type 2 is sorted by start time, newest first. Other types sort by numeric
                // episode in ascending order, so "3" comes before "10" where string order would
                // put "10" first. If either episode is not a number, the comparison returns 0.
                if (videoType == 2) {
                    return Long.compare(o2.download.startTimeMs, o1.download.startTimeMs);
                } else {
                    try {
                        int episode2 = Integer.parseInt(o2.downloadRequestExtra.episode);
                        int episode1 = Integer.parseInt(o1.downloadRequestExtra.episode);
                        return episode1 - episode2;
                    } catch (Exception e) {
                        // Episodes that are not numbers keep their order.
                    }
                }
                return 0;
            }
        });
        return downloadsInfos;
    }

    /**
     * Treats downloading, failed, queued and stopped as ongoing, listed newest start time first.
     * Completed, removing and restarting downloads are left out.
     */
    public List<DownloadInfo> getDownloadInfoOngoing() {

        List<DownloadInfo> downloadsInfos = new ArrayList<>(8);
        for (Map.Entry<String, Download> entry : downloads.entrySet()) {
            Download download = entry.getValue();
            if (download.state == Download.STATE_DOWNLOADING ||
                    download.state == Download.STATE_FAILED ||
                    download.state == Download.STATE_QUEUED ||
                    download.state == Download.STATE_STOPPED) {
                DownloadRequestExtra extra = DownloadRequestExtra.getDownloadRequestExtra(download.request.id, download.request.data);
                if (extra == null) {
                    continue;
                }
                DownloadInfo info = new DownloadInfo(download, extra);
                downloadsInfos.add(info);
            }
        }
        Collections.sort(downloadsInfos, new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo o1, DownloadInfo o2) {
                return Long.compare(o2.download.startTimeMs, o1.download.startTimeMs);
            }
        });
        return downloadsInfos;
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * True for every known state except failed, so queued, stopped and in-progress downloads count
     * as well.
     */
    public boolean isDownloaded(String contentId) {
        Download download = downloads.get(contentId);
        return download != null && download.state != Download.STATE_FAILED;
    }

    public boolean isDownloadCompleted(String contentId) {
        Download download = downloads.get(contentId);
        return download != null && download.state == Download.STATE_COMPLETED;
    }

    /**
     * True for any known state other than completed or failed, which includes queued, stopped and
     * removing.
     */
    public boolean isDownloading(String contentId) {
        Download download = downloads.get(contentId);
        return download != null &&
                download.state != Download.STATE_COMPLETED &&
                download.state != Download.STATE_FAILED;
    }

    @Nullable
    public DownloadRequest getDownloadRequest(String contentId) {
        Download download = downloads.get(contentId);
        // A failed download is reported as having no request, the same as an unknown id.
        return download != null && download.state != Download.STATE_FAILED ? download.request : null;
    }

    public void startDownload(String videoContentId, Uri uri, String biz,
                              String extension, RenderersFactory renderersFactory, boolean m3u8) {
        // Acts only when no download exists for this id; an existing one in any state, including
        // failed, is left alone. The helper starts preparing in its own constructor, and
        // videoContentId becomes the request id.
        Download download = downloads.get(videoContentId);
        if (download == null) {
            if (startDownloadDialogHelper != null) {
                startDownloadDialogHelper.release();
            }
            startDownloadDialogHelper = new StartDownloadDialogHelper(videoContentId,
                    getDownloadHelper(uri, extension, renderersFactory, m3u8),
                    biz);
        }
    }

    public void removeDownload(String id) {
        Download download = downloads.get(id);
        if (download != null) {
            // Only sends the remove command; the map entry is cleared later, when
            // onDownloadRemoved fires.
            DownloadService.sendRemoveDownload(
                    context, MoonDownloadService.class, download.request.id, /* foreground= */ false);
        }
    }

    /**
     * Clearing the stop reason lets a download paused with stopDownload continue; a failed one is
     * queued again by adding its request once more.
     */
    public void startDownload(String videoContentId) {
        Download download = downloads.get(videoContentId);
        if (download != null) {
            // Exceptions from the service calls are printed and ignored, so the caller gets no
            // signal that the resume failed.
            try {
                DownloadService.sendSetStopReason(
                        context, MoonDownloadService.class, download.request.id, Download.STOP_REASON_NONE, false);
                if (download.state == Download.STATE_FAILED) {
                    DownloadService.sendAddDownload(context, MoonDownloadService.class, download.request, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes failed, stopped and queued downloads with the same two steps as
     * startDownload(String); downloads already running are not touched.
     */
    public void startDownloads() {
        for (Map.Entry<String, Download> entry : downloads.entrySet()) {
            Download download = entry.getValue();
            if (download.state == Download.STATE_FAILED ||
                    download.state == Download.STATE_STOPPED ||
                    download.state == Download.STATE_QUEUED) {
                try {
                    DownloadService.sendSetStopReason(
                            context, MoonDownloadService.class, download.request.id, Download.STOP_REASON_NONE, false);
                    if (download.state == Download.STATE_FAILED) {
                        DownloadService.sendAddDownload(context, MoonDownloadService.class, download.request, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopDownload(String videoContentId) {
        Download download = downloads.get(videoContentId);
        // The manager treats any nonzero stop reason as a stop. startDownload undoes it by setting
        // STOP_REASON_NONE.
        if (download != null) {
            try {
                // 1001: stop reason for a download paused by the user
                DownloadService.sendSetStopReason(
                        context, MoonDownloadService.class, download.request.id,
                        1001, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopDownloads() {
        for (Map.Entry<String, Download> entry : downloads.entrySet()) {
            Download download = entry.getValue();
            // Only running and queued downloads are paused; failed ones keep their failed state.
            if (download.state == Download.STATE_DOWNLOADING ||
                    download.state == Download.STATE_QUEUED) {
                try {
                    // 1001: stop reason for a download paused by the user
                    DownloadService.sendSetStopReason(
                            context, MoonDownloadService.class, download.request.id,
                            1001, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadDownloads() {
        // Try-with-resources closes the cursor. On an IOException the map keeps whatever entries
        // were read before the failure.
        try (DownloadCursor loadedDownloads = downloadIndex.getDownloads()) {
            while (loadedDownloads.moveToNext()) {
                Download download = loadedDownloads.getDownload();
                downloads.put(download.request.id, download);
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to query downloads", e);
        }
    }

    private DownloadHelper getDownloadHelper(Uri uri, String extension, RenderersFactory renderersFactory, boolean m3u8) {
        // When the m3u8 flag is set, HLS is used whatever the URI looks like. Otherwise the type
        // is inferred from the URI and extension. A progressive download does not use
        // dataSourceFactory, and an unknown type throws out of startDownload.
        if (m3u8) {
            return DownloadHelper.forHls(context, uri, dataSourceFactory, renderersFactory);
        }

        int type = Util.inferContentType(uri, extension);
        switch (type){
            case C.TYPE_DASH:
                return DownloadHelper.forDash(context, uri, dataSourceFactory, renderersFactory);
            case C.TYPE_SS:
                return DownloadHelper.forSmoothStreaming(uri, dataSourceFactory, renderersFactory);
            case C.TYPE_HLS:
                return DownloadHelper.forHls(context, uri, dataSourceFactory, renderersFactory);
            case C.TYPE_OTHER:
                return DownloadHelper.forProgressive(context, uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

    }

    private class DownloadManagerListener implements DownloadManager.Listener {

        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
            // Replaces any earlier snapshot for the same id, so the map holds the latest reported
            // state.
            downloads.put(download.request.id, download);

            // The result is discarded; the call is made so that the request's extra is parsed and
            // cached before any listener queries it.
            DownloadRequestExtra.getDownloadRequestExtra(download.request.id, download.request.data);

            for (Listener listener : listeners) {
                listener.onDownloadsChanged();
            }
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            downloads.remove(download.request.id);

            // Drops the cached extra, so a later download using the same id parses its own data
            // again.
            DownloadRequestExtraHolder.extras.remove(download.request.id);

            for (Listener listener : listeners) {
                listener.onDownloadsChanged();
            }
        }
    }

    /**
     * Prepares a DownloadHelper and submits its request. When preparation succeeds, onPrepared
     * submits the whole stream at once. When it fails, the helper shows an error toast. The dialog
     * callbacks submit the request on a click and release the helper on dismiss.
     */
    private final class StartDownloadDialogHelper
            implements DownloadHelper.Callback, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

        private final DownloadHelper downloadHelper;
        private final String biz;

        private String contentId;

        public StartDownloadDialogHelper(String contentId, DownloadHelper downloadHelper, String biz) {
            this.downloadHelper = downloadHelper;
            this.contentId = contentId;
            this.biz = biz;
            // Preparation runs asynchronously and ends in either onPrepared or onPrepareError.
            downloadHelper.prepare(this);
        }

        public void release() {
            downloadHelper.release();
        }

        // DownloadHelper.Callback implementation.

        @Override
        public void onPrepared(DownloadHelper helper) {
            // Both branches submit the download and release the helper; the period count changes
            // only the log message.
            if (helper.getPeriodCount() == 0) {
                Log.d(TAG, "No periods found. Downloading entire stream.");
                startDownload(contentId);
                downloadHelper.release();
                return;
            }
            Log.d(TAG, "No dialog content. Downloading entire stream.");
            startDownload(contentId);
            downloadHelper.release();
        }

        @Override
        public void onPrepareError(DownloadHelper helper, IOException e) {
            // Nothing is submitted; the helper is released after the error toast.
            ToastUtil.show(context, R.string.download_start_error);
            Log.e(TAG, "Failed to start download", e);
            downloadHelper.release();
        }

        // DialogInterface.OnClickListener implementation.

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DownloadRequest downloadRequest = buildDownloadRequest();
            if (downloadRequest.streamKeys.isEmpty()) {
                // No streams selected; don't start the download.
                return;
            }
            // Errors from sending the request are printed and not shown to the user, unlike the
            // onPrepared path.
            try {
                startDownload(downloadRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // DialogInterface.OnDismissListener implementation.

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            downloadHelper.release();
        }

        // Internal logic

        private void startDownload(String id) {
            try {
                // Any failure to build or send the request shows the start-error toast and is
                // logged.
                startDownload(buildDownloadRequest());
            } catch (Exception e) {
                ToastUtil.show(context, R.string.download_start_error);
                Log.e(TAG, "Failed to start download", e);
            }
        }

        private void startDownload(DownloadRequest downloadRequest) {
            // The service adds the request to the manager, and state updates come back through
            // DownloadManagerListener into the downloads map.
            DownloadService.sendAddDownload(context, MoonDownloadService.class, downloadRequest, /* foreground= */
                    false);
        }

        private DownloadRequest buildDownloadRequest() {
            // The request id is contentId and its data is the UTF-8 bytes of the biz JSON, which
            // DownloadRequestExtra.fromJson(byte[]) decodes later.
            return downloadHelper.getDownloadRequest(contentId, Util.getUtf8Bytes(biz));
        }

    }

}
