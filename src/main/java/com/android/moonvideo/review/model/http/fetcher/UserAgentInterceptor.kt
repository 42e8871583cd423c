/*
 * Header rewriting applied to each request that passes through the client this interceptor is
 * installed on; the rest of the request is left as it was.
 */
package com.android.moonvideo.review.model.http.fetcher

import android.content.Context
import android.webkit.WebSettings

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces the User-Agent header with the default WebView user agent.
 */
class UserAgentInterceptor(val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // removeHeader runs first because addHeader appends, so the request ends up with exactly
        // one User-Agent.
        val interceptRequest = originalRequest.newBuilder().removeHeader("User-Agent").addHeader("User-Agent", WebSettings.getDefaultUserAgent(context)).build()
        return chain.proceed(interceptRequest)

    }
}
