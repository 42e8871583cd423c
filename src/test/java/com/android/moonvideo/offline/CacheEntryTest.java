/*
 * Walks the offline flow through three screens against a local ApiServer. Episodes picked on
 * CacheEntryActivity download through the app's DownloadTracker, SpecificOfflineCacheActivity
 * lists and deletes them, and OfflineVideoDetailActivity plays one. The tracker is shared app
 * state, so each step checks both the tracker and the visible rows, with episodes matched to
 * tracker records through contentId.
 */
package com.android.moonvideo.offline;

import static com.android.moonvideo.driver.Screens.until;
import static com.android.moonvideo.driver.Screens.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.offline.DownloadTracker;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.driver.AppDriver;
import com.android.moonvideo.server.ApiServer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CacheEntryTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, false).begin();
        app = RuntimeEnvironment.getApplication();
        // The network is set to wifi through the driver before any screen opens.
        AppDriver.network(app, "wifi");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Builds the tracker's key for an episode of video 2002 the way the app does, through
     * Episode.getContentId, so the test need not know its format.
     */
    private static String contentId(String episode) {
        Episode e = new Episode();
        e.videoType = 1;
        e.episode = episode;
        return e.getContentId("2002");
    }

    @Test
    public void twoPickedEpisodesDownloadAndShowInTheVideosCacheWhereOneIsDeleted() throws Exception {
        Intent intent = new Intent(app, CacheEntryActivity.class).putExtra("videoType", 1).putExtra("videoId", "2002").putExtra("siteId", "site1");
        Activity entry = Robolectric.buildActivity(CacheEntryActivity.class, intent).setup().get();
        View root = entry.getWindow().getDecorView();
        // The episode buttons show once the episode list is loaded, and the wait is for the last
        // one, 6.
        until(() -> withText(root, "6") != null);
        DownloadTracker tracker = MoonVideoApp.app.offlineHelper().getDownloadTracker();
        withText(root, "2").performClick();
        // The second pick waits until the tracker knows the first, so the two downloads start in a
        // set order.
        until(() -> tracker.isDownloaded(contentId("2")));
        withText(root, "3").performClick();
        until(() -> tracker.isDownloadCompleted(contentId("2")) && tracker.isDownloadCompleted(contentId("3")));
        // Downloaded episodes have their buttons disabled, while an unpicked one such as 4 stays
        // enabled.
        until(() -> !withText(root, "2").isEnabled() && !withText(root, "3").isEnabled());
        assertTrue(withText(root, "4").isEnabled());

        intent = new Intent(app, SpecificOfflineCacheActivity.class).putExtra("videoType", 1).putExtra("videoId", "2002").putExtra("videoTitle", "南巷人家");
        View cache = Robolectric.buildActivity(SpecificOfflineCacheActivity.class, intent).setup().get().getWindow().getDecorView();
        // The cache list names each row as the title followed by its episode number.
        until(() -> withText(cache, "南巷人家第2集") != null && withText(cache, "南巷人家第3集") != null);
        assertTrue(withText(cache.findViewById(R.id.toolbar), "南巷人家") != null);
        // The delete control sits in the row around the label, so the row is found by climbing
        // parents until one contains it.
        View row = withText(cache, "南巷人家第2集");
        while (row.findViewById(R.id.right_menu_delete) == null) row = (View) row.getParent();
        row.findViewById(R.id.right_menu_delete).performClick();
        // Deleting must remove both the tracker's record and the row, while episode 3 stays
        // downloaded and listed.
        until(() -> !tracker.isDownloaded(contentId("2")) && withText(cache, "南巷人家第2集") == null);
        assertTrue(tracker.isDownloadCompleted(contentId("3")));
        assertTrue(withText(cache, "南巷人家第3集") != null);

        // the offline player plays the download at once, in full screen, with no casting
        intent = new Intent(app, OfflineVideoDetailActivity.class).putExtra("contentId", contentId("3"))
                .putExtra("videoUrl", server.url("/media/2002-3.m3u8")).putExtra("videoTitle", "南巷人家第3集");
        OfflineVideoDetailActivity player = Robolectric.buildActivity(OfflineVideoDetailActivity.class, intent).setup().get();
        GSYBaseVideoPlayer video = player.findViewById(R.id.full_id);
        // Playback starts asynchronously, so its state is polled.
        until(() -> video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertTrue(video.isIfCurrentIsFullscreen());
        // isShown also counts hidden parents, so the casting control must not be visible by any
        // route.
        assertFalse(player.findViewById(R.id.tv_projection).isShown());
    }
}
