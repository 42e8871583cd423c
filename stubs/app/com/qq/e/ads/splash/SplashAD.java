package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (GDT ad SDK, see GDTADManager): with a slot id, shows the placeholder ad for 5 seconds,
 * ticking each second, then dismisses it; the skip view and the ad take clicks. Without one there
 * is no fill.
 */
public class SplashAD {

    private static final long SHOW_MS = 5000;

    private final Activity activity;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> ext = new HashMap<>();
    private long left;
    private boolean done;

    /**
     * fetchDelay is ignored in this stub. The GDT SDK uses it as the longest time allowed for
     * fetching the ad.
     */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no fill"));
                    return;
                }
                View ad = GDTADManager.placeholder(activity);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ext.put("clickUrl", "ad:" + posId);
                        listener.onADClicked();
                    }
                });
                container.removeAllViews();
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                skipContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // This stub reports a fixed expiry 30 minutes from now, not one that comes with
                // the ad.
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                listener.onADPresent();
                listener.onADExposure();
                left = SHOW_MS;
                tick();
            }
        });
    }

    private void tick() {
        if (done) {
            return;
        }
        if (left <= 0) {
            finish();
            return;
        }
        listener.onADTick(left);
        left -= 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    private void finish() {
        if (!done) {
            done = true;
            listener.onADDismissed();
        }
    }

    public Map<String, String> getExt() {
        return ext;
    }
}
