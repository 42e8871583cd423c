package com.android.moonvideo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class Util {

    /** Opens the url in the phone's browser, with the given intent flags. */
    public static void openSystemBrowser(Context context, String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Opens the app's page in the phone's app store, to rate it. */
    public static void shareAppShop(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openSystemBrowser(activity, "https://play.google.com/store/apps/details?id=" + packageName, 0);
        }
    }

    /** A size for the user: 512KB, 3.4MB, 1.2GB. */
    public static String downloadDisplaySize(long bytes) {
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%dKB", bytes / 1024);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024f * 1024f));
    }
}
