package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in (GDT ad SDK): what a splash ad tells. */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
