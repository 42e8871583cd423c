/*
 * Composes the full video detail screen from a player container, an extend layout and a bottom
 * action bar, and passes calls on to them. Video type and id go to the extend and bottom-action
 * layouts, a new intent goes to all three, and resume, pause, destroy and back press go only to
 * the player container. The host must call these methods from its own matching callbacks for the
 * player to follow the screen's lifecycle.
 */
package com.android.moonvideo.detail.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.moonvideo.R;

public class VideoDetailLayout extends FrameLayout {

    private int mVideoType;
    private String mVideoId;
    private MoonPlayerContainerLayout mMoonPlayerContainerLayout;
    private VideoDetailExtendLayout mVideoDetailExtendLayout;
    private VideoDetailBottomActionLayout mVideoDetailBottomActionLayout;


    public VideoDetailLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoDetailLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The inflated layout must contain all three ids, or the matching field stays null and the
     * first call forwarded to it throws.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_layout_video_detail, this);
        mMoonPlayerContainerLayout = findViewById(R.id.layout_moon_player_container);
        mVideoDetailExtendLayout = findViewById(R.id.layout_detail_extend);
        mVideoDetailBottomActionLayout = findViewById(R.id.layout_detail_bottom_action);
    }

    /**
     * The player container is not given the type and id here; only the extend and bottom-action
     * layouts are.
     */
    public void setVideoInfo(int videoType, String videoId) {
        mVideoType = videoType;
        mVideoId = videoId;
        mVideoDetailExtendLayout.setVideoInfo(mVideoType, mVideoId);
        mVideoDetailBottomActionLayout.setVideoInfo(mVideoType, mVideoId);
    }

    public void onNewIntent(Intent intent) {
        mMoonPlayerContainerLayout.onNewIntent(intent);
        mVideoDetailExtendLayout.onNewIntent(intent);
        mVideoDetailBottomActionLayout.onNewIntent(intent);
    }


    public void onResume() {
        mMoonPlayerContainerLayout.onResume();
    }

    public void onPause() {
        mMoonPlayerContainerLayout.onPause();
    }

    public void onDestroy() {
        mMoonPlayerContainerLayout.onDestroy();
    }

    /**
     * Returns the player container's result unchanged, so the host decides from it whether to run
     * its own back handling.
     */
    public boolean onBackPressed() {
        return mMoonPlayerContainerLayout.onBackPressed();
    }

}
