/*
 * Shows one express ad inside a ratio frame layout, using either the GDT or the TT ad SDK as
 * chosen by server-supplied ad info. On each resume of the host activity it asks AdViewModel for
 * ad info for its adPosition. The LiveData observer then loads from the SDK that integrateType
 * selects, or hides the view. SDK callbacks make the rendered ad view the only child, while onShow
 * and onDismiss switch visibility and width on the UI thread. The host Context must be a
 * BaseActivity, whose lifecycle drives fetching and the final destroy of both ad objects.
 */
package com.android.moonvideo.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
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

/**
 * Acts as its own GDT listener and as a lifecycle observer, so GDT load and render results and
 * activity resume and destroy events all arrive at this instance.
 */
public class FrameAdContainerLayout extends RatioFrameLayout implements NativeExpressAD.NativeExpressADListener, LifecycleObserver {
    private static final String TAG = "FrameAdContainerLayout";

    /**
     * Current GDT ad view; it is replaced in onADLoaded and destroyed on the next GDT load or on
     * ON_DESTROY.
     */
    NativeExpressADView nativeExpressADView;
    /**
     * Position read from the adPosition XML attribute; it stays -1 when the attribute is absent
     * and is sent with every ad info request.
     */
    int adPosition = -1;
    /**
     * Guards initViews so its setup runs at most once per instance.
     */
    boolean hasRender = false;
    private AdViewModel mAdViewModel;
    /**
     * Latest ad info from the LiveData, possibly null; onNoAD reads it to decide on a retry, and
     * the GDT callbacks pass it to handleAdCallback.
     */
    private AdInfo mAdInfo;
    /**
     * Current TT ad; the previous one is destroyed before a new one is stored here.
     */
    private TTNativeExpressAd mTTExpressAd;
    private BaseActivity mLifecycleOwner;

