/*
 * Calls the API's test endpoint on a freshly built Retrofit client, and traces either the error
 * code and message or the failure. The callback runs exactly once, on the main thread because of
 * observeOn, whichever way the request ends.
 */
package com.android.moonvideo.util

import com.android.emit.data.fetcher.RetrofitFetcher
import com.android.moonvideo.MoonConst
import com.android.moonvideo.MoonVideoApp
import com.android.moonvideo.core.OkHttpProvider
import com.android.moonvideo.mainpage.model.http.service.VideoListService
import com.android.moonvideo.pug.TraceLog

import rx.android.schedulers.AndroidSchedulers

/**
 * Checks that the API host answers before the start goes on. The start goes on either way; the
 * answer is traced.
 */
object DTestUtil {

    private const val TAG = "DTestUtil"

    @JvmStatic
    fun testHost(callback: Function0<Unit>) {
        // A new Retrofit instance is built on every call, on the shared OkHttp client for the base
        // URL.
        RetrofitFetcher.createRetrofit(OkHttpProvider.getOkHttpClient(MoonVideoApp.app), MoonConst.BASE_URL)
            .create(VideoListService::class.java)
            .testHost()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ test ->
                TraceLog.d(TAG, "host answered " + test.ret.errorCode + " " + test.ret.msg)
                callback.invoke()
            }, { error ->
                TraceLog.d(TAG, "host did not answer: " + error.message)
                // The failure path also calls back, so a host that does not answer never blocks
                // the caller.
                callback.invoke()
            })
    }
}
