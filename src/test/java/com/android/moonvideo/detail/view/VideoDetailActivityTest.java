package com.android.moonvideo.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.offline.DownloadTracker;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.driver.AppDriver;
import com.android.moonvideo.server.ApiServer;
import com.google.android.exoplayer2.offline.DownloadService;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoDetailActivityTest {

    private ApiServer server;
    private Application app;
    private ServiceController<?> service;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, false).begin();
        app = RuntimeEnvironment.getApplication();
        AppDriver.network(app, "wifi");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Field helpers = DownloadService.class.getDeclaredField("downloadManagerHelpers");
        helpers.setAccessible(true);
        ((Map<?, ?>) helpers.get(null)).clear();
    }

    /** Lets time pass, running the services that the app starts, until the condition holds. */
    private void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (service == null) {
                    service = Robolectric.buildService(com.android.moonvideo.core.offline.MoonDownloadService.class, next).create();
                }
                service.withIntent(next).startCommand(0, 1);
            }
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private ActivityController<VideoDetailActivity> open(String videoId, int videoType) {
        Intent intent = new Intent(app, VideoDetailActivity.class)
                .putExtra("videoId", videoId).putExtra("videoType", videoType).putExtra("siteId", "");
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
    }

    private static GSYBaseVideoPlayer player(VideoDetailActivity activity) {
        return (GSYBaseVideoPlayer) activity.findViewById(R.id.layout_video_player);
    }

    private static boolean playing(VideoDetailActivity activity, String url) {
        GSYBaseVideoPlayer player = player(activity);
        return player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING && withText(player, null, url) != null;
    }

    /** The first shown text view whose text is, or with exact null contains, the text. */
    private static View withText(View v, String exact, String part) {
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (exact != null ? exact.equals(text) : text.contains(part)) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), exact, part);
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean requested(String start) {
        return server.requests.stream().anyMatch(r -> r.startsWith(start));
    }

    @Test
    public void openingASeriesShowsItsEpisodesAndPlaysTheFirstEpisodesAnalysedUrl() throws Exception {
        VideoDetailActivity activity = open("2001", 1).get();
        View root = activity.getWindow().getDecorView();
        until(() -> playing(activity, server.url("/media/2001-1.m3u8")));
        assertTrue(withText(root, "12", null) != null);
        assertTrue(withText(root, "星河长歌", null) != null);
        assertTrue(requested("POST /video/analysisV2"));
    }

    @Test
    public void choosingAnotherSiteReloadsTheDetailForThatSiteAndPlaysItsAnalysis() throws Exception {
        VideoDetailActivity activity = open("2001", 1).get();
        until(() -> playing(activity, server.url("/media/2001-1.m3u8")));
        ViewGroup sites = activity.findViewById(R.id.layout_video_site_info).findViewById(R.id.filter_parent);
        sites.getChildAt(1).performClick();
        until(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /detail/1") && r.contains("siteId=[site2]")));
        // site2 analyses in two steps: the app fetches the origin playlist and posts it on
        until(() -> requested("POST /video/analysisNext"));
        until(() -> playing(activity, server.url("/media/2001-1.m3u8")));
    }

    @Test
    public void aFavouriteSurvivesReopeningTheScreen() throws Exception {
        ActivityController<VideoDetailActivity> first = open("1001", 0);
        VideoDetailViewModel viewModel = ViewModelProviders.of(first.get()).get(VideoDetailViewModel.class);
        until(() -> viewModel.getVideoRecordSync() != null);
        first.get().findViewById(R.id.iv_favor).performClick();
        until(() -> first.get().findViewById(R.id.iv_favor).isSelected());
        first.pause().stop().destroy();

        VideoDetailActivity second = open("1001", 0).get();
        until(() -> second.findViewById(R.id.iv_favor).isSelected());
    }

    @Test
    public void aMovieDownloadFromTheDetailScreenCompletes() throws Exception {
        VideoDetailActivity activity = open("1002", 0).get();
        until(() -> playing(activity, server.url("/media/1002-1.m3u8")));
        activity.findViewById(R.id.iv_download).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        until(() -> withText(sheet.getWindow().getDecorView(), "标清", null) != null);
        withText(sheet.getWindow().getDecorView(), "标清", null).performClick();
        String contentId = ViewModelProviders.of(activity).get(VideoDetailViewModel.class)
                .getCurrentDownloadRequestExtra().getContentId();
        DownloadTracker tracker = MoonVideoApp.app.offlineHelper().getDownloadTracker();
        until(() -> tracker.isDownloadCompleted(contentId));
        assertTrue(requested("GET /media/1002-1.mp4"));
    }

    @Test
    public void aForcedShareShowsTheShareWallInsteadOfPlayingAndItsExitLeaves() throws Exception {
        VideoDetailActivity activity = open("1003", 0).get();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, player(activity).getCurrentState());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出该视频", null).performClick();
        until(activity::isFinishing);
    }

    @Test
    public void backLeavesFullScreenBeforeTheScreen() throws Exception {
        VideoDetailActivity activity = open("1001", 0).get();
        until(() -> playing(activity, server.url("/media/1001-1.m3u8")));
        GSYBaseVideoPlayer player = player(activity);
        player.getFullscreenButton().performClick();
        assertTrue(player.isIfCurrentIsFullscreen());
        activity.onBackPressed();
        assertFalse(player.isIfCurrentIsFullscreen());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.layout_moon_player_container).findViewById(R.id.layout_video_player) == player);
    }
}
