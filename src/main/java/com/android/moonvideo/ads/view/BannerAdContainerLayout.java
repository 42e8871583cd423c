/*
 * Shows one banner ad inside a ratio-based frame, choosing between two ad SDKs according to an
 * AdInfo delivered by AdViewModel. Each time the hosting activity resumes, an ad config is
 * fetched; the LiveData observer then either starts a Tencent GDT native express load or a Pangle
 * (bytedance) banner express load, or collapses the view. The SDK callbacks land back in this
 * class, which swaps the child view, restores the height through onShow, or collapses it through
 * onDismiss. The current AdInfo and the two current ad objects are shared fields read by these
 * callbacks and released on the activity's ON_DESTROY.
 */
package com.android.moonvideo.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.ads.model.AdInfo;
import com.android.moonvideo.ads.model.http.request.AdInfoRequest;
import com.android.moonvideo.ads.utils.TTAdManagerHolder;
import com.android.moonvideo.ads.viewmodel.AdViewModel;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.pug.TraceLog;
import com.android.moonvideo.uikit.ratiolayout.widget.RatioFrameLayout;
import com.android.moonvideo.util.AppUtil;
import com.android.moonvideo.util.CommonParamsUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

// 广点通Native或者穿山甲广告
public class BannerAdContainerLayout extends RatioFrameLayout implements NativeExpressAD.NativeExpressADListener, LifecycleObserver {
    /**
     * Hosting activity, cast from the view's context; it owns the LiveData subscription and
     * delivers the resume and destroy events.
     */
    private BaseActivity mLifecycleOwner;
    private AdViewModel mAdViewModel;
    /**
     * Latest config from the LiveData; the GDT callbacks use it to report events and to decide on
     * retry, so it is null until the first delivery.
     */
    private AdInfo mAdInfo;
    /**
     * GDT view currently attached, or null; replaced in onADLoaded and destroyed in onDestroy.
     */
    NativeExpressADView nativeExpressADView;
    /**
     * Pangle ad currently shown; the previous one is destroyed before a new load result is stored.
     */
    private TTNativeExpressAd mTTExpressAd;

    /**
     * Guards initViews so the observer and lifecycle registration happen at most once per
     * instance.
     */
    boolean hasRender = false;

    public BannerAdContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BannerAdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public BannerAdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        if (hasRender) {
            return;
        }

        hasRender = true;
        // Precondition: the view must be inflated with a BaseActivity context, or this cast throws
        // ClassCastException.
        mLifecycleOwner = (BaseActivity) getContext();
        mAdViewModel = new AdViewModel();
        // Observing with the activity as owner ties delivery to its lifecycle, so onChanged runs
        // on the main thread while the activity is active.
        mAdViewModel.getAdInfoLiveData().observe(mLifecycleOwner, new Observer<AdInfo>() {
            @Override
            public void onChanged(AdInfo adInfo) {
                mAdInfo = adInfo;

                // Only adType 1 is handled here; any other type, a null config, or an
                // integrateType other than 4 or 8 collapses the view.
                if (adInfo != null && adInfo.placement.adType == 1) {
                    if (4 == adInfo.integrateType) { // 广点通
                        getGDTBannerView(adInfo.placement.appKey, adInfo.placement.slotKey);
                    } else if (8 == adInfo.integrateType) { // 穿山甲
                        getTTBannerView(adInfo.placement.appKey, adInfo.placement.slotKey);
                    } else {
                        onDismiss();
                    }
                } else {
                    onDismiss();
                }
            }
        });

        // Registers this view so the ON_RESUME and ON_DESTROY methods below are called by the
        // activity's lifecycle.
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        // Runs on every resume, so returning to the activity fetches a fresh config and may
        // replace the ad already shown.
        mAdViewModel.fetchAdInfo(getContext(), new AdInfoRequest(1, "", 0));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change such as rotation, the GDT view is reset to fill the
        // container again.
        if (nativeExpressADView != null) {
            nativeExpressADView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Both ads are released because either SDK may have been used during this activity's life.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

        if (mTTExpressAd != null) {
            mTTExpressAd.destroy();
        }
    }

