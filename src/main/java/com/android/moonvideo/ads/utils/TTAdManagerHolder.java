package com.android.moonvideo.ads.utils;

import com.android.moonvideo.MoonVideoApp;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the Pangle SDK once, with the app id of the first placement that needs it.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get(String appId) {
        if (!sInit) {
            TTAdSdk.init(MoonVideoApp.app, new TTAdConfig.Builder().appId(appId).build());
            sInit = true;
        }
        return TTAdSdk.getAdManager();
    }
}
