package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in (GDT ad SDK, see GDTADManager): a banner ad view showing the placeholder for a
 * non-empty slot id, no fill otherwise.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;
    private final java.util.Map<String, String> ext = new java.util.HashMap<>();

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignored in this stub; the GDT SDK refreshes the banner at this interval in seconds.
     */
    public void setRefresh(int seconds) {
    }

    /**
     * Nothing is fetched from the network here. The placeholder fills any non-empty slot, and
     * receive and exposure are reported together at once, not when the ad is seen.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no fill"));
                    return;
                }
                View ad = GDTADManager.placeholder(getContext());
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ext.put("clickUrl", "ad:" + posId);
                        listener.onADClicked();
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public java.util.Map<String, String> getExt() {
        return ext;
    }

    public void destroy() {
        removeAllViews();
    }
}
