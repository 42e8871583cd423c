/*
 * Fills the static fields of CommonParamsHolder with the Android id, version name and channel, all
 * taken from the application object. initialize must run after MoonVideoApp.app is set.
 */
package com.android.moonvideo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.core.data.CommonParamsHolder;

/**
 * Fills the common request params once the app may read the device.
 */
public class CommonParamsUtil {

    public static void initialize() {
        CommonParamsHolder.androidId = getAndroidId(MoonVideoApp.app);
        CommonParamsHolder.versionName = getVersionName(MoonVideoApp.app);
        CommonParamsHolder.channel = MoonVideoApp.getChannel();
    }

    public static String getAndroidId(Context context) {
        // The value is read from secure settings each time it is asked for; it is not cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name stands in when the package cannot be found.
            return "";
        }
    }
}
