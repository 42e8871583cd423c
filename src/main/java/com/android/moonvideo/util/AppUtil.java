/*
 * Static helpers for process identity, dp and pixel conversion, screen size and data-partition
 * storage. Each one reads a system service, the resources or the file system through what the
 * caller passes in.
 */
package com.android.moonvideo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.util.Locale;

public class AppUtil {

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the running processes cannot be read, the process is treated as the main one.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // The main process is named after the package; extra processes declared in the
                // manifest carry other names.
                return context.getPackageName().equals(info.processName);
            }
        }
        // No entry matched this pid, so the main process is again assumed.
        return true;
    }

    public static int dipToPixels(Context context, float dip) {
        // Adding 0.5 rounds instead of truncating. For example, 10 dip at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pixelsToDip(Context context, int pixels) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    public static Rect getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The size from getMetrics may leave out system bars, depending on the platform.
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }

    public static long getTotalStorageByte() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // This and the next method both measure the internal data partition.
        return stat.getTotalBytes();
    }

    public static long getAvailableStorageByte() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static String byteToGigaString(long bytes) {
        // Divides by 1024 cubed. For example, 1610612736 bytes gives "1.50G".
        return String.format(Locale.US, "%.2fG", bytes / (1024f * 1024f * 1024f));
    }
}
