/*
 * Hosts a full-screen splash ad chosen by the server. After setup, the view model fetches ad info,
 * and the LiveData observer picks one of two SDK paths by integrateType: SplashAD or TTAdNative.
 * If neither applies, it ends the splash. This view is the listener for both SDKs. It turns their
 * events into view-model reports through handleAdCallback and into SplashAdCallback calls that
 * tell the host when to leave the splash. Load errors and a null TT ad go through checkNoADJump,
 * which either retries the ad info request or reports no ad with the time left before a 2.5-second
 * minimum display.
 */
package com.android.moonvideo.ads.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.ads.model.AdInfo;
import com.android.moonvideo.ads.model.http.request.AdInfoRequest;
import com.android.moonvideo.ads.utils.TTAdManagerHolder;
import com.android.moonvideo.ads.viewmodel.AdViewModel;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.pug.TraceLog;
import com.android.moonvideo.splash.view.SplashAdCallback;
import com.android.moonvideo.util.AppUtil;
import com.android.moonvideo.util.CommonParamsUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAdContainerLayout extends FrameLayout implements SplashADListener, TTSplashAd.AdInteractionListener {

    private static final String TAG = "SplashAdContainerLayout";

    private BaseActivity mLifecycleOwner;

    private ViewGroup mLayoutSplashAdContainer;
    private SplashAD mGDTSplashAD;
    private TextView mSkipView;
    private SplashAdCallback mSplashAdCallback;
    private static final String SKIP_TEXT = "点击跳过 %d";

    private int minSplashTimeWhenNoAD = 2500;// 2.5S,无广告时闪屏页最短展示时间
    /**
     * Start point for checkNoADJump's elapsed time; set only in initViews, so it counts from
     * construction, not from setup or from a retry.
     */
    private long fetchSplashADTime = 0;// 记录拉取广告的时间

    private AdViewModel mAdViewModel;
    /**
     * Latest ad info from the LiveData, null until the first delivery; every handleAdCallback
     * report passes it, and checkNoADJump reads needRetry from it.
     */
    private AdInfo mAdInfo;

    public SplashAdContainerLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SplashAdContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SplashAdContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SplashAdContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // The cast requires the view to be created with a BaseActivity context, otherwise it
        // throws ClassCastException; that activity scopes both the view model and the observation.
        mLifecycleOwner = (BaseActivity) getContext();
        mAdViewModel = ViewModelProviders.of(mLifecycleOwner).get(AdViewModel.class);
        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.layout_splash_ad_container_internal, this);
        mSkipView = findViewById(R.id.skip_view);
        mLayoutSplashAdContainer = findViewById(R.id.splash_container);

        // 记录拉取广告时间
        fetchSplashADTime = System.currentTimeMillis();
        // Only adType 5 with integrateType 4 or 8 loads an ad, with a fetch delay of 0 passed
        // straight to the SDK; null info, another adType or another integrateType ends the splash
        // through onMoonADDismissed.
        mAdViewModel.getAdInfoLiveData().observe(mLifecycleOwner, new Observer<AdInfo>() {
            @Override
            public void onChanged(AdInfo adInfo) {
                mAdInfo = adInfo;
                // 5: 开屏广告；4: 广点通；8: 穿山甲
                if (adInfo != null && adInfo.placement.adType == 5) {
                    if (4 == adInfo.integrateType)
                        fetchGDTSplashAd(mLifecycleOwner,
                                adInfo.placement.appKey,
                                adInfo.placement.slotKey,
                                0,
                                mSplashAdCallback);
                    else if (8 == adInfo.integrateType)
                        fetchTTSplashAd(mLifecycleOwner,
                                adInfo.placement.appKey,
                                adInfo.placement.slotKey,
                                0
                        );
                    else if (mSplashAdCallback != null) {
                        // 如果都不是，算作没有广告
                        mSplashAdCallback.onMoonADDismissed();
                    }
                } else if (mSplashAdCallback != null) {
                    mSplashAdCallback.onMoonADDismissed();
                }
            }
        });
    }

    /**
     * Stores the callback before starting the fetch so the observer's dispatch can reach the host;
     * calling it again replaces the callback and fetches again.
     */
    public void setup(SplashAdCallback splashAdCallback) {
        mSplashAdCallback = splashAdCallback;
        mAdViewModel.fetchAdInfo(getContext(), new AdInfoRequest(5, ""));
    }

    private void fetchGDTSplashAd(Activity activity, String appId, String slotId, int fetchDelay, SplashAdCallback cb) {
        this.mSplashAdCallback = cb;
        fetchGDTSplashAd(activity, mLayoutSplashAdContainer, mSkipView, appId, slotId, this, fetchDelay);
    }

    private void fetchTTSplashAd(Activity activity, String appId, String slotId, int fetchDelay) {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setImageAcceptedSize(AppUtil.getScreenSize(activity).width(), AppUtil.getScreenSize(activity).height())
                .setSupportDeepLink(true)
                .setUserID(CommonParamsUtil.getAndroidId(MoonVideoApp.app))
                .build();
        TTAdNative ttAdNative = TTAdManagerHolder.get(appId).createAdNative(activity);
        //拉取广告
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                TraceLog.d(TAG, "tt-onError:" + message);
                checkNoADJump();
            }

            // A TT timeout ends the splash at once instead of going through checkNoADJump, so
            // neither the retry nor the minimum wait applies here.
            @Override
            public void onTimeout() {
                TraceLog.d(TAG, "tt-onTimeout:");
                if (mSplashAdCallback != null)
                    mSplashAdCallback.onMoonADDismissed();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad is handled like an error: retry or the minimum wait.
                if (ttSplashAd == null) {
                    checkNoADJump();
                    return;
                }
                // 获取SplashView
                mSkipView.setVisibility(GONE);
                View splashView = ttSplashAd.getSplashView();
                // 把SplashView添加到ViewGroup中,
                mLayoutSplashAdContainer.removeAllViews();

                mLayoutSplashAdContainer.addView(splashView);
                // 设置广告交互监听回调
                ttSplashAd.setSplashInteractionListener(SplashAdContainerLayout.this);
            }
        }, fetchDelay);
    }

    /**
     * @param container     广告加载容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchGDTSplashAd(Activity activity, ViewGroup container, View skipContainer,
                                  String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The GDT manager is initialised with the app key on each fetch; fetchAndShowIn both loads
        // and renders into the container, using skipContainer as the custom skip control.
        GDTADManager.getInstance().initWith(MoonVideoApp.app, appId);
        mGDTSplashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        mGDTSplashAD.fetchAndShowIn(container);
    }

    /**
     * 没有广告返回时，需要重试则重新请求广告信息，
     * 否则通知回调，并给出距离最小展示时间还需等待的时长。
     */
    private void checkNoADJump() {
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到现在的时间
        // Example: with 800 ms elapsed the wait is 2500 - 800 = 1700 ms; at exactly 2500 ms it is
        // 0, and beyond that it stays 0 rather than going negative.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//为避免加载过快导致页面一闪而过的体验问题，计算距离最小展示时间还有多久。


        // 是否需要retry
        if (mAdInfo != null && mAdInfo.needRetry()) {
            mAdViewModel.retryRequestAdInfo(getContext(), mAdInfo, 5);
        } else {
            if (mSplashAdCallback != null)
                mSplashAdCallback.onMoonNoAD(shouldDelayMills);
        }
    }

    /**
     * @link SplashADListener#onADDismissed()
     */
    @Override
    public void onADDismissed() {
        TraceLog.d(TAG, "SplashADDismissed");
        if (mSplashAdCallback != null)
            mSplashAdCallback.onMoonADDismissed();
    }

    /**
     * 广点通拉广告失败
     *
     * @link SplashADListener#onNoAD(AdError)
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onNoAD(AdError adError) {
        TraceLog.d(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                adError.getErrorCode(), adError.getErrorMsg()));
        this.checkNoADJump();
    }

    /**
     * @link SplashADListener#onADPresent()
     * 展示广告成功
     */
    @Override
    public void onADPresent() {
        // The skip view is made visible only once GDT presents the ad.
        mSkipView.setVisibility(View.VISIBLE);
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 1);
    }

    /**
     * @link SplashADListener#onADClicked()
     */
    @Override
    public void onADClicked() {
        // mGDTSplashAD is assigned before fetchAndShowIn registers this listener, so it is set
        // here; when getExt is null an empty URL is logged.
        TraceLog.d(TAG, "gdtSplashADClicked clickUrl: " + (mGDTSplashAD.getExt() != null ? mGDTSplashAD.getExt().get("clickUrl") : ""));
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 3);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onADTick(long millisUntilFinished) {
        TraceLog.d(TAG, "gdtSplashADTick " + millisUntilFinished + "ms");
        // 更新倒计时，显示跳过按钮
        mSkipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        TraceLog.d(TAG, "gdt-SplashADExposure");
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
    }

    /**
     * Nothing to do on load; the skip view and the shown report wait for onADPresent.
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void onAdClicked(View view, int type) {
        TraceLog.d(TAG, "tt-onAdClicked");
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 3);
    }

    @Override
    public void onAdShow(View view, int type) {
        TraceLog.d(TAG, "tt-onAdShow");
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 1);
    }

    /**
     * Skip and time-over both end the splash first and then send the same report code that GDT
     * exposure sends.
     */
    @Override
    public void onAdSkip() {
        TraceLog.d(TAG, "tt-onAdSkip");
        if (mSplashAdCallback != null) mSplashAdCallback.onMoonADDismissed();
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
    }

    @Override
    public void onAdTimeOver() {
        TraceLog.d(TAG, "tt-onAdTimeOver");
        if (mSplashAdCallback != null) mSplashAdCallback.onMoonADDismissed();
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
    }
}
