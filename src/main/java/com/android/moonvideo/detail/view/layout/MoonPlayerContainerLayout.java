/*
 * Hosts the detail screen's video player and ties it to the screen's view models, an interstitial
 * ad layer and a share gate. initViews inflates the layout, configures the player and registers
 * three LiveData observers: a new URL list opens a forced-share dialog, hands off to projection,
 * or calls startPlay; an episode change resets the player; a share report either plays the stored
 * item or reopens the dialog. startPlay loads the item's headers into mMapHeadData, and start
 * installs an ExoSourceManager listener that builds ExoPlayer sources with those headers,
 * preferring a finished download. The host activity must forward onPause, onResume, onDestroy and
 * onBackPressed.
 */
package com.android.moonvideo.detail.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.ads.view.InterstitialAdContainerLayout;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.model.UrlItem;
import com.android.moonvideo.detail.model.UrlItemsList;
import com.android.moonvideo.detail.view.player.GSYExoVideoManager;
import com.android.moonvideo.detail.view.player.GSYVideoPlayerLayout;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.projection.ProjectionUtils;
import com.android.moonvideo.pug.TraceLog;
import com.android.moonvideo.share.ShareUtil;
import com.android.moonvideo.share.model.ShareInfo;
import com.android.moonvideo.share.model.ShareInfoReport;
import com.android.moonvideo.share.model.http.request.ShareReportRequest;
import com.android.moonvideo.share.viewmodel.AppViewModel;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.uikit.dialog.DialogFragmentHelper;
import com.android.moonvideo.uikit.dialog.IDialogResultListener;
import com.android.moonvideo.util.NetworkUtil;
import com.android.moonvideo.util.UIUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.exo2.ExoMediaSourceInterceptListener;
import tv.danmaku.ijk.media.exo2.ExoSourceManager;

/**
 * Acts as the result listener for the share dialog and as the callback for resolution picks made
 * inside the player.
 */
public class MoonPlayerContainerLayout extends FrameLayout implements IDialogResultListener<Integer>, GSYVideoPlayerLayout.DefinitionCallBack {
    public static final String TAG = "Analyze:PlayerContainer";
    private static final String SHARE_GO = "去分享";
    private static final String SHARE_EXIT = "退出该视频";
    private Context mAppContext;
    private BaseActivity mActivityContext;
    /**
     * Latest episode from the view model; startPlay uses its title for non-movie content, or an
     * empty string while it is null.
     */
    private Episode mEpisode;
    private VideoDetailViewModel mVideoDetailViewModel;
    private AppViewModel mAppViewModel;
    /**
     * Headers for every media request, rebuilt by startPlay; getHttpDataSourceFactory copies them
     * whenever ExoSourceManager asks for a source, so the headers of the most recent startPlay are
     * the ones sent.
     */
    private Map<String, String> mMapHeadData;
    /**
     * First URL of the latest list, kept so the share report observer can start it after a
     * successful share and so buildMediaSource can force HLS for m3u8 items.
     */
    private UrlItem mUrlItem;
    private ShareInfo mShareInfo;
    /**
     * hasResumed stays false until the first onResume, so the mobile-data prompt only appears on
     * later resumes.
     */
    private boolean hasPaused, hasResumed, hasPlayed;
    /**
     * Set by startPlayOfflineMode; it skips the mobile-data prompt on resume and makes leaving
     * fullscreen finish the activity.
     */
    private boolean mLocalFullPlay;

    private GSYVideoPlayerLayout mGsyVideoPlayerLayout;
    private OrientationUtils orientationUtils;
    private InterstitialAdContainerLayout mInterstitialAdContainerLayout;
    /**
     * Built on the first resume over mobile data and reused afterwards; onDestroy dismisses and
     * clears it.
     */
    private AlertDialog alertDialog;
    /**
     * Most recent share dialog, kept so onComplete can dismiss it after a share finishes.
     */
    private DialogFragment mDialogFragment;
    private boolean mFullPlay;