    // 广点通
    private void getGDTBannerView(String appKey, String placementKey) {
        // The GDT SDK is initialised with the appKey from the config before every load.
        GDTADManager.getInstance().initWith(MoonVideoApp.app, appKey);
        // Example: screen width 1080 px and 10 dp = 30 px at density 3 give width 1050 and height
        // (int)(1050 / 1.78) = 589.
        int width = MoonVideoApp.W - AppUtil.dipToPixels(getContext(), 10.0F);
        int height = (int) (width / 1.78F);
        ADSize adSize = new ADSize(width, height);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), adSize, placementKey, this);

        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.setVideoPlayPolicy(1);
        // Requests one ad; the result arrives asynchronously in onADLoaded or onNoAD on this
        // listener.
        nativeExpressAD.loadAD(1);

        // The old GDT view is removed and destroyed right after the request is sent, so the
        // container is empty until onADLoaded adds the new one.
        if (nativeExpressADView != null) {
            removeView(nativeExpressADView);
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

    // 穿山甲
    private void getTTBannerView(String appKey, String placementKey) {
        // Pangle expects dp: for 1080 px at density 3 this gives 360 dp wide and (int)(360 / 1.78)
        // = 202 dp high.
        float expressWidth = AppUtil.pixelsToDip(getContext(), MoonVideoApp.W);
        int expressHeight = (int) (expressWidth / 1.78F);

        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementKey) //广告位id
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size,单位dp
                .setSupportDeepLink(true)
                .setUserID(CommonParamsUtil.getAndroidId(MoonVideoApp.app))
                .build();
        // 创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdManagerHolder.get(appKey).createAdNative(getContext());

        // 请求Banner模板广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TraceLog.d(TAG, "code:" + code + "message:" + message);
                setVisibility(GONE);
                // Collapsed by height, as onDismiss does, so onShow brings it back.
                getLayoutParams().height = 0;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                TraceLog.d(TAG, "onNativeExpressAdLoad");

                // An empty result leaves the current ad and visibility as they are.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // 释放之前的广告
                if (mTTExpressAd != null) {
                    mTTExpressAd.destroy();
                }
                // Only the first returned ad is used, matching the requested count of one.
                mTTExpressAd = ads.get(0);
                // Carousel interval in milliseconds: 30 * 1000 = 30000.
                mTTExpressAd.setSlideIntervalTime(30 * 1000);

                // The listener is bound before render() so the render success or failure callback
                // is not missed.
                bindAdListener(mTTExpressAd);
                mTTExpressAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TraceLog.d(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                TraceLog.d(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                TraceLog.d(TAG, msg + " code:" + code);
                onDismiss();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                onShow();
                TraceLog.d(TAG, "渲染成功");
                removeAllViews();
                addView(view);
            }
        });

        //dislike设置
        bindDislike(ad);
        ad.getInteractionType();
    }

    private void bindDislike(TTNativeExpressAd ad) {
        // The dislike dialog needs an Activity, so the context is cast; picking any reason
        // collapses the banner.
        ad.setDislikeCallback((Activity) getContext(), new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onSelected(int position, String value) {
                onDismiss();
            }

            @Override
            public void onCancel() {
                TraceLog.d(TAG, "点击取消 ");
            }

        });
    }

    private void onDismiss() {
        // Posted so the collapse runs on the UI thread after the current callback, whichever SDK
        // thread it came from; null layout params (not yet attached) skip the height change.
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = 0;
                }
                setVisibility(GONE);
            }
        });
    }

    private void onShow() {
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    // Height follows the full screen width over 1.78; for W = 1080 it is
                    // (int)(1080 / 1.78) = 606.
                    layoutParams.height = (int) (MoonVideoApp.W / 1.78F);
                }
                setVisibility(VISIBLE);
            }
        });
    }

    private static final String TAG = "BannerAdContainerLayout";

    @Override
    public void onNoAD(AdError error) {
        // If the config allows a retry, the view model is asked to request again with the current
        // AdInfo; otherwise the banner collapses.
        if (mAdInfo != null && mAdInfo.needRetry()) {
            mAdViewModel.retryRequestAdInfo(getContext(), mAdInfo, 1);
        } else {
            onDismiss();
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // A null list keeps the current state, while a non-null one replaces the current GDT view
        // with its first element.
        if (adList == null) {
            return;
        }

        // 释放之前的广告
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

        // 只显示第一个广告
        nativeExpressADView = adList.get(0);

        if (nativeExpressADView == null) {
            return;
        }

        // Old children, including a Pangle view, are cleared so only one ad is shown at a time.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        // 视频广告
        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
            nativeExpressADView.setMediaListener(mediaListener);
        }

        // render() is called before the view is added; the outcome comes back through
        // onRenderSuccess or onRenderFail.
        nativeExpressADView.render();

        addView(nativeExpressADView);

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        onShow();
        Log.i(TAG, "onADLoaded: " + adList.size());
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        onDismiss();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        onShow();
        // The codes 1, 2 and 3 sent to handleAdCallback separate render success, exposure and
        // click for the same AdInfo.
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 1);
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 3);
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }


    /**
     * Attached only to video-type GDT ads; it only logs playback events along with the player
     * state where one is available.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            Log.i(TAG, "onVideoInit: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i(TAG, "onVideoStart: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPause: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    /**
     * Formats state, duration and position as one string; with no player it returns null, which
     * the log concatenation prints as "null".
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "{" +
                    "state:" + videoPlayer.getVideoState() + "," +
                    "duration:" + videoPlayer.getDuration() + "," +
                    "position:" + videoPlayer.getCurrentPosition() + "}";

        }

        return null;
    }
}
