/*
 * Declares the Retrofit GET request on /video/conf that returns the app config wrapped in
 * ResponseModel as an Observable.
 */
package com.android.moonvideo.mainpage.base.model.http.service

import retrofit2.http.GET

import rx.Observable

import com.android.moonvideo.mainpage.base.model.MoonAppConfigBean
import com.android.moonvideo.mainpage.base.model.ResponseModel

interface MoonAppConfigService {

    @GET("/video/conf")
    fun getAppConf(): Observable<ResponseModel<MoonAppConfigBean>>
}
