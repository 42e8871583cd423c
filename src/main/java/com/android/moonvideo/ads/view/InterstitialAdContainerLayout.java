/*
 * Hosts interstitial ads for a BaseActivity. On construction it asks its own AdViewModel for the
 * configuration of placement type 4, and when the LiveData delivers an interstitial AdInfo it
 * starts a load from the network picked by integrateType. Loading and showing are separate steps:
 * onResume and onClickResume preload a GDT or AdMob ad, and onClickStop shows the ready ad of the
 * current network when canShowMediaAd is true. A TT ad appears only after its render succeeds, and
 * every TT show also starts the next TT load. GDT and AdMob events go back to the view model as
 * callback codes 1 (loaded), 2 (exposed or opened) and 3 (clicked), and load failures may trigger
 * a retry of the configuration request.
 */
package com.android.moonvideo.ads.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.ads.model.AdInfo;
import com.android.moonvideo.ads.model.http.request.AdInfoRequest;
import com.android.moonvideo.ads.utils.TTAdManagerHolder;
import com.android.moonvideo.ads.viewmodel.AdViewModel;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.pug.TraceLog;
import com.android.moonvideo.util.CommonParamsUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

public class InterstitialAdContainerLayout extends FrameLayout implements UnifiedInterstitialADListener {
    private static final String TAG = "InterstitialAd";

    /**
     * The context cast to BaseActivity; used as the LifecycleOwner so the LiveData observer is
     * removed when the activity is destroyed.
     */
    private BaseActivity mLifecycleOwner;
    /**
     * Latest TT ad from loadInteractionExpressAd. Each successful load replaces it, and
     * showByteDanceInterstitialAd renders whatever it holds at that moment.
     */
    private TTNativeExpressAd mTTInteractionAd;
    /**
     * Created lazily by getGDTInterstitialAD and reused for every later loadAD. It is set back to
     * null only in onDestroy.
     */
    private UnifiedInterstitialAD mGDTInterstitialAd;
    /**
     * Created once with its listener; isLoaded() decides whether showAdmobInterstitialAd may show
     * it.
     */
    private InterstitialAd mAdmobInterstitialAd;
    /**
     * Created directly rather than through ViewModelProviders, so this container has its own
     * instance and does not share one with other views of the activity.
     */
    private AdViewModel mAdViewModel;
    /**
     * The AdInfo most recently delivered by the LiveData. Every callback report and retry passes
     * it.
     */
    private AdInfo mAdInfo;

    /**
     * Set when a TT ad arrives; the render callbacks log milliseconds since then, e.g. a load at
     * 1000 and a render at 1350 logs 350.
     */
    private long startTime = 0;
    /**
     * One-shot flag, so only the first onDownloadActive progress call is logged. It is never
     * reset, so it covers every ad this view binds.
     */
    private boolean mHasShowDownloadActive = false;

