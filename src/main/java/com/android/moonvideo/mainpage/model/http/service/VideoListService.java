package com.android.moonvideo.mainpage.model.http.service;

import com.android.moonvideo.mainpage.base.model.AppInfo;

import retrofit2.http.GET;
import rx.Observable;

public interface VideoListService {

    @GET("/video/appinfo")
    Observable<AppInfo> getAppInfo();
}
