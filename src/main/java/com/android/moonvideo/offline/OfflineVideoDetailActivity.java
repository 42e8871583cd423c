/*
 * Player page for one video. It reads a content id, URL and title from the route, picks offline or
 * full play mode, and forwards the activity's resume, pause and destroy events to the player
 * container so playback follows the screen's lifecycle.
 */
package com.android.moonvideo.offline;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.detail.view.layout.MoonPlayerContainerLayout;

@Route(path = "/moon/offline_detail")
public class OfflineVideoDetailActivity extends BaseActivity {

    @Autowired(name = "contentId")
    String mContentId;

    @Autowired(name = "videoUrl")
    String mVideoUrl;

    @Autowired(name = "videoTitle")
    String mVideoTitle;


    MoonPlayerContainerLayout moonPlayerContainerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while BaseActivity's onCreate
        // runs.
        mPageType = 5;
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_offline_video_detail);

        moonPlayerContainerLayout = findViewById(R.id.layout_moon_player_container);

        // A non-empty contentId selects offline mode. A null or empty one, as sent by the main
        // page card, plays videoUrl directly.
        if(!TextUtils.isEmpty(mContentId)){
            moonPlayerContainerLayout.startPlayOfflineMode(mContentId, mVideoUrl, mVideoTitle);
        }else{
            moonPlayerContainerLayout.startFullPlay(mVideoUrl, mVideoTitle);
        }

    }

    @Override
    protected void onResume() {
        // The player is notified before the superclass in each lifecycle callback.
        moonPlayerContainerLayout.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        moonPlayerContainerLayout.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        moonPlayerContainerLayout.onDestroy();
        super.onDestroy();
    }
}
