/*
 * Declares the Retrofit endpoints that the fetchers call, each returning an RxJava 1 Observable of
 * the parsed body. Every path starts with a slash, so Retrofit resolves it from the root of the
 * base URL's host.
 */
package com.android.moonvideo.mainpage.model.http.service;

import com.android.moonvideo.mainpage.base.model.AppInfo;
import com.android.moonvideo.mainpage.model.BannerItemList;
import com.android.moonvideo.mainpage.model.ChannelItem2List;
import com.android.moonvideo.mainpage.model.ChannelItemList;
import com.android.moonvideo.mainpage.model.DTest;

import com.android.moonvideo.mainpage.model.ProfileItemList;
import com.android.moonvideo.mainpage.model.ResourceItemList;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface VideoListService {

    @GET("/video/appinfo")
    Observable<AppInfo> getAppInfo();

    @GET("/video/host")
    Observable<DTest> testHost();

    @GET("/video/focus")
    Observable<BannerItemList> getFocusResources();

    @GET("/video/hot")
    Observable<ChannelItemList> getHotChannels();

    @GET("/video/channels")
    Observable<ChannelItem2List> getChannels();

    /**
     * Each filters entry becomes one more query parameter after channelId, page and toTime, so
     * {key=value} adds &key=value. Retrofit leaves a null toTime out of the URL.
     */
    @GET("/list/video")
    Observable<ResourceItemList> getVideoList(@Query("channelId") String channelId, @Query("page") int page,
                                              @Query("toTime") String toTime, @QueryMap Map<String, String> filters);

    @GET("/video/profile")
    Observable<ProfileItemList> getProfile();
}
