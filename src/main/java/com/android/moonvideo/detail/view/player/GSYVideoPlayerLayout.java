/*
 * Builds the detail screen's player view. The constructor inflates the control bar, gets the
 * activity-scoped VideoDetailViewModel and wires the speed, definition and cast buttons. Picked
 * speeds and definitions are written into that view model, so another player view in the same
 * activity reads them back. The definition button is made visible only by setUpDefinition; setUp
 * or switchDefinition then loads a source. showPanel keeps at most one of the two side panels
 * open.
 */
package com.android.moonvideo.detail.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.detail.model.Speed;
import com.android.moonvideo.detail.model.UrlItem;
import com.android.moonvideo.detail.view.VideoDetailActivity;
import com.android.moonvideo.detail.view.layout.VideoDefinitionLayout;
import com.android.moonvideo.detail.view.layout.VideoSpeedLayout;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.projection.ProjectionDialog;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The detail screen's player, on ExoPlayer: plays one of a list of sources, has a definition and a
 * speed panel over the right side of the video, and a button that casts it to a TV. The choices live in the screen's
 * VideoDetailViewModel.
 */
public class GSYVideoPlayerLayout extends GSYBaseVideoPlayer {

    /**
     * Called after a pick in the definition panel, once the view model and the button text already
     * hold the new choice.
     */
    public interface DefinitionCallBack {
        void onSelect(UrlItem.Resolution resolution);
    }

    /**
     * Taken from the hosting activity, so every view of that activity shares this instance and its
     * speed and definition state.
     */
    private final VideoDetailViewModel mVideoDetailViewModel;
    private final TextView mTvDefinition, mTvSpeed, mTvProjection;
    private final VideoDefinitionLayout mDefinitionLayout;
    private final VideoSpeedLayout mSpeedLayout;
    /**
     * Set by setUpDefinition and may be null; a pick then only updates this view and the view
     * model.
     */
    private DefinitionCallBack mDefinitionCallBack;

    public GSYVideoPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This cast, and the one to VideoDetailActivity in the cast button's listener, throw
        // ClassCastException unless the context is a VideoDetailActivity.
        mVideoDetailViewModel = ViewModelProviders.of((FragmentActivity) context).get(VideoDetailViewModel.class);
        inflate(context, R.layout.layout_video_player_internal, this);
        mTvDefinition = findViewById(R.id.tv_definition);
        mTvSpeed = findViewById(R.id.tv_speed);
        mTvProjection = findViewById(R.id.tv_projection);
        mTvProjection.setOnClickListener(v -> new ProjectionDialog((VideoDetailActivity) context).show());
        mDefinitionLayout = findViewById(R.id.layout_definition);
        mSpeedLayout = findViewById(R.id.layout_speed);

        // Only the label is restored here; the playback rate is applied by setSpeed in the speed
        // panel's click handler.
        mTvSpeed.setText(mVideoDetailViewModel.currentSpeed.getSpeedText());
        mTvSpeed.setOnClickListener(v -> {
            // The panel is refilled from speedList on every open, so it shows the selected flags
            // set by the last pick.
            mSpeedLayout.initData(mVideoDetailViewModel.speedList);
            showPanel(mSpeedLayout);
        });
        mSpeedLayout.setOnItemClickListener((adapter, view, position) -> {
            // Exactly one Speed ends up selected: the one at the tapped position.
            for (int i = 0; i < mVideoDetailViewModel.speedList.size(); i++) {
                mVideoDetailViewModel.speedList.get(i).setSelected(i == position);
            }
            Speed speed = mVideoDetailViewModel.speedList.get(position);
            mVideoDetailViewModel.currentSpeed = speed;
            mTvSpeed.setText(speed.getSpeedText());
            // The trailing X is stripped to get the rate, e.g. "1.5X" becomes 1.5f; text that is
            // still not a number throws NumberFormatException.
            setSpeed(Float.parseFloat(speed.getSpeedText().replace("X", "")));
            showPanel(null);
        });

        mTvDefinition.setOnClickListener(v -> {
            // resolutions is assigned only in setUpDefinition, so the panel lists what that call
            // last stored.
            mDefinitionLayout.setData(mVideoDetailViewModel.resolutions);
            showPanel(mDefinitionLayout);
        });
        mDefinitionLayout.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the list given to setData, so the tapped object is an element that
            // selectDefinition can match by identity.
            selectDefinition(mVideoDetailViewModel.resolutions.get(position));
            showPanel(null);
            if (mDefinitionCallBack != null) {
                mDefinitionCallBack.onSelect(mVideoDetailViewModel.currentResolution);
            }
        });
    }

    @Override
    public int getFullId() {
        return GSYExoVideoManager.FULLSCREEN_ID;
    }

    /** Sets up the source at position of the list. */
    public void setUp(List<GSYVideoModel> models, int position, File cachePath, Map<String, String> mapHeadData) {
        // position must be a valid index into models; only that entry's url and title are used,
        // together with the base class's mCache flag.
        GSYVideoModel model = models.get(position);
        setUp(model.getUrl(), mCache, cachePath, mapHeadData, model.getTitle());
    }

    /** Plays other sources of the same video from where this one is. */
    public void switchDefinition(List<GSYVideoModel> models, Map<String, String> mapHeadData) {
        // Read before setUp replaces the source; setSeekOnStart makes the new source start at this
        // position and startPrepare begins loading it.
        long position = getCurrentPositionWhenPlaying();
        // Only models.get(0) is played, with the current cache path reused.
        setUp(models, 0, mCachePath, mapHeadData);
        setSeekOnStart(position);
        startPrepare();
    }

    /** The definitions of the sources; the chosen one stays chosen while it is among them. */
    public void setUpDefinition(List<UrlItem.Resolution> resolutions, DefinitionCallBack callBack) {
        mDefinitionCallBack = callBack;
        mVideoDetailViewModel.resolutions = resolutions;
        // resolutions must not be empty, because get(0) is the fallback and throws on an empty
        // list.
        UrlItem.Resolution current = resolutions.get(0);
        // Matched by value, since the earlier choice may be an object from an earlier list. With
        // "hd" chosen before and a new list [sd, hd], hd is kept. With no earlier choice or no
        // match, the first entry wins; if values repeat, the last match wins.
        for (UrlItem.Resolution resolution : resolutions) {
            if (mVideoDetailViewModel.currentResolution != null && resolution.value.equals(mVideoDetailViewModel.currentResolution.value)) {
                current = resolution;
            }
        }
        selectDefinition(current);
        mTvDefinition.setVisibility(VISIBLE);
    }

    private void selectDefinition(UrlItem.Resolution chosen) {
        for (UrlItem.Resolution resolution : mVideoDetailViewModel.resolutions) {
            // Compared by identity, so chosen must be an element of resolutions.
            resolution.selected = resolution == chosen;
        }
        mVideoDetailViewModel.currentResolution = chosen;
        mTvDefinition.setText(chosen.desc);
    }

    /**
     * null hides both panels; passing one panel shows it and hides the other.
     */
    private void showPanel(View panel) {
        mDefinitionLayout.setVisibility(panel == mDefinitionLayout ? VISIBLE : GONE);
        mSpeedLayout.setVisibility(panel == mSpeedLayout ? VISIBLE : GONE);
    }

    /** A tap on the video in full screen closes an open panel. */
    public void onClickBlankFullscreen() {
        showPanel(null);
    }

    /** Local files are not cast. */
    public void disableProjection(boolean disable) {
        mTvProjection.setVisibility(disable ? GONE : VISIBLE);
    }
}
