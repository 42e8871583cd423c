/*
 * Robolectric tests of VideoDetailActivity against a local ApiServer on wifi. They cover a series'
 * episodes and autoplay, a variety show's year filter, switching site, a favourite kept across
 * reopening, a download from the detail screen, a forced share wall, and leaving full screen with
 * back. open() builds the screen with videoId, videoType and an empty siteId and runs it through
 * setup. playing() wants the player in the playing state with the expected url among its texts.
 * requested() checks the server's request log by prefix.
 */
package com.android.moonvideo.detail.view;

import static com.android.moonvideo.driver.Screens.until;
import static com.android.moonvideo.driver.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.offline.DownloadTracker;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoDetailActivityTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, false).begin();
        app = RuntimeEnvironment.getApplication();
        AppDriver.network(app, "wifi");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private ActivityController<VideoDetailActivity> open(String videoId, int videoType) {
        Intent intent = new Intent(app, VideoDetailActivity.class)
                .putExtra("videoId", videoId).putExtra("videoType", videoType).putExtra("siteId", "");
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
    }

    private static GSYBaseVideoPlayer player(VideoDetailActivity activity) {
        return activity.findViewById(R.id.layout_video_player);
    }

    private static boolean playing(VideoDetailActivity activity, String url) {
        GSYBaseVideoPlayer player = player(activity);
        // ShadowView.innerText gathers the text of the player and its children, so the url must
        // appear somewhere inside the player view.
        return player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING && org.robolectric.shadows.ShadowView.innerText(player).contains(url);
    }

    private boolean requested(String start) {
        return server.requests.stream().anyMatch(r -> r.startsWith(start));
    }

    @Test
    public void openingASeriesShowsItsEpisodesAndPlaysTheFirstEpisodesAnalysedUrl() throws Exception {
        VideoDetailActivity activity = open("2001", 1).get();
        View root = activity.getWindow().getDecorView();
        until(() -> playing(activity, server.url("/media/2001-1.m3u8")));
        assertTrue(withText(root, "12") != null);
        assertTrue(withText(root, "星河长歌") != null);
        assertTrue(requested("POST /video/analysisV2"));
    }

    @Test
    public void aVarietyShowsOtherYearListsThatYearsEpisodes() throws Exception {
        VideoDetailActivity activity = open("3001", 2).get();
        View root = activity.getWindow().getDecorView();
        // The 2023 year control appears together with the first year's list. Tapping it must show
        // episodes 5 and 7 and drop episode 4.
        until(() -> withText(root, "周末去哪儿 第4集") != null && withText(root, "2023") != null);
        withText(root, "2023").performClick();
        until(() -> withText(root, "周末去哪儿 第5集") != null && withText(root, "周末去哪儿 第7集") != null);
        assertTrue(withText(root, "周末去哪儿 第4集") == null);
    }

    @Test
    public void choosingAnotherSiteReloadsTheDetailForThatSiteAndPlaysItsAnalysis() throws Exception {
        VideoDetailActivity activity = open("2001", 1).get();
        until(() -> playing(activity, server.url("/media/2001-1.m3u8")));
        ViewGroup sites = activity.findViewById(R.id.layout_video_site_info).findViewById(R.id.filter_parent);
        // The second child of the site filter is another site. Choosing it shows up as a new
        // detail request carrying siteId=[site2].
        sites.getChildAt(1).performClick();
        until(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /detail/1") && r.contains("siteId=[site2]")));
        // site2 analyses in two steps: the app fetches the origin playlist and posts it on
        until(() -> requested("POST /video/analysisNext"));
        // The second site resolves to the same playlist url, so this waits for playback after the
        // two-step analysis.
        until(() -> playing(activity, server.url("/media/2001-1.m3u8")));
    }

    @Test
    public void aFavouriteSurvivesReopeningTheScreen() throws Exception {
        ActivityController<VideoDetailActivity> first = open("1001", 0);
        VideoDetailViewModel viewModel = ViewModelProviders.of(first.get()).get(VideoDetailViewModel.class);
        // once playing, the screen's own save of the record is done (an earlier test may have left one)
        until(() -> viewModel.getVideoRecordSync() != null && playing(first.get(), server.url("/media/1001-1.m3u8")));
        first.get().findViewById(R.id.iv_favor).performClick();
        until(() -> first.get().findViewById(R.id.iv_favor).isSelected());
        // The first screen is destroyed before the second opens, so the second can only get the
        // favourite from stored data and not from the first screen's view model.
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
        // The download sheet has to load its definitions before the wanted one can be tapped.
        until(() -> withText(sheet.getWindow().getDecorView(), "标清") != null);
        withText(sheet.getWindow().getDecorView(), "标清").performClick();
        // The view model's current download extra supplies the content id under which the tracker
        // stores this download.
        String contentId = ViewModelProviders.of(activity).get(VideoDetailViewModel.class)
                .getCurrentDownloadRequestExtra().getContentId();
        DownloadTracker tracker = MoonVideoApp.app.offlineHelper().getDownloadTracker();
        until(() -> tracker.isDownloadCompleted(contentId));
        assertTrue(requested("GET /media/1002-1.mp4"));
        // the picked definition's list alone is downloaded, and the player still follows the lists
        assertTrue(tracker.getDownloadRequest(contentId).uri.toString().endsWith("/media/1002-1.mp4"));
        until(() -> playing(activity, server.url("/media/1002-1.mp4")));
    }

    @Test
    public void aForcedShareShowsTheShareWallInsteadOfPlayingAndItsExitLeaves() throws Exception {
        VideoDetailActivity activity = open("1003", 0).get();
        // For this video a dialog is shown on opening, and the player stays in its normal state
        // without playing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, player(activity).getCurrentState());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出该视频").performClick();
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
        // After leaving full screen, the same player instance is back inside its container.
        assertTrue(activity.findViewById(R.id.layout_moon_player_container).findViewById(R.id.layout_video_player) == player);
    }
}
