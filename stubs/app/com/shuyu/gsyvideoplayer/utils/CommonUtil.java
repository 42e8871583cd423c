package com.shuyu.gsyvideoplayer.utils;

import java.util.Locale;

/**
 * Replacement for the video player library (GSYVideoPlayer), which is not served: its time
 * format.
 */
public class CommonUtil {

    /** A position in milliseconds as mm:ss, or h:mm:ss from an hour on. */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60, minutes = (totalSeconds / 60) % 60, hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
