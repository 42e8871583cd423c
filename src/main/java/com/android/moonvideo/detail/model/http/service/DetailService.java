/*
 * Declares the Retrofit endpoints the detail screen uses, each returning an RxJava Observable:
 * stream analysis by POST, video detail and related items by GET, site info, and raw m3u8 text
 * fetched from any URL with caller-supplied headers.
 */
package com.android.moonvideo.detail.model.http.service;

import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.RelatedItemsList;
import com.android.moonvideo.detail.model.SiteInfoList;
import com.android.moonvideo.detail.model.UrlItemsList;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface DetailService {
    @POST("/video/analysisV2")
    Observable<UrlItemsList> analyze(@Body Map<String, Object> body);

    @POST
    Observable<UrlItemsList> postOwnAnalyze(@Url String url, @Body Map<String, Object> body);

    /**
     * The path segment takes the type, videoId is always sent, and each entry of queries adds one
     * more query parameter, such as pageNum and pageSize.
     */
    @GET("/detail/{type}")
    Observable<DetailInfo> getVideoDetail(@Path("type") String videoType, @Query("videoId") String videoId, @QueryMap Map<String, String> queries);

    @GET("/relative/video")
    Observable<RelatedItemsList> getRelatedVideoList(@Query("videoType") int videoType, @Query("videoId") String videoId);

    /**
     * Returns the raw ResponseBody rather than a parsed model, so the caller reads the playlist
     * text itself.
     */
    @GET
    Observable<ResponseBody> getM3u8Content(@Url String url, @HeaderMap Map<String, String> headers);

    @GET("/video/site/siteInfo")
    Observable<SiteInfoList> getSiteInfo();
}