    public MoonPlayerContainerLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MoonPlayerContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public MoonPlayerContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoonPlayerContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Runs from every constructor. The cast throws ClassCastException unless the view's context is
     * a BaseActivity, and both view models are scoped to that activity, so any other caller using
     * the same activity gets the same instances.
     */
    private void initViews() {
        mMapHeadData = new HashMap<>();
        mActivityContext = (BaseActivity) getContext();
        mAppContext = mActivityContext.getApplicationContext();
        mVideoDetailViewModel = ViewModelProviders.of(mActivityContext).get(VideoDetailViewModel.class);
        mAppViewModel = ViewModelProviders.of(mActivityContext).get(AppViewModel.class);
        inflate(mActivityContext, R.layout.detail_layout_moon_player_container, this);
        mGsyVideoPlayerLayout = findViewById(R.id.layout_video_player);
        mInterstitialAdContainerLayout = findViewById(R.id.layout_interstitial_ad_container);
        orientationUtils = new OrientationUtils(mActivityContext, mGsyVideoPlayerLayout);
        // Sensor-driven rotation is off; rotation happens only through resolveByClick on the
        // fullscreen button.
        orientationUtils.setEnable(false);
        // Title and back button are hidden while inline; the full-play entry points later give the
        // back button a listener that finishes the activity.
        resolveNormalVideoUI();

        // The callback forwards stop and resume clicks to the ad layer, passing true for the
        // fullscreen variants and false for the inline ones.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setCacheWithPlay(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // hasPlayed blocks startFullPlay and startPlayOfflineMode once a source has
                        // prepared, until onVideoReset clears it.
                        hasPlayed = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);           //title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);           //当前非全屏player
                        //返回小窗口时候更新竖屏
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                        ScreenshotInfo.pageType = 3;
                        // startFullPlay and offline mode open straight into fullscreen, so there is no
                        // inline player to return to and the screen is closed instead.
                        if (mLocalFullPlay || mFullPlay) {
                            mActivityContext.finish();
                        }
                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {
                        super.onClickStop(url, objects);
                        mInterstitialAdContainerLayout.onClickStop(false);
                        Log.d(TAG, "onClickStop");
                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {
                        super.onClickStopFullscreen(url, objects);
                        mInterstitialAdContainerLayout.onClickStop(true);
                        Log.d(TAG, "onClickStopFullscreen");
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        mInterstitialAdContainerLayout.onClickResume(false);
                        Log.d(TAG, "onClickResume");
                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {
                        super.onClickResumeFullscreen(url, objects);
                        mInterstitialAdContainerLayout.onClickResume(true);
                        Log.d(TAG, "onClickResumeFullscreen");
                    }

                    @Override
                    public void onClickBlankFullscreen(String url, Object... objects) {
                        super.onClickBlankFullscreen(url, objects);

                        // Blank taps in fullscreen are handed back to the player layout itself.
                        mGsyVideoPlayerLayout.onClickBlankFullscreen();
                    }
                }).build(mGsyVideoPlayerLayout);

