/*
 * A Robolectric test that plays two videos on the detail screen against a local ApiServer,
 * favouring only the second. With the server stopped, it opens the watch-history and favourites
 * lists, checks which titles each one shows, and then deletes one row from history. watch runs one
 * detail screen through its full lifecycle for each video. Rows are found by their visible text
 * through Screens.withText; the test treats null as "not shown".
 */
package com.android.moonvideo.videorecord;

import static com.android.moonvideo.driver.Screens.until;
import static com.android.moonvideo.driver.Screens.withText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.detail.view.VideoDetailActivity;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.server.ApiServer;
import com.android.moonvideo.videorecord.view.FavorActivity;
import com.android.moonvideo.videorecord.view.WatchHistoryActivity;


import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    /** Watches a video on the detail screen until its record is stored, and favours it if asked. */
    private static void watch(String videoId, int videoType, boolean favor) throws Exception {
        // These extras are the only input the detail screen is given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoId", videoId).putExtra("videoType", videoType);
        ActivityController<VideoDetailActivity> detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        // ViewModelProviders.of scopes the view model to this activity, so this is the same
        // instance the screen itself uses.
        VideoDetailViewModel viewModel = ViewModelProviders.of(detail.get()).get(VideoDetailViewModel.class);
        // once playing, the record that the episode's analysis saved is in
        GSYBaseVideoPlayer player = detail.get().findViewById(R.id.layout_video_player);
        // Both conditions must hold: a stored record alone, or playback alone, is not enough.
        until(() -> viewModel.getVideoRecordSync() != null && player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        if (favor) {
            detail.get().findViewById(R.id.iv_favor).performClick();
            // The click's effect is not checked at once; the test waits for the icon to become
            // selected.
            until(() -> detail.get().findViewById(R.id.iv_favor).isSelected());
        }
        // Ends the screen in lifecycle order before returning, so the next call starts with a new
        // detail screen.
        detail.pause().stop().destroy();
    }

    @Test
    public void watchedAndFavouredVideosAppearAndDeletingFromHistoryKeepsTheFavourite() throws Exception {
        ApiServer server = new ApiServer(0, false).begin();
        watch("2001", 1, false);
        watch("2002", 1, true);
        // The lists below are opened after the server is stopped.
        server.stop();

        Activity history = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        View historyRoot = history.getWindow().getDecorView();
        // Both watched videos must be listed. Only 2002 was favoured and only its title is
        // expected among the favourites, which ties "南巷人家" to 2002.
        until(() -> withText(historyRoot, "星河长歌") != null && withText(historyRoot, "南巷人家") != null);

        Activity favor = Robolectric.buildActivity(FavorActivity.class).setup().get();
        View favorRoot = favor.getWindow().getDecorView();
        until(() -> withText(favorRoot, "南巷人家") != null);
        // The unfavoured video must be missing from the favourites.
        assertTrue(withText(favorRoot, "星河长歌") == null);

        // Climbs from the title view to the row layout that holds the delete menu; if no ancestor
        // has that id, the cast fails once the root is reached.
        View row = withText(historyRoot, "南巷人家");
        while (row.getId() != R.id.layout_es) row = (View) row.getParent();
        row.findViewById(R.id.right_menu_delete).performClick();
        // Only the deleted row leaves history; the other title stays.
        until(() -> withText(historyRoot, "南巷人家") == null && withText(historyRoot, "星河长歌") != null);
        // Deleting from history must not remove the video from the favourites.
        until(() -> withText(favorRoot, "南巷人家") != null);
    }
}
