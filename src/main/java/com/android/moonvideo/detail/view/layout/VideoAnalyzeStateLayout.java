/*
 * Shows the analyze state of the current episode on the video detail screen and offers a retry and
 * a web-open action. The host context must be a BaseActivity; that cast supplies both the
 * lifecycle owner and the VideoDetailViewModel shared with the activity's other layouts. The
 * episode observer keeps the last episode for the web-open button and writes its url into the
 * status text. The state observer only clears that text and toggles the error layout.
 */
package com.android.moonvideo.detail.view.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;

/**
 * 视频解析状态
 */
public class VideoAnalyzeStateLayout extends FrameLayout {

    private TextView       mTvAnalyzeState;
    private View           mLayoutAnalyzeError;
    private BaseActivity   mLifecycleOwner;
    private VideoDetailViewModel         videoDetailViewModel;
    /**
     * Last episode the view model delivered; while it is null the web-open button does nothing.
     */
    private Episode        mEpisode;

    public VideoAnalyzeStateLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoAnalyzeStateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoAnalyzeStateLayout(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoAnalyzeStateLayout(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Runs from every constructor; views are found before the observers are added, because
     * LiveData can deliver its current value as soon as the activity is started.
     */
    private void initViews() {
        // Any other context type, such as a wrapping ContextThemeWrapper, throws
        // ClassCastException here.
        mLifecycleOwner = (BaseActivity) getContext();
        // ViewModelProviders.of with the activity returns the activity-scoped instance, so this
        // layout sees the same episode and state as the rest of the screen.
        videoDetailViewModel = ViewModelProviders.of(mLifecycleOwner).get(VideoDetailViewModel.class);
        inflate(getContext(), R.layout.layout_video_analyze_state_internal, this);
        mTvAnalyzeState = findViewById(R.id.tv_analyze_content);
        mLayoutAnalyzeError = findViewById(R.id.layout_analyze_error);
        videoDetailViewModel.getCurrentEpisode().observe(mLifecycleOwner, new Observer<Episode>() {
            @Override
            public void onChanged(@Nullable Episode episode) {
                mEpisode = episode;
                if (episode != null) {
                    // A null episode leaves the previous text in place rather than clearing it.
                    mTvAnalyzeState.setText(getContext().getString(R.string.detail_analyze_content, episode.url));
                }
            }
        });

        videoDetailViewModel.getState().observe(mLifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                // clear the analyze text outside the [40001, 50001) state range
                if (50001 <= state || 40001 > state) {
                    mTvAnalyzeState.setText(null);
                }

                // 51111 shows the analyze error layout
                if (51111 == state) {
                    mLayoutAnalyzeError.setVisibility(VISIBLE);
                } else {
                    mLayoutAnalyzeError.setVisibility(GONE);
                }
            }
        });

        findViewById(R.id.tv_analyze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is left to the view model; this layout only reacts to the state and
                // episode it publishes afterwards.
                videoDetailViewModel.reAnalyzeTimestamp();
            }
        });

        findViewById(R.id.tv_web_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEpisode != null) {
                    // Opens the routed page with the episode url passed as the "url" extra.
                    ARouter.getInstance().build("/moon/h5").withString("url", mEpisode.url).navigation();
                }
            }
        });
    }
}
