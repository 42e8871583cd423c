package com.android.moonvideo.uploadservice;

import android.util.Log;

/**
 * The upload service's log, at the level the app sets.
 */
public class Logger {

    public enum LogLevel {DEBUG, INFO, ERROR, OFF}

    private static LogLevel sLogLevel = LogLevel.OFF;

    public static void setLogLevel(LogLevel level) {
        sLogLevel = level;
    }

    public static void debug(String tag, String message) {
        if (sLogLevel == LogLevel.DEBUG) {
            Log.d(tag, message);
        }
    }
}
