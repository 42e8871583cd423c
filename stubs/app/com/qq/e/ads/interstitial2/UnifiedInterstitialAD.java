package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (GDT ad SDK, see GDTADManager): an interstitial ad: loads the placeholder for a
 * non-empty slot id (no fill otherwise) and shows it in a dialog until closed.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Map<String, String> ext = new HashMap<>();
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Nothing is fetched from the network here. Any non-empty slot id loads.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no fill"));
                } else {
                    loaded = true;
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        if (!loaded || activity.isFinishing()) {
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
        dialog = new Dialog(activity);
        dialog.setContentView(ad, new ViewGroup.LayoutParams(600, 600));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClosed();
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    /**
     * In this stub this is the same dialog as show(). The GDT SDK shows the ad in popup-window
     * style.
     */
    public void showAsPopupWindow() {
        show();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
        loaded = false;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}
