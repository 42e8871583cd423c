package com.android.moonvideo.mainpage.base.model.http.fetcher

import bf.c_2

import com.android.moonvideo.MoonVideoApp
import com.android.moonvideo.mainpage.base.model.MoonAppConfigBean
import com.android.moonvideo.mainpage.base.model.ResponseModel
import com.android.moonvideo.mainpage.base.model.http.service.MoonAppConfigService

import fe.d0_2

import k1.a_2

import t1.h_2

object AppConfigFetcher {
    /**
     * Exposed to Java as a static field, without a getter.
     */
    @JvmField
    val moonAppConfigService: MoonAppConfigService

    /**
     * Runs once on first access, so all calls share one service.
     */
    init {
        val okHttpClient: d0_2 = h_2.b(MoonVideoApp.z)
        moonAppConfigService = f2.a_2.a(okHttpClient, a_2.b).a(MoonAppConfigService::class.java)
    }

    fun getAppConf(): c_2<ResponseModel<MoonAppConfigBean>> {
        return moonAppConfigService.getAppConf()
    }
}
