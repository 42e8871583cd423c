package com.android.moonvideo.review.model.http.fetcher

import android.content.Context
import android.webkit.WebSettings

import fe.a0_2
import fe.h0_2

/**
 * Replaces the User-Agent header with the default WebView user agent.
 */
class UserAgentInterceptor(val context: Context) : a0_2 {

    /**
     * The default WebView user agent is looked up again for every request that passes through.
     */
    override fun intercept(chain: a0_2.a_2): h0_2 {
        val originalRequest = chain.S()
        val interceptRequest = originalRequest.f().a("User-Agent").a("User-Agent", WebSettings.getDefaultUserAgent(context)).a()
        return chain.a(interceptRequest)

    }
}
