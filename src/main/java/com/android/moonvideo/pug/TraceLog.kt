/*
 * Passes debug lines and errors to Android's Log; only d is static for Java callers.
 */
package com.android.moonvideo.pug

import android.util.Log

/**
 * The app's trace log.
 */
object TraceLog {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }
}
