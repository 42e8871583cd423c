/*
 * Builds the network service for hot-video lists and shares it as one lazily created fetcher keyed
 * by a request string. The constructor adds UserAgentInterceptor to the builder before
 * createRetrofit runs, so every hotTempService call carries the rewritten header. fetch passes its
 * key straight to loadList.
 */
package com.android.moonvideo.review.model.http.fetcher

import android.content.Context

import bf.c_2

import com.android.moonvideo.MoonVideoApp
import com.android.moonvideo.review.model.HotTempBean
import com.android.moonvideo.review.model.http.service.HotTempService

import fe.d0_2

import h1.b_2

import k1.a_2

class HotTempFetcher(context: Context) : b_2<String, HotTempBean>() {

    var hotTempService: HotTempService
    init {
        val builder = d0_2.b_2()
        builder.a(UserAgentInterceptor(context))
        val retrofit = createRetrofit(builder.a(), a_2.b)
        hotTempService = retrofit.a(HotTempService::class.java)
    }
    companion object {
        var fetcher : HotTempFetcher? = null

        /**
         * The first call builds the fetcher from MoonVideoApp.app, and every later call returns
         * that same instance.
         */
        fun provideFetcher(): HotTempFetcher {
            if (fetcher == null) {
                fetcher = HotTempFetcher(MoonVideoApp.app)
            }
            return fetcher!!
        }
    }

    override fun fetch(key: String): c_2<HotTempBean> {
        return hotTempService.loadList(key)
    }



}
