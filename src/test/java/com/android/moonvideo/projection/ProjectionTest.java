/*
 * Tests casting a playing video to a device through the LeLink SDK against a local ApiServer. A
 * detail screen plays a series, and the cast dialog lists devices. Picking one makes the SDK play
 * either the source URL itself or the URL of the app's MyServer, which serves the playlist with
 * its segment URLs rewritten by M3u8DefaultProcessor. ProjectionUtils and the SDK keep static
 * state, so setUp starts the SDK and a MainActivity, and tearDown clears both. The last test calls
 * the rewriting helpers directly.
 */
package com.android.moonvideo.projection;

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

import com.android.moonvideo.R;
import com.android.moonvideo.detail.view.VideoDetailActivity;
import com.android.moonvideo.driver.AppDriver;
import com.android.moonvideo.mainpage.MainActivity;
import com.android.moonvideo.projection.processor.M3u8DefaultProcessor;
import com.android.moonvideo.projection.webserver.MyServer;
import com.android.moonvideo.server.ApiServer;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
public class ProjectionTest {

    private ApiServer server;
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, false).begin();
        app = RuntimeEnvironment.getApplication();
        AppDriver.network(app, "wifi");
        // as the splash screen does at start
        ProjectionUtils.initLeLink();
        // MainActivity stays open through each test, so its cast indicator can be checked once a
        // cast starts.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The main activity is taken down through its lifecycle. The static selection, the cast
        // video and the SDK's played URLs are cleared, so one test's cast is not seen by the next.
        main.pause().stop().destroy();
        ProjectionUtils.mSelectInfo = null;
        ProjectionUtils.projectionVideo = null;
        LelinkSourceSDK.getInstance().played.clear();
        server.stop();
    }

    /** Opens a series on the given site and waits until its first episode plays. */
    private VideoDetailActivity playing(String videoId, int site) throws Exception {
        Intent intent = new Intent(app, VideoDetailActivity.class).putExtra("videoId", videoId).putExtra("videoType", 1);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        GSYBaseVideoPlayer player = activity.findViewById(R.id.layout_video_player);
        until(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        // Site 0 is the default source. For a higher index, the site chip at that index is
        // clicked, and the helper waits for the POST to analysisNext and then for playback on the
        // new source.
        if (site > 0) {
            ((ViewGroup) activity.findViewById(R.id.layout_video_site_info).findViewById(R.id.filter_parent)).getChildAt(site).performClick();
            until(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST /video/analysisNext")));
            until(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        }
        return activity;
    }

    /** Opens the cast dialog and waits for the device list. */
    private Dialog castDialog(VideoDetailActivity activity) throws Exception {
        activity.findViewById(R.id.tv_projection).performClick();
        // The latest dialog is the cast dialog just opened, and the device named TV appears once
        // its list is filled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        until(() -> withText(dialog.getWindow().getDecorView(), "TV") != null);
        return dialog;
    }

    @Test
    public void castingAProxiedPlaylistServesItRewrittenOnItsOrigin() throws Exception {
        VideoDetailActivity activity = playing("2001", 1);
        withText(castDialog(activity).getWindow().getDecorView(), "TV").performClick();
        // Site 1 of video 2001 goes through the proxy, so the SDK must be handed the local
        // server's URL instead of the source.
        String local = MyServer.getLocalServerUrl();
        until(() -> LelinkSourceSDK.getInstance().played.contains(local));

        String playlist;
        // Reading the local URL over HTTP gets the playlist as MyServer serves it.
        try (InputStream in = new URL(local).openStream()) {
            playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(playlist, playlist.startsWith("#EXTM3U"));
        // Each segment line must now be an absolute URL on the ApiServer, the origin of the
        // proxied playlist.
        assertTrue(playlist, playlist.contains("\n" + server.url("/media/2001-1-0.aac") + "\n"));
        assertTrue(playlist, playlist.contains("\n" + server.url("/media/2001-1-1.aac") + "\n"));
        // Once a cast starts, the home screen's cast indicator must become visible.
        until(() -> main.get().findViewById(R.id.mainProjection).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aChosenDeviceIsMarkedAndPlaysTheUrlItselfWhenNoProxyIsNeeded() throws Exception {
        VideoDetailActivity activity = playing("2002", 0);
        withText(castDialog(activity).getWindow().getDecorView(), "TV").performClick();
        // With no proxy, the SDK plays the source playlist URL directly.
        until(() -> LelinkSourceSDK.getInstance().played.contains(server.url("/media/2002-1.m3u8")));
        assertEquals("2002", ProjectionUtils.projectionVideo.videoId);
        // The detail screen shows the ongoing-cast text with the device's name filled in.
        assertTrue(withText(activity.getWindow().getDecorView(), app.getString(R.string.projection_ongoing, "TV")).isShown());

        // Reopening the dialog shows the chosen device's row with its selection mark.
        View row = (View) withText(castDialog(activity).getWindow().getDecorView(), "TV").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.selectFlag).getVisibility());
    }

    @Test
    public void segmentUrlsBecomeAbsoluteOnThePlaylistsHostAndPort() {
        String m3u8 = "http://origin.example:8080/a/b/index.m3u8";
        // Absolute URLs stay as they are, a root-relative path takes the playlist's scheme, host
        // and port, and a bare name resolves against the playlist's directory /a/b/.
        assertEquals("http://cdn.example/x.ts", M3u8DefaultProcessor.processUrl("http://cdn.example/x.ts", m3u8));
        assertEquals("http://origin.example:8080/seg/1.ts", M3u8DefaultProcessor.processUrl("/seg/1.ts", m3u8));
        assertEquals("http://origin.example:8080/a/b/2.ts", M3u8DefaultProcessor.processUrl("2.ts", m3u8));
        // what is no playlist stays as it is
        assertEquals("<html/>", M3u8DefaultProcessor.replaceContent(m3u8, "<html/>"));
        // Relative segment lines become absolute, so no line is left as a bare 2.ts.
        assertFalse(M3u8DefaultProcessor.replaceContent(m3u8, "#EXTM3U\n#EXTINF:1.0,\n2.ts\n").contains("\n2.ts"));
        // a segment's name inside another's is rewritten only where it stands as a line
        assertEquals("#EXTM3U\n#EXTINF:1.0,\nhttp://origin.example:8080/a/b/11.ts\n#EXTINF:1.0,\nhttp://origin.example:8080/a/b/1.ts\n",
                M3u8DefaultProcessor.replaceContent(m3u8, "#EXTM3U\n#EXTINF:1.0,\n11.ts\n#EXTINF:1.0,\n1.ts\n"));
    }
}
