/*
 * Builds one shared Retrofit service for the app config endpoint and exposes its request as an
 * RxJava Observable. The service is created once, when the object is first used, from the app's
 * OkHttp client and base URL, and each getAppConf call reuses it.
 */
package com.android.moonvideo.mainpage.base.model.http.fetcher

import com.android.emit.data.fetcher.RetrofitFetcher
import com.android.moonvideo.MoonConst
import com.android.moonvideo.MoonVideoApp
import com.android.moonvideo.core.OkHttpProvider
import com.android.moonvideo.mainpage.base.model.MoonAppConfigBean
import com.android.moonvideo.mainpage.base.model.ResponseModel
import com.android.moonvideo.mainpage.base.model.http.service.MoonAppConfigService

import okhttp3.OkHttpClient

import rx.Observable

object AppConfigFetcher {
    /**
     * JvmField exposes the service to Java callers as a plain static field.
     */
    @JvmField
    val moonAppConfigService: MoonAppConfigService

    init {
        val okHttpClient: OkHttpClient = OkHttpProvider.getOkHttpClient(MoonVideoApp.app)
        moonAppConfigService = RetrofitFetcher.createRetrofit(okHttpClient, MoonConst.BASE_URL).create(MoonAppConfigService::class.java)
    }

    fun getAppConf(): Observable<ResponseModel<MoonAppConfigBean>> {
        return moonAppConfigService.getAppConf()
    }
}