    public InterstitialAdContainerLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public InterstitialAdContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InterstitialAdContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InterstitialAdContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Throws ClassCastException unless the view's context is a BaseActivity.
     */
    private void initViews() {
        mLifecycleOwner = (BaseActivity) getContext();
        mAdViewModel = new AdViewModel();
        mAdViewModel.getAdInfoLiveData().observe(mLifecycleOwner, new Observer<AdInfo>() {
            @Override
            public void onChanged(AdInfo adInfo) {
                // Stored before the type check, so a null or non-interstitial AdInfo still
                // replaces the previous one. onResume and onClickResume then read it, and they
                // check only null and integrateType.
                mAdInfo = adInfo;
                // ad type 4: interstitial; integrate type 4: GDT, 7: AdMob, 8: TT
                if (mAdInfo != null && mAdInfo.placement.adType == 4) {
                    if (4 == mAdInfo.integrateType) {
                        UnifiedInterstitialAD gdtAD = getGDTInterstitialAD(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                        // The outcome arrives later through this class's listener methods,
                        // onADReceive or onNoAD.
                        gdtAD.loadAD();
                    } else if (7 == mAdInfo.integrateType) {
                        InterstitialAd adMobAd = getAdMobInterstitialAd(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adMobAd.loadAd(adRequest);
                    } else if(8 == mAdInfo.integrateType) {
                        // Nothing is returned here; the ad comes back later in
                        // onNativeExpressAdLoad and is kept for showing.
                        getTTInterstitialAD(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                    }
                }
            }
        });
        // Placement type 4 matches the adType checked in onChanged above.
        mAdViewModel.fetchAdInfo(getContext(), new AdInfoRequest(4,""));
    }

    /**
     * The GDT ad is destroyed and cleared, so a later getGDTInterstitialAD would build a new one.
     * The AdMob reference is only dropped, and the TT ad is destroyed but its field keeps the
     * reference.
     */
    public void onDestroy() {
        if (null != mGDTInterstitialAd) {
            mGDTInterstitialAd.destroy();
            mGDTInterstitialAd = null;
        }
        if (null != mAdmobInterstitialAd) {
            mAdmobInterstitialAd = null;
        }
        if(null != mTTInteractionAd){
            mTTInteractionAd.destroy();
        }

    }

    /**
     * Preloads a GDT or AdMob ad so onClickStop can show it. TT is not loaded here; its loads
     * start in onChanged and after each TT show.
     */
    public void onResume() {
        if (mAdInfo != null) {
            if (mAdInfo.integrateType == 4) {
                UnifiedInterstitialAD gdtAD = getGDTInterstitialAD(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                gdtAD.loadAD();
            } else if (mAdInfo.integrateType == 7) {
                InterstitialAd adMobAd = getAdMobInterstitialAd(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Closes a GDT interstitial that may still be on screen when the host pauses.
     */
    public void onPause() {
        if (null != mGDTInterstitialAd) {
            mGDTInterstitialAd.close();
        }
        if (null != mAdmobInterstitialAd) {
        }
    }

    /**
     * The SDK is initialised with appId on every call, but the ad object is built only once. Later
     * calls with a different slotKey keep reusing the first slot. Passing this as listener routes
     * the SDK events to the override methods at the end of the class.
     */
    private UnifiedInterstitialAD getGDTInterstitialAD(String appId, String slotKey) {
        GDTADManager.getInstance().initWith(MoonVideoApp.app, appId);
        if (mGDTInterstitialAd == null) {
            // Requires the context to be an Activity.
            mGDTInterstitialAd = new UnifiedInterstitialAD((Activity) getContext(), slotKey, this);
        }

        return mGDTInterstitialAd;
    }

    /**
     * Builds a request for one 280 by 280 dp template ad keyed by the device's Android ID,
     * creating a new TTAdNative from the holder for appId on each call. A loaded ad is only
     * stored; it is displayed later when showByteDanceInterstitialAd renders it.
     */
    private void getTTInterstitialAD(String appId, String slotKey) {
        //AdSlot类的作用是在申请广告传递所需参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotKey) //穿山甲后台申请的插屏广告代码位id
                //期望模板广告view的size,单位dp 当你做了view的情况下 也需要传入 表示 具体的宽高数值
                .setExpressViewAcceptedSize(280f, 280f)
                .setSupportDeepLink(true)//系统浏览器是否支持拉起第三方app
                .setUserID(CommonParamsUtil.getAndroidId(MoonVideoApp.app))
                .build();
        //调用loadInteractionExpressAd(AdSlot adSlot,NativeExpressAdListener
        //listener)去加载模板插屏广告
        TTAdNative adNative = TTAdManagerHolder.get(appId).createAdNative(getContext());
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TraceLog.d(TAG, "code:" + code + "message:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                TraceLog.d(TAG, "onNativeExpressAdLoad");
                // An empty result keeps the previously loaded TT ad.
                if (list == null || list.size() == 0) {
                    return;
                }
                startTime=System.currentTimeMillis();
                // Only the first ad of the batch is used.
                mTTInteractionAd = list.get(0);

                // The listener must be bound before render() is called, because onRenderSuccess is
                // what puts the ad on screen.
                bindAdListener(mTTInteractionAd);

            }
        });
    }
    /**
     * The TT events are only logged and, unlike GDT and AdMob, are not reported to the view model.
     * The download listener is attached only to ads whose interaction type is download.
     */
    private void bindAdListener(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                TraceLog.d(TAG, "广告关闭");
            }

            @Override
            public void onAdClicked(View view, int type) {
                TraceLog.d(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                TraceLog.d(TAG,"广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int errorCode) {
                // Elapsed time since the ad was loaded, logged at error level.
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
                TraceLog.d(TAG,msg+ " code:"+errorCode);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                TraceLog.d(TAG,"渲染成功");
                // Shows the ad that was rendered, even if a later load has replaced the field.
                ad.showInteractionExpressAd((Activity) getContext());
            }
        });
        // interaction type 4: download ad
        if (ad.getInteractionType() != 4) {

            // Ads that are not download ads need no download progress listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TraceLog.d(TAG,"onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TraceLog.d(TAG,"下载中，点击暂停");

                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                TraceLog.d(TAG,"下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TraceLog.d(TAG,"下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {

                TraceLog.d(TAG,"安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TraceLog.d(TAG,"点击安装");
            }
        });
    }
    /**
     * MobileAds initialisation and creation of the ad happen only on the first call. Later calls
     * reuse that object and ignore their appId and slotKey. The listener reads mAdInfo when each
     * event fires, so it reports the current AdInfo, not the one in use at creation.
     */
    private InterstitialAd getAdMobInterstitialAd(String appId, String slotKey) {
        if (null == mAdmobInterstitialAd) {
            MobileAds.initialize(getContext(), appId);
            mAdmobInterstitialAd = new InterstitialAd(getContext());
            mAdmobInterstitialAd.setAdUnitId(slotKey);
            mAdmobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Callback codes match the GDT listener methods: 1 loaded, 2 opened, 3
                    // clicked.
                    mAdViewModel.handleAdCallback(getContext(), mAdInfo, 1);
                }

                @Override
                public void onAdOpened() {
                    mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Asks the view model for a new configuration for placement type 4 only when
                    // the AdInfo allows a retry.
                    if(mAdInfo != null && mAdInfo.needRetry()){
                        mAdViewModel.retryRequestAdInfo(getContext(), mAdInfo, 4);
                    }
                }

                @Override
                public void onAdClicked() {
                    mAdViewModel.handleAdCallback(getContext(), mAdInfo, 3);
                }
            });

        }
        return mAdmobInterstitialAd;
    }

    /**
     * Full-screen show of the GDT ad; onClickStop is its caller.
     */
    private void showGDTInterstitialAD() {
        if (mGDTInterstitialAd != null) {
            mGDTInterstitialAd.show();

        } else {
            TraceLog.d(TAG,"请加载广告后再进行展示 ！");
        }
    }

    /**
     * Shows the GDT ad as a popup window instead of full screen.
     */
    private void showGDTInterstitialADAsPopup() {
        if (mGDTInterstitialAd != null) {
            mGDTInterstitialAd.showAsPopupWindow();
        } else {
            TraceLog.d(TAG,"请加载广告后再进行展示 ！");
        }
    }

    private void close() {
        if (mGDTInterstitialAd != null) {
            mGDTInterstitialAd.close();
        } else {
            TraceLog.d(TAG,"广告尚未加载 ！");
        }
    }

    /**
     * Same preload as onResume. A fresh AdRequest is built for each AdMob load.
     */
    public void onClickResume(boolean canShowMediaAd) {
        if (null != mAdInfo) {
            if (mAdInfo.integrateType == 4) {
                UnifiedInterstitialAD gdtAD = getGDTInterstitialAD(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                gdtAD.loadAD();
            } else if (mAdInfo.integrateType == 7) {
                InterstitialAd adMobAd = getAdMobInterstitialAd(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Shows only when the caller allows media ads and an AdInfo has arrived. Any other
     * integrateType shows nothing.
     */
    public void onClickStop(boolean canShowMediaAd) {
        if (canShowMediaAd) {
            if (null != mAdInfo) {
                if (mAdInfo.integrateType == 4) {
                    showGDTInterstitialAD();
                } else if (mAdInfo.integrateType == 7) {
                    showAdmobInterstitialAd();
                }else if (mAdInfo.integrateType == 8) {
                    showByteDanceInterstitialAd();
                }
            }
        }
    }

    /**
     * render() leads to the show in onRenderSuccess. A new TT load then always starts, even when
     * no ad was held, so the next call has a fresh ad. mAdInfo is non-null because onClickStop
     * checks it first.
     */
    private void showByteDanceInterstitialAd() {
        if (null != mTTInteractionAd) {
            //调用render()方法去渲染广告
            mTTInteractionAd.render();
        }
        getTTInterstitialAD(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
    }

    /**
     * A show request that comes before the ad has loaded is dropped and does not start a load.
     */
    private void showAdmobInterstitialAd() {
        if (null != mAdmobInterstitialAd && mAdmobInterstitialAd.isLoaded()) {
            mAdmobInterstitialAd.show();
        }
    }

    /**
     * GDT load success, reported as code 1.
     */
    @Override
    public void onADReceive() {

        TraceLog.d(TAG, "广告加载成功 ！");
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 1);

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError error) {
        // Retries with placement type 4 only when the AdInfo allows it.
        TraceLog.d(TAG,String.format(Locale.getDefault(), "onMoonNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
        if(mAdInfo != null && mAdInfo.needRetry()){
            mAdViewModel.retryRequestAdInfo(getContext(), mAdInfo, 4);
        }
    }

    @Override
    public void onADOpened() {
        TraceLog.d(TAG,"onADOpened");

    }

    @Override
    public void onADExposure() {
        TraceLog.d(TAG,"onADExposure");
        // GDT exposure, reported as code 2.
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
    }

    @Override
    public void onADClicked() {
        // Logs the clickUrl entry of the ad's ext map, or an empty string when there is no map;
        // the click is then reported as code 3.
        TraceLog.d(TAG,"onADClicked : " + (mGDTInterstitialAd.getExt() != null ? mGDTInterstitialAd.getExt().get("clickUrl") : ""));
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 3);
    }

    @Override
    public void onADLeftApplication() {
        TraceLog.d(TAG,"onADLeftApplication");

    }

    @Override
    public void onADClosed() {
        TraceLog.d(TAG,"onADClosed");
    }

}