        // The default fullscreen handling is replaced so the screen rotates to landscape before
        // the fullscreen window opens; pageType becomes 5 here and 3 when fullscreen is left.
        mGsyVideoPlayerLayout.getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                ScreenshotInfo.pageType = 5;
                mGsyVideoPlayerLayout.startWindowFullscreen(mActivityContext, true, true);
            }
        });

        mVideoDetailViewModel.getCurrentUrlItems().observe(mActivityContext, new Observer<UrlItemsList>() {
            @Override
            public void onChanged(@Nullable UrlItemsList itemsList) {
                if (itemsList == null) {
                    return;
                }
                // Stored on the view model so onSelect can pass the whole list to
                // ProjectionUtils.onSelectDefinition.
                mVideoDetailViewModel.itemsList = itemsList;
                if (itemsList.resolutions != null && !itemsList.resolutions.isEmpty()) {
                    mGsyVideoPlayerLayout.setUpDefinition(itemsList.resolutions, MoonPlayerContainerLayout.this);
                }
                // urls must be non-null here, unlike resolutions, which is null-checked; an empty
                // list leaves the player untouched.
                if (itemsList.urls.size() > 0) {
                    mUrlItem = itemsList.urls.get(0);
                    TraceLog.d(TAG, itemsList.urls.toString());

                    // getDetailInfoSync must already return detail info when URLs arrive.
                    mShareInfo = mVideoDetailViewModel.getDetailInfoSync().shareInfo;
                    // With a forced share, playback waits: only the dialog is shown, and the share
                    // report observer below decides later whether mUrlItem is played.
                    if (mShareInfo != null && mShareInfo.forceShare()) {
                        mDialogFragment = DialogFragmentHelper.showConfirmDialog(mActivityContext.getSupportFragmentManager(),
                                mShareInfo.notice, SHARE_GO, SHARE_EXIT, MoonPlayerContainerLayout.this, false, null, false);

                    } else {
                        ProjectionUtils.itemLiveData.postValue(mUrlItem);
                        // When a device is selected and the projected video has this screen's id,
                        // the projection layout is notified and local playback is not started.
                        if (ProjectionUtils.mSelectInfo != null && ProjectionUtils.projectionVideo != null && mVideoDetailViewModel.mVideoId.equals(ProjectionUtils.projectionVideo.videoId)) {
                            EventBus.getDefault().post(new VideoProjectionLayout.ProjectionEvent(ProjectionUtils.mSelectInfo.getName(), 1));

                        } else {


                            startPlay(mUrlItem);
                        }
                    }
                }


            }
        });

        // Every episode change resets the player and clears hasPlayed, so startFullPlay and
        // startPlayOfflineMode are accepted again.
        mVideoDetailViewModel.getCurrentEpisode().observe(mActivityContext, new Observer<Episode>() {
            @Override
            public void onChanged(@Nullable Episode episode) {
                mEpisode = episode;
                onVideoReset();
            }
        });

        mAppViewModel.getShareInfo().observe(mActivityContext, new Observer<ShareInfoReport>() {
            @Override
            public void onChanged(ShareInfoReport shareInfoReport) {
                Log.d(TAG, "onChanged(); " + shareInfoReport);
                // A missing or failed report reopens the dialog with the earlier notice; nothing
                // is shown if no share info has been received yet.
                if (shareInfoReport == null || !shareInfoReport.success()) {
                    if (mShareInfo != null) {
                        mDialogFragment = DialogFragmentHelper.showConfirmDialog(mActivityContext.getSupportFragmentManager(), mShareInfo.notice,
                                SHARE_GO, SHARE_EXIT, MoonPlayerContainerLayout.this, false, null, false);
                    }
                    return;
                }
                mShareInfo = shareInfoReport.info;
                // A successful report replaces mShareInfo; playback of the stored item starts only
                // if sharing is no longer forced, otherwise the dialog shows the new notice.
                if (!shareInfoReport.forceShare()) {
                    if (mUrlItem != null) {
                        startPlay(mUrlItem);
                    }
                } else {
                    mDialogFragment = DialogFragmentHelper.showConfirmDialog(mActivityContext.getSupportFragmentManager(), mShareInfo.notice,
                            SHARE_GO, SHARE_EXIT, MoonPlayerContainerLayout.this, false, null, false);
                }
            }
        });


    }


    /**
     * Plays an arbitrary URL directly in fullscreen; the request headers are whatever startPlay
     * last left in mMapHeadData, which is empty if it has not run.
     */
    public void startFullPlay(String url, String videoTitle) {
        if (hasPlayed) return;
        mFullPlay = true;
        List<GSYVideoModel> videoModels = new ArrayList<>(1);
        videoModels.add(new GSYVideoModel(url, videoTitle));
        start(videoModels);
        // The simulated click runs the listener set in initViews, so rotation and the fullscreen
        // window happen exactly as for a user tap.
        mGsyVideoPlayerLayout.getFullscreenButton().performClick();
        // Back now closes the screen instead of returning to an inline player.
        mGsyVideoPlayerLayout.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivityContext.finish();
            }
        });
    }

    /**
     * Both header maps must be non-null. Segment headers are added second and win on shared keys:
     * requestHeaders {Referer: a} plus segRequestHeaders {Referer: b} leave Referer b.
     */
    private void startPlay(UrlItem urlItem) {
        mMapHeadData.clear();
        mMapHeadData.putAll(urlItem.requestHeaders);
        mMapHeadData.putAll(urlItem.segRequestHeaders);

        Intent intent = mActivityContext.getIntent();
        // The seek extra is consumed once; after removal, later calls such as a definition switch
        // read the default and seek to 0.
        long seekTo = intent.getLongExtra("videoSeekTo", 0);
        intent.removeExtra("videoSeekTo");
        mGsyVideoPlayerLayout.setSeekOnStart(seekTo);
        List<GSYVideoModel> videoModels = new ArrayList<>(1);
        // Movies use the detail title; series use the episode title.
        String title =mVideoDetailViewModel.getDetailInfoSync().isMovie()?mVideoDetailViewModel.getDetailInfoSync().title:(mEpisode==null?"":mEpisode.title);
        videoModels.add(new GSYVideoModel(urlItem.url, title));
        start(videoModels);
    }

    /**
     * The source listener is reinstalled on every start so it builds sources with the current
     * item's helpers. A player already playing switches definition in place with the new models;
     * an idle one is set up at index 0 and prepared.
     */
    private void start(List<GSYVideoModel> videoModels) {

        ExoSourceManager.setExoMediaSourceInterceptListener(new ExoMediaSourceInterceptListener() {
            @Override
            public MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable,
                                              boolean isLooping, File cacheDir) {

                // ExoSourceManager calls this when it needs a source; the content id is looked up
                // from the view model at that moment.
                DataSource.Factory factory = getDataSourceFactoryCache(mAppContext, dataSource, cacheEnable, preview, cacheDir);
                return buildMediaSource(Uri.parse(dataSource), factory, null);
            }
        });
        if (mGsyVideoPlayerLayout.isInPlayingState()) {
            mGsyVideoPlayerLayout.switchDefinition(videoModels,mMapHeadData);
        } else {
            mGsyVideoPlayerLayout.setUp(videoModels, 0, null, mMapHeadData);
            mGsyVideoPlayerLayout.startPrepare();
        }

        mGsyVideoPlayerLayout.setExoCache(true);
    }

    /**
     * contentId is captured by the listener so a finished download for it is played. Unlike start,
     * this always goes through setUp and startPrepare, never switchDefinition.
     */
    public void startPlayOfflineMode(final String contentId, String url, String videoTitle) {
        if (hasPlayed) return;
        mLocalFullPlay = true;
        ExoSourceManager.setExoMediaSourceInterceptListener(new ExoMediaSourceInterceptListener() {
            @Override
            public MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir) {
                DataSource.Factory factory = getDataSourceFactoryCache(mAppContext, dataSource, cacheEnable, preview,cacheDir);
                return buildMediaSource(contentId, Uri.parse(dataSource), factory, null);
            }
        });

        List<GSYVideoModel> videoModels = new ArrayList<>(1);
        videoModels.add(new GSYVideoModel(url, videoTitle));
        // Local playback turns off projection and sends the player straight to fullscreen, like
        // startFullPlay.
        mGsyVideoPlayerLayout.disableProjection(true);
        // mMapHeadData is empty here unless startPlay ran earlier, so an offline start normally
        // sends no extra headers.
        mGsyVideoPlayerLayout.setUp(videoModels, 0, null, mMapHeadData);
        mGsyVideoPlayerLayout.setExoCache(true);
        mGsyVideoPlayerLayout.startPrepare();
        mGsyVideoPlayerLayout.getFullscreenButton().performClick();
        mGsyVideoPlayerLayout.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivityContext.finish();
            }
        });
    }

    /**
     * Returns a media source for the uri, using a finished download for the content id if one exists.
     *
     * @param overrideExtension If the content type is ambiguous, the type determined by the extension.
     */
    private MediaSource buildMediaSource(String contentId, Uri uri, DataSource.Factory defaultDSFactory,
                                         @Nullable String overrideExtension) {
        // A finished download takes priority over every other source type and is read through
        // defaultDSFactory, which includes the read-only download cache when caching is enabled.
        DownloadRequest downloadRequest = MoonVideoApp.app.offlineHelper().getDownloadTracker().getDownloadRequest(contentId);
        if (downloadRequest != null) {
            return DownloadHelper.createMediaSource(downloadRequest, defaultDSFactory);
        }
        // m3u8 items skip type inference, so a path with no extension, such as one ending in
        // /play/1, is still played as HLS rather than as a progressive stream.
        if (mUrlItem != null && mUrlItem.isM3U8Type()) {
            return new HlsMediaSource.Factory(defaultDSFactory)
                    .createMediaSource(uri);
        }
        // Both callers pass a null overrideExtension, so the type comes from the URI path: .mpd
        // gives DASH, .m3u8 HLS, .ism SmoothStreaming and other paths progressive.
        @C.ContentType
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(defaultDSFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(defaultDSFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(defaultDSFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(defaultDSFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * With no current download request the content id is an empty string, which is passed on to
     * the download tracker lookup.
     */
    private MediaSource buildMediaSource(Uri uri, DataSource.Factory defaultDSFactory, @Nullable String overrideExtension) {
        String contentId = mVideoDetailViewModel.getCurrentDownloadRequestExtra() != null
                ? mVideoDetailViewModel.getCurrentDownloadRequestExtra().getContentId() : "";
        return buildMediaSource( contentId, uri, defaultDSFactory,overrideExtension);
    }

    /**
     * The current position is saved on the view model before the player and the ad layer are
     * paused.
     */
    public void onPause() {
        mVideoDetailViewModel.setCurrentSeekTo(mGsyVideoPlayerLayout.getCurrentPositionWhenPlaying());
        mGsyVideoPlayerLayout.getCurrentPlayer().onVideoPause();
        mInterstitialAdContainerLayout.onPause();
        hasPaused = true;
    }

    public void onResume() {

        // The prompt appears only when all hold: a resume after the first, not offline mode, a
        // connection present, and that connection not Wi-Fi. Otherwise the player resumes at once.
        if (hasResumed && !mLocalFullPlay && NetworkUtil.isConnected(getContext()) && !NetworkUtil.isWifiConnected(getContext())) {
            if (alertDialog == null) {

                String dialogTitle = getResources().getString(R.string.dlg_title_play);
                String resume = getResources().getString(R.string.dlg_button_play_go);
                String pause = getResources().getString(R.string.dlg_button_play_cancel);
                alertDialog = new AlertDialog(getContext(), dialogTitle, resume, pause, AlertDialog.DEFAULT_BTN.DEFAULT_YES);

                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only dismissal through the button_continue button resumes playback; any
                        // other way out leaves the video paused.
                        if (alertDialog != null && alertDialog.getClickType() == R.id.button_continue) {
                            mGsyVideoPlayerLayout.getCurrentPlayer().onVideoResume(false);
                        }
                    }
                });

                alertDialog.setContentGravity(Gravity.NO_GRAVITY);
                alertDialog.setCanceledOnTouchOutside(false);
            }
            // Skipped while the activity is finishing or the dialog is already visible, so
            // repeated resumes never stack dialogs.
            if (!mActivityContext.isFinishing() && !alertDialog.isShowing())
                alertDialog.show();
        } else {
            mGsyVideoPlayerLayout.getCurrentPlayer().onVideoResume(false);
        }
        // Set after the check, so the very first resume never prompts.
        hasResumed = true;
        mInterstitialAdContainerLayout.onResume();
        hasPaused = false;

    }

    /**
     * Teardown order: dismiss the prompt, release the player, then detach the orientation listener
     * and the ad layer.
     */
    public void onDestroy() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        mGsyVideoPlayerLayout.getCurrentPlayer().release();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (mInterstitialAdContainerLayout != null)
            mInterstitialAdContainerLayout.onDestroy();
        // The source listener holds this view, so it goes with the screen.
        ExoSourceManager.setExoMediaSourceInterceptListener(null);
        release();
    }

    /**
     * Resets playback and clears the play flags so a new episode can start cleanly.
     */
    public void onVideoReset() {
        mGsyVideoPlayerLayout.getCurrentPlayer().onVideoReset();
        hasPlayed = false;
        hasPaused = false;
        release();
    }

    public void release() {

    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Returns to portrait first, then returns whether GSYExoVideoManager handled the back press by
     * leaving window fullscreen.
     */
    public boolean onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        return GSYExoVideoManager.backFromWindowFull(mActivityContext);
    }

    private void resolveNormalVideoUI() {
        mGsyVideoPlayerLayout.getTitleTextView().setVisibility(View.GONE);
        mGsyVideoPlayerLayout.getBackButton().setVisibility(View.GONE);
    }

    /**
     * With caching enabled, reads go through the app's download cache in read-only mode on top of
     * the network factory; otherwise straight to the network.
     */
    private DataSource.Factory getDataSourceFactoryCache(Context context, String url, boolean cacheEnable, boolean preview, File cacheDir) {
        if (cacheEnable) {
            return MoonVideoApp.app.offlineHelper().buildReadOnlyCacheDataSource(getDataSourceFactory(context, preview), MoonVideoApp.app.offlineHelper().getDownloadCache());
        } else {
            return getDataSourceFactory(context, preview);
        }
    }

    private DataSource.Factory getDataSourceFactory(Context context, boolean preview) {
        // Preview sources get no bandwidth meter; normal playback gets a fresh
        // DefaultBandwidthMeter per factory.
        TransferListener listener = preview ? null : new DefaultBandwidthMeter();
        return new DefaultDataSourceFactory(context, listener, getHttpDataSourceFactory(context, preview));
    }

    private DataSource.Factory getHttpDataSourceFactory(Context context, boolean preview) {
        // Headers are copied into the factory's default request properties when it is built, so
        // later changes to mMapHeadData affect only factories created afterwards.
        OkHttpDataSourceFactory dataSourceFactory = new OkHttpDataSourceFactory(OkHttpProvider.getExoPlayerOkHttpClient(context), null);
        if (mMapHeadData != null && mMapHeadData.size() > 0) {
            for (Map.Entry<String, String> header : mMapHeadData.entrySet()) {
                dataSourceFactory.getDefaultRequestProperties().set(header.getKey(), header.getValue());
            }
        }
        return dataSourceFactory;
    }

    @Override
    public void onDataResult(Integer data) {
        // The share dialog reports -1 to open sharing with the current share info and -2 to finish
        // the activity; other values are ignored.
        if (-1 == data) {

            ShareUtil.showShare(mActivityContext, mShareInfo);
        } else if (-2 == data) {
            mActivityContext.finish();
        }
    }

    /**
     * Posts its work to the main thread: it dismisses the share dialog and reports the share; the
     * share info observer then receives the report and either plays or shows the dialog again.
     * Without share info, the request is sent with its fields unset.
     */
    public void onComplete(int platform, HashMap<String, Object> result) {
        UIUtil.runMainThread(new Runnable() {
            @Override
            public void run() {
                if (mDialogFragment != null) {
                    mDialogFragment.dismissAllowingStateLoss();
                }
                Log.d(TAG, "onComplete");
                ShareReportRequest shareReportRequest = new ShareReportRequest();
                if (mShareInfo != null) {
                    shareReportRequest.p = mShareInfo.p;
                    shareReportRequest.dataId = mVideoDetailViewModel.getDetailInfoSync().videoId;
                    shareReportRequest.dataType = mVideoDetailViewModel.getDetailInfoSync().videoType;
                }
                mAppViewModel.reportShareInfo(getContext(), shareReportRequest);

            }
        });
    }

    @Override
    public void onSelect(UrlItem.Resolution resolution) {


        // The chosen resolution is resolved against the stored list; the resulting item goes to
        // startPlay, which switches definition in place when the player is already playing.
        ProjectionUtils.onSelectDefinition(getContext(), mVideoDetailViewModel.itemsList, resolution, mVideoDetailViewModel, new Function1<UrlItem, Unit>() {
            @Override
            public Unit invoke(UrlItem urlItem) {


                startPlay(urlItem);
                return null;
            }
        });

    }
}
