/*
 * Ad events the splash ad layout reports back to SplashActivity.
 */
package com.android.moonvideo.splash.view;

public interface SplashAdCallback {

    void onMoonADDismissed();

    void onMoonNoAD(long delay);
}
