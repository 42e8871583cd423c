package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Stand-in for the video player library (GSYVideoPlayer, not served): its error log.
 */
public class Debuger {
    public static void printfError(String msg) {
        Log.e("GSYVideoPlayer", msg);
    }
}