    /**
     * Attached only to GDT video ads; every callback just logs, and some include the player state
     * formatted by getVideoInfo.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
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

    public FrameAdContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public FrameAdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public FrameAdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        if (hasRender) return;
        hasRender = true;
        // Reads the attribute set, then recycles the TypedArray as the Android API requires once
        // the value is taken.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FrameAdContainerLayout);
        adPosition = typedArray.getInt(R.styleable.FrameAdContainerLayout_adPosition, -1);
        typedArray.recycle();
        // Precondition: the view must be inflated with a BaseActivity context, or this cast throws
        // ClassCastException.
        mLifecycleOwner = (BaseActivity) getContext();
        mAdViewModel = new AdViewModel();
        // With the activity as owner, LiveData delivers ad info only while the activity is at
        // least started, and it drops the observer when the activity is destroyed.
        mAdViewModel.getAdInfoLiveData().observe(mLifecycleOwner, new Observer<AdInfo>() {
            @Override
            public void onChanged(AdInfo adInfo) {
                mAdInfo = adInfo;
                if (adInfo != null) {
                    // integrateType 4 loads a GDT ad and 8 loads a TT ad; any other type, or null
                    // info, collapses the view.
                    if (4 == adInfo.integrateType) {
                        getGDTBannerView(adInfo.placement.appKey, adInfo.placement.slotKey);
                    } else if (8 == adInfo.integrateType) {
                        getTTBannerView(adInfo.placement.appKey, adInfo.placement.slotKey);
                    } else {
                        onDismiss();
                    }
                } else {
                    onDismiss();
                }
            }
        });
        // Registers the annotated onResume and onDestroy so that the activity lifecycle invokes
        // them.
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        // Runs on every resume, so returning to the activity requests fresh ad info and can
        // replace the ad on screen.
        mAdViewModel.fetchAdInfo(getContext(), new AdInfoRequest(1, "", adPosition));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Both ad objects are checked because either SDK may have supplied the ad that is held.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (mTTExpressAd != null) {
            mTTExpressAd.destroy();
        }
    }

    private void getGDTBannerView(String appKey, String slotKey) {
        // The GDT SDK is initialised with the app key from the ad info each time, before the
        // request is built.
        GDTADManager.getInstance().initWith(MoonVideoApp.app, appKey);
        int width = MoonVideoApp.W;
        // The height keeps a 1.78 width-to-height ratio, truncated to int: a width of 1080 gives
        // 1080 / 1.78 = 606.7, so 606.
        ADSize adSize = new ADSize(width, (int) (width / 1.78f));
        NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), adSize, slotKey, this);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.setVideoPlayPolicy(1);
        // Requests one ad; the result arrives later in onADLoaded or onNoAD on this listener.
        nativeExpressAD.loadAD(1);

        // The previous view is taken down while the request is in flight, so the container has no
        // GDT child until onADLoaded adds the new one.
        if (nativeExpressADView != null) {
            removeView(nativeExpressADView);
            nativeExpressADView.destroy();
        }
    }

    private void getTTBannerView(String appKey, String slotKey) {
        // The screen width is converted from pixels to dp for the TT slot, and the height uses the
        // same 1.78 ratio as the GDT path.
        float width = AppUtil.pixelsToDip(getContext(), AppUtil.getScreenSize((Activity) getContext()).width());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotKey)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, (int) (width / 1.78f))
                .setSupportDeepLink(true)
                .setUserID(CommonParamsUtil.getAndroidId(MoonVideoApp.app))
                .build();
        // The TT ad manager is looked up by app key, and load results come back through this
        // listener.
        TTAdManagerHolder.get(appKey).createAdNative(getContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TraceLog.d(TAG, "code:" + code + "message:" + message);
                // Unlike onDismiss, this runs at once and leaves any existing child views
                // attached.
                setVisibility(GONE);
                getLayoutParams().width = 0;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                TraceLog.d(TAG, "onNativeExpressAdLoad");
                // An empty result leaves the current ad and the visibility unchanged.
                if (list == null || list.size() == 0) {
                    return;
                }
                // 释放之前的广告
                if (mTTExpressAd != null) {
                    mTTExpressAd.destroy();
                }
                mTTExpressAd = list.get(0);
                bindAdListener(mTTExpressAd);
                // Rendering completes asynchronously; onRenderSuccess or onRenderFail in
                // bindAdListener decides whether the container is shown.
                mTTExpressAd.render();
            }
        });
    }

    /**
     * On a successful render all children are replaced by the rendered TT view and the container
     * is shown; a failed render collapses it, while clicks and shows are only logged.
     */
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
        // Choosing any dislike reason collapses the container; cancelling only logs.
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
        // Posting queues the work on the view's UI-thread handler, so it runs after the current
        // callback returns; it clears the children and sets the width to 0 before hiding.
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = 0;
                }
                setVisibility(GONE);
            }
        });
    }

    private void onShow() {
        // Restores the width to MoonVideoApp.W and shows the view, also posted; when layout params
        // are null the width is skipped but VISIBLE is still set.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = MoonVideoApp.W;
                }
                setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void onNoAD(AdError adError) {
        // When the last ad info allows a retry, the view model is asked to retry with it and the
        // value 1; otherwise, including when no info was stored, the view collapses.
        if (mAdInfo != null && mAdInfo.needRetry()) {
            mAdViewModel.retryRequestAdInfo(getContext(), mAdInfo, 1);
        } else {
            onDismiss();
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (list == null) {
            return;
        }
        // the previous view was already removed and destroyed in getGDTBannerView
        nativeExpressADView = list.get(0);
        if (nativeExpressADView == null) {
            return;
        }
        // The container is made visible before the view is added so that a collapsed container can
        // show the new ad; onShow later restores the width.
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        // The video media listener is attached only when the bound pattern type equals 2.
        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
            nativeExpressADView.setMediaListener(mediaListener);
        }
        // Rendering starts before addView; the outcome arrives in onRenderSuccess or onRenderFail
        // below.
        nativeExpressADView.render();
        addView(nativeExpressADView);
        onShow();
        Log.i(TAG, "onADLoaded: " + list.size());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        onDismiss();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        onShow();
        // handleAdCallback is passed 1 after a successful render, 2 on exposure and 3 on a click,
        // each time with the current mAdInfo.
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 1);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 3);
    }

    /**
     * Formats the player as {state:S,duration:D,position:P}; it returns null when the ad has no
     * video player, and the log then shows "null".
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            StringBuilder info = new StringBuilder();
            info.append("{state:").append(videoPlayer.getVideoState());
            info.append(",duration:").append(videoPlayer.getDuration());
            info.append(",position:").append(videoPlayer.getCurrentPosition()).append("}");
            return info.toString();
        }
        return null;
    }

    /**
     * Overlay, close and leave-application events need no handling here.
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

}
