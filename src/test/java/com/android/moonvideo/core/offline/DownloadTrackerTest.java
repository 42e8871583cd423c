/*
 * Robolectric tests of DownloadTracker that fetch real files from a local ApiServer. They cover
 * completion and grouping by video, the ongoing screen's states and resume, an edit-mode choice
 * that survives view recycling, failure and retry, stop, start and remove, and a pause on mobile
 * data. setUp starts the server on a free port, sets the connection to wifi and takes the tracker
 * from the app's offline helper, so every test works on that one shared tracker. Turning the
 * connection off keeps new downloads queued, so a test can look at them before they run.
 */
package com.android.moonvideo.core.offline;

import static com.android.moonvideo.driver.Screens.until;
import static com.android.moonvideo.driver.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.driver.AppDriver;
import com.android.moonvideo.offline.model.DownloadsInfo;
import com.android.moonvideo.server.ApiServer;
import com.google.android.exoplayer2.offline.Download;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTrackerTest {

    private ApiServer server;
    private Application app;
    private DownloadTracker tracker;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, false).begin();
        app = RuntimeEnvironment.getApplication();
        AppDriver.network(app, "wifi");
        tracker = MoonVideoApp.app.offlineHelper().getDownloadTracker();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private DownloadRequestExtra download(String videoId, int videoType, String episode, String file) {
        DownloadRequestExtra extra = new DownloadRequestExtra(videoType, "site1", videoId, episode, "第" + episode + "集",
                "星河长歌", server.url("/media/" + file), file.endsWith(".m3u8"), new HashMap<>(), new HashMap<>(), "");
        tracker.startDownload(extra.getContentId(), Uri.parse(extra.url), extra.getBiz(), "",
                MoonVideoApp.app.offlineHelper().buildRenderersFactory(false), extra.m3u8);
        return extra;
    }

    /**
     * Looks among the ongoing downloads first, then reports a completed one as STATE_COMPLETED. -1
     * means the tracker holds nothing under that id, as after a removal.
     */
    private int state(String id) {
        for (com.android.moonvideo.offline.model.DownloadInfo info : tracker.getDownloadInfoOngoing()) {
            if (info.download.request.id.equals(id)) return info.download.state;
        }
        return tracker.isDownloadCompleted(id) ? Download.STATE_COMPLETED : -1;
    }

    @Test
    public void episodesDownloadThroughTheServiceAndGroupByVideo() throws Exception {
        DownloadRequestExtra first = download("2001", 1, "1", "2001-1.mp4");
        until(() -> tracker.isDownloadCompleted(first.getContentId()));
        DownloadRequestExtra second = download("2001", 1, "2", "2001-2.m3u8");
        until(() -> tracker.isDownloadCompleted(second.getContentId()));

        List<DownloadsInfo> completed = tracker.getDownloadsInfoCompleted();
        assertEquals(1, completed.size());
        assertEquals("2001", completed.get(0).videoId);
        assertEquals(2, completed.get(0).numOfVideo);
        // The bound is 64 * 1024 + 2 * 50 * 23 = 65536 + 2300 = 67836 bytes, and the group's size
        // must exceed it.
        assertTrue(completed.get(0).size > 64 * 1024 + 2 * 50 * 23);

        // A new Episode with the same type and number gives the same content id as the first
        // download, so isDownloaded finds that download through the video id.
        Episode episode = new Episode();
        episode.videoType = 1;
        episode.episode = "1";
        assertTrue(tracker.isDownloaded(episode.getContentId("2001")));
    }

    @Test
    public void theOngoingScreenShowsEachStateAndATapResumesAStoppedDownload() throws Exception {
        AppDriver.network(app, "off");
        DownloadRequestExtra waiting = download("2001", 1, "3", "2001-3.mp4");
        // With the connection off the download cannot run and waits in STATE_QUEUED. The ongoing
        // screen is opened only then, so it shows that state.
        until(() -> state(waiting.getContentId()) == Download.STATE_QUEUED);
        android.app.Activity screen = Robolectric.buildActivity(com.android.moonvideo.offline.OfflineOngoingActivity.class).setup().get();
        android.view.View root = screen.getWindow().getDecorView();
        until(() -> withText(root, "星河长歌第3集") != null && withText(root, app.getString(com.android.moonvideo.R.string.download_state_queued)) != null);

        tracker.stopDownload(waiting.getContentId());
        until(() -> withText(root, app.getString(com.android.moonvideo.R.string.download_state_stopped)) != null);
        // Tapping the stopped row's content starts the download again, which puts it back in the
        // queue while there is still no connection.
        root.findViewById(com.android.moonvideo.R.id.content).performClick();
        until(() -> state(waiting.getContentId()) == Download.STATE_QUEUED
                && withText(root, app.getString(com.android.moonvideo.R.string.download_state_queued)) != null);
    }

    @Test
    public void aRowChosenInEditModeStaysChosenWhenItsViewShowsOtherRows() throws Exception {
        AppDriver.network(app, "off");
        // Twelve queued episodes give enough rows that scrolling moves some off screen and their
        // views are rebound to other rows.
        for (int episode = 1; episode <= 12; episode++) {
            download("2001", 1, String.valueOf(episode), "2001-" + episode + ".mp4");
        }
        until(() -> tracker.getDownloadInfoOngoing().size() == 12);
        android.view.View root = Robolectric.buildActivity(com.android.moonvideo.offline.OfflineOngoingActivity.class)
                .setup().get().getWindow().getDecorView();
        RecyclerView list = root.findViewById(com.android.moonvideo.R.id.recycler_view);
        until(() -> list.getChildCount() > 0);
        root.findViewById(com.android.moonvideo.R.id.tv_edit).performClick();
        until(() -> list.getChildAt(0).findViewById(com.android.moonvideo.R.id.layout_checkable).isShown());
        // With edit mode on, tapping the first row's content marks the row instead of opening it.
        list.getChildAt(0).findViewById(com.android.moonvideo.R.id.content).performClick();
        // scrolled down and back a finger's step at a time, so row views are bound to other rows
        for (int step : new int[]{200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, -2400}) {
            list.scrollBy(0, step);
            until(() -> true);
        }
        // Twelve steps of 200 add up to 2400, so the final -2400 brings position 0 back; its
        // checkbox must still show the mark made before scrolling.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.android.moonvideo.R.id.cb_video_record)).isChecked());
    }

    @Test
    public void aMissingFileFailsAndStopStartRemoveChangeTheState() throws Exception {
        DownloadRequestExtra missing = download("2001", 1, "13", "2001-13.mp4");
        // Episode 13 has no file on the server yet, so the download ends in STATE_FAILED and does
        // not count as downloaded.
        until(() -> state(missing.getContentId()) == Download.STATE_FAILED);
        assertFalse(tracker.isDownloaded(missing.getContentId()));
        // once the file is there, starting the failed download again fetches it
        server.data.getAsJsonArray("videos").get(3).getAsJsonObject().addProperty("episodes", 13);
        tracker.startDownload(missing.getContentId());
        until(() -> tracker.isDownloadCompleted(missing.getContentId()));

        // Off again, so the next download stays queued and its stop and start can be seen as state
        // changes before wifi lets it finish.
        AppDriver.network(app, "off");
        DownloadRequestExtra waiting = download("1001", 0, "1", "1001-1.mp4");
        until(() -> state(waiting.getContentId()) == Download.STATE_QUEUED);
        tracker.stopDownload(waiting.getContentId());
        until(() -> state(waiting.getContentId()) == Download.STATE_STOPPED);
        tracker.startDownload(waiting.getContentId());
        until(() -> state(waiting.getContentId()) == Download.STATE_QUEUED);
        AppDriver.network(app, "wifi");
        until(() -> tracker.isDownloadCompleted(waiting.getContentId()));

        tracker.removeDownload(waiting.getContentId());
        tracker.removeDownload(missing.getContentId());
        // After both removals the tracker must report nothing completed and nothing ongoing.
        until(() -> tracker.getDownloadsInfoCompleted().isEmpty() && tracker.getDownloadInfoOngoing().isEmpty());
    }

    @Test
    public void aDownloadPausedOnMobileDataGoesOnBackOnWifi() throws Exception {
        AppDriver.network(app, "off");
        DownloadRequestExtra paused = download("2001", 1, "4", "2001-4.mp4");
        until(() -> state(paused.getContentId()) == Download.STATE_QUEUED);
        // with the server away the download keeps trying, so it is still under way when it pauses
        int port = server.getListeningPort();
        server.stop();
        // On mobile data the queued download is expected to move to STATE_STOPPED and not run.
        AppDriver.network(app, "mobile");
        until(() -> state(paused.getContentId()) == Download.STATE_STOPPED);
        server = new ApiServer(port, false).begin();
        AppDriver.network(app, "wifi");
        until(() -> tracker.isDownloadCompleted(paused.getContentId()));
    }
}
