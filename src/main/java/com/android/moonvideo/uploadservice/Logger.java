package com.android.moonvideo.uploadservice;

/**
 * The upload service's log, at the level the app sets.
 */
public class Logger {

    public enum LogLevel {DEBUG, INFO, ERROR, OFF}

    private static LogLevel sLogLevel = LogLevel.OFF;

    public static void setLogLevel(LogLevel level) {
        sLogLevel = level;
    }
}
