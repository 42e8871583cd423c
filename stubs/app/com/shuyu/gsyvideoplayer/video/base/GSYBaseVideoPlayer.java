package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.exo2.ExoSourceManager;

/**
 * Stand-in for the video player library (GSYVideoPlayer, a renderer; not served). It draws no
 * video: a black box shows the title, the url and the state. It keeps the url, position,
 * speed and state, asks ExoSourceManager for the media source when it prepares, as the library's
 * ExoPlayer part does, and calls back like the player. Full screen moves the player over the
 * activity's content under the id that getFullId gives.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected String mUrl;
    protected String mTitle = "";
    protected File mCachePath;
    protected boolean mCache;
    protected long mSeekOnStart;
    protected float mSpeed = 1f;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected GSYSampleCallBack mVideoAllCallBack;
    private long mPosition, mStartedAt;

    private final TextView mScreen, mTitleTextView, mBackButton, mStartButton, mFullscreenButton;
    private boolean mIfCurrentIsFullscreen;
    private ViewGroup mSmallParent;
    private ViewGroup.LayoutParams mSmallParams;
    private int mSmallIndex, mSmallId, mSmallBackVisibility, mSmallTitleVisibility;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mScreen = text("", Gravity.CENTER);
        addView(mScreen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        mBackButton = text("Back", Gravity.CENTER);
        mTitleTextView = text("", Gravity.CENTER_VERTICAL);
        top.addView(mBackButton);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mStartButton = text("Play", Gravity.CENTER);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        mFullscreenButton = text("Full", Gravity.CENTER);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        mBackButton.setOnClickListener(v -> onBackFullscreen());
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mScreen.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen && mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickBlankFullscreen(mUrl, mTitle, this);
            }
        });
    }

    private TextView text(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(gravity);
        view.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The id the player has while it is full screen. */
    public abstract int getFullId();

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    /**
     * The headers map is ignored in this stub, while the library keeps it and sends those headers
     * with its media requests.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title == null ? "" : title;
        mTitleTextView.setText(mTitle);
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setExoCache(boolean cache) {
        mCache = cache;
    }

    /** Prepares on the main thread's next turn, as the player answers from its own thread. */
    public void startPrepare() {
        if (mUrl == null) {
            return;
        }
        setState(CURRENT_STATE_PREPAREING);
        final String url = mUrl;
        post(() -> {
            if (!url.equals(mUrl) || mCurrentState != CURRENT_STATE_PREPAREING) {
                return;
            }
            // The media source that ExoSourceManager returns is dropped, and the state goes to
            // playing without loading anything; the library hands that source to ExoPlayer and
            // calls onPrepared only when the player is ready.
            ExoSourceManager.getMediaSource(mUrl, mCache, mCachePath);
            mPosition = Math.max(0, mSeekOnStart);
            mSeekOnStart = 0;
            mStartedAt = SystemClock.uptimeMillis();
            setState(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
            }
        });
    }

    public boolean isInPlayingState() {
        return mCurrentState != CURRENT_STATE_NORMAL;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * The position is worked out from the clock and the speed rather than read from a player, so
     * it keeps growing past the media's end. For example, starting from 1000 ms at speed 2, 1500
     * ms later it reads 1000 + 1500 × 2 = 4000.
     */
    public long getCurrentPositionWhenPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING
                ? mPosition + (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed) : mPosition;
    }

    public void setSpeed(float speed) {
        mPosition = getCurrentPositionWhenPlaying();
        mStartedAt = SystemClock.uptimeMillis();
        mSpeed = speed;
        setState(mCurrentState);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPosition = getCurrentPositionWhenPlaying();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * The seek flag is ignored here, while the library uses it to seek back to the saved position
     * on resume.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mStartedAt = SystemClock.uptimeMillis();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoReset() {
        mPosition = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    public void release() {
        onVideoReset();
    }

    private void clickStartIcon() {
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        if (playing) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else {
            startPrepare();
            return;
        }
        if (mVideoAllCallBack == null) {
            return;
        }
        if (playing) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
            }
        } else if (mIfCurrentIsFullscreen) {
            mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
        } else {
            mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        String name = state == CURRENT_STATE_PLAYING ? "playing" : state == CURRENT_STATE_PAUSE ? "paused"
                : state == CURRENT_STATE_PREPAREING ? "preparing" : "stopped";
        mScreen.setText(mUrl == null ? "" : String.format(Locale.US, "%s\n%s\n%s %s %sx", mTitle, mUrl, name,
                CommonUtil.stringForTime((int) getCurrentPositionWhenPlaying()), mSpeed));
        mStartButton.setText(state == CURRENT_STATE_PLAYING ? "Pause" : "Play");
    }

    /** Moves the player over the activity's content, hiding the status bar if asked. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mIfCurrentIsFullscreen) {
            return this;
        }
        Activity activity = (Activity) context;
        mSmallParent = (ViewGroup) getParent();
        mSmallIndex = mSmallParent.indexOfChild(this);
        mSmallParams = getLayoutParams();
        mSmallId = getId();
        mSmallBackVisibility = mBackButton.getVisibility();
        mSmallTitleVisibility = mTitleTextView.getVisibility();
        mSmallParent.removeView(this);
        setId(getFullId());
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mBackButton.setVisibility(VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
        mIfCurrentIsFullscreen = true;
        return this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Puts the player back where it was and tells the callback. */
    public void onBackFullscreen() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        ((ViewGroup) getParent()).removeView(this);
        setId(mSmallId);
        mSmallParent.addView(this, mSmallIndex, mSmallParams);
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBackButton.setVisibility(mSmallBackVisibility);
        mTitleTextView.setVisibility(mSmallTitleVisibility);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }
}
