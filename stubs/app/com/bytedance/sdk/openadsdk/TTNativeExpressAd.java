package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in (Pangle ad SDK, see TTAdSdk): an express ad, the placeholder; render tells render
 * success and show, a click tells the click.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** An interstitial express ad's listener: also told when it is closed. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = TTAdSdk.placeholder(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 2);
                }
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is not kept, so it is never called here; the real SDK calls it when the user
     * picks a dislike reason.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public int getInteractionType() {
        return 2;
    }

    /**
     * Here onAdShow always follows onRenderSuccess straight away, and the size passed is the
     * view's current one, possibly 0 before layout; the real SDK reports show only when the ad is
     * displayed.
     */
    public void render() {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                    listener.onAdShow(view, 2);
                }
            }
        });
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Shows the ad in a dialog over the activity until it is closed. */
    public void showInteractionExpressAd(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        android.app.Dialog dialog = new android.app.Dialog(activity);
        dialog.setContentView(view, new android.view.ViewGroup.LayoutParams(600, 600));
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    public void destroy() {
        listener = null;
    }
}
