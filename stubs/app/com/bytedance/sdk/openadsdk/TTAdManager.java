package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in (Pangle ad SDK, see TTAdSdk). */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
