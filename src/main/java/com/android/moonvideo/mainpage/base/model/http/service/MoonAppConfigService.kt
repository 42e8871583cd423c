package com.android.moonvideo.mainpage.base.model.http.service

import af.e_2

import bf.c_2

import com.android.moonvideo.mainpage.base.model.MoonAppConfigBean
import com.android.moonvideo.mainpage.base.model.ResponseModel

interface MoonAppConfigService {

    /**
     * Path only; the host is not set in this interface.
     */
    @e_2("/video/conf")
    fun getAppConf(): c_2<ResponseModel<MoonAppConfigBean>>
}
