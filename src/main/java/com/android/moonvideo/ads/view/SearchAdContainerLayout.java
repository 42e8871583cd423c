/*
 * Shows a search banner for placement type 3 inside a RatioFrameLayout. The AdViewModel comes from
 * the activity's ViewModelProviders, so its LiveData can carry AdInfo for other placements, and
 * only type-3 entries are kept. Each accepted AdInfo builds a new GDT or AdMob banner view and
 * loads it. Before that, any existing banner of either network is removed and destroyed, so only
 * one banner child is attached. GDT events arrive through this class's UnifiedBannerADListener
 * methods and AdMob events through an inline AdListener. Both report code 1 on load, 2 on exposure
 * or open and 3 on click, and both request a retry for placement 3 when a load fails.
 */
package com.android.moonvideo.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.ads.model.AdInfo;
import com.android.moonvideo.ads.model.http.request.AdInfoRequest;
import com.android.moonvideo.ads.viewmodel.AdViewModel;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.uikit.ratiolayout.widget.RatioFrameLayout;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class SearchAdContainerLayout extends RatioFrameLayout implements UnifiedBannerADListener {

    private static final String TAG = "AdBannerContainerLayout";

    /**
     * Scoped to the activity and shared with any other view that gets AdViewModel from the same
     * activity.
     */
    private AdViewModel mAdViewModel;
    /**
     * Only placement-3 AdInfo is stored here; it stays null until the first one arrives.
     */
    private AdInfo mAdInfo;
    private BaseActivity mLifecycleOwner;

    public SearchAdContainerLayout(Context context) {
        super(context);
        initViews();
    }

    public SearchAdContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchAdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SearchAdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {

        // Throws ClassCastException unless the context is a BaseActivity.
        mLifecycleOwner = (BaseActivity) getContext();
        mAdViewModel = ViewModelProviders.of(mLifecycleOwner).get(AdViewModel.class);
        mAdViewModel.getAdInfoLiveData().observe(mLifecycleOwner, new Observer<AdInfo>() {
            @Override
            public void onChanged(AdInfo adInfo) {
                // ad type 3: search banner; integrate type 4: GDT, 7: AdMob. Other placements'
                // AdInfo is not kept.
                if (adInfo != null && adInfo.placement.adType == 3) {
                    mAdInfo = adInfo;
                    if (4 == mAdInfo.integrateType) {
                        UnifiedBannerView bv = getGDTBannerView(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                        bv.loadAD();
                    } else if (7 == mAdInfo.integrateType) {
                        AdView adMobAd = getAdMobBannerView(mAdInfo.placement.appKey, mAdInfo.placement.slotKey);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adMobAd.loadAd(adRequest);
                    }
                }
            }
        });
        // Placement type 3 matches the adType filter in onChanged.
        mAdViewModel.fetchAdInfo(getContext(), new AdInfoRequest(3,""));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gdtBannerView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gdtBannerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Destroys the banners without removing them from the layout or clearing the fields.
     */
    public void onDestroy() {
        if (null != gdtBannerView) {
            gdtBannerView.destroy();
        }
        if (null != admobBannerView) {
            admobBannerView.destroy();
        }
        if(null != mTTExpressAd){
            mTTExpressAd.destroy();
        }
    }

    /**
     * Current AdMob banner, or null once a GDT banner has replaced it.
     */
    AdView admobBannerView;

    /**
     * Initialises MobileAds on every call, then swaps in a new fixed-size AdView. The old AdView
     * is destroyed and removed but not nulled because the field is reassigned right away. The new
     * view is attached to fill the container before it is returned for loading.
     */
    private AdView getAdMobBannerView(String appId, String slotKey) {
        MobileAds.initialize(getContext(), appId);
        if (admobBannerView != null) {
            removeView(admobBannerView);
            admobBannerView.destroy();
        }
        // A banner of the other network, from before a retry, goes too.
        if (gdtBannerView != null) {
            removeView(gdtBannerView);
            gdtBannerView.destroy();
            gdtBannerView = null;
        }

        admobBannerView = new AdView(getContext());
        admobBannerView.setAdSize(AdSize.BANNER);
        admobBannerView.setAdUnitId(slotKey);
        admobBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdViewModel.handleAdCallback(getContext(), mAdInfo, 1);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(mAdInfo != null && mAdInfo.needRetry()){
                    // Asks for a new configuration for placement 3 only when the AdInfo allows a
                    // retry.
                    mAdViewModel.retryRequestAdInfo(getContext(), mAdInfo, 3);
                }
            }

            @Override
            public void onAdOpened() {
                mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
            }

            @Override
            public void onAdClicked() {
                mAdViewModel.handleAdCallback(getContext(), mAdInfo, 3);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(admobBannerView, layoutParams);
        return admobBannerView;
    }

    /**
     * Current GDT banner, or null once an AdMob banner has replaced it.
     */
    UnifiedBannerView gdtBannerView;

    /**
     * Mirror of getAdMobBannerView. It replaces any banner from either network, initialises the
     * GDT SDK with appId and attaches the new view to fill the container; setRefresh(30) makes the
     * SDK reload the banner itself every 30 seconds.
     */
    private UnifiedBannerView getGDTBannerView(String appId, String slotKey) {
        if (gdtBannerView != null) {
            removeView(gdtBannerView);
            gdtBannerView.destroy();
        }
        if (admobBannerView != null) {
            removeView(admobBannerView);
            admobBannerView.destroy();
            admobBannerView = null;
        }
        GDTADManager.getInstance().initWith(MoonVideoApp.app, appId);
        // Passing this as listener routes the banner events to the override methods below; the
        // context must be an Activity.
        gdtBannerView = new UnifiedBannerView((Activity) getContext(), slotKey, this);

        //下一个广告请求在上一个广告刷新的interval秒后执行（若用户不需要程序控制刷新或者间隔时间，可不设置本方法）。 interval >= 30

        gdtBannerView.setRefresh(30);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(gdtBannerView, layoutParams);

        return gdtBannerView;
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(TAG,String.format(Locale.getDefault(), "onMoonNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
        // Same retry rule as the AdMob listener, for placement 3.
        if(mAdInfo != null && mAdInfo.needRetry()){
            mAdViewModel.retryRequestAdInfo(getContext(), mAdInfo, 3);
        }

    }

    @Override
    public void onADReceive() {
        Log.i(TAG,"onADReceive");
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 1);
    }

    @Override
    public void onADExposure() {
        Log.i(TAG,"onADExposure");
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 2);
    }

    @Override
    public void onADClosed() {
        Log.i(TAG,"onADClosed");

    }

    @Override
    public void onADClicked() {
        // Logs the clickUrl entry of the banner's ext map, or an empty string, then reports the
        // click as code 3.
        Log.i(TAG,"onADClicked : " + (gdtBannerView.getExt() != null ? gdtBannerView.getExt().get("clickUrl") : ""));
        mAdViewModel.handleAdCallback(getContext(), mAdInfo, 3);
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG,"onADLeftApplication");

    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG,"onADOpenOverlay");

    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG,"onADCloseOverlay");

    }

    private TTNativeExpressAd mTTExpressAd;

}
