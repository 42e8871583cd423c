package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.AdData;

/**
 * Stand-in (GDT ad SDK, see GDTADManager): an express ad's view, the placeholder; render tells
 * render success and exposure, a click tells the click.
 */
public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        View ad = GDTADManager.placeholder(context);
        addView(ad, new LayoutParams(size.width > 0 ? size.width : LayoutParams.MATCH_PARENT,
                size.height > 0 ? size.height : LayoutParams.WRAP_CONTENT));
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    /**
     * This stub always reports render success, and right after it exposure. The GDT SDK can fail
     * to render and reports exposure only once the ad is seen.
     */
    public void render() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                return 1;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
    }

    /**
     * Ignored in this stub, so no video callbacks ever come.
     */
    public void setMediaListener(NativeExpressMediaListener listener) {
    }
}
