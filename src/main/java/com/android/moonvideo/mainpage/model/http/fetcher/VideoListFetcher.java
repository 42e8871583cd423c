/*
 * Fetches one page of a channel's videos. fetch maps the request's channel id, page, toTime marker
 * and filter map onto the getVideoList call of a VideoListService built over the shared OkHttp
 * client and BASE_URL.
 */
package com.android.moonvideo.mainpage.model.http.fetcher;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.mainpage.model.ResourceItemList;
import com.android.moonvideo.mainpage.model.http.request.VideoListRequest;
import com.android.moonvideo.mainpage.model.http.service.VideoListService;

import java.util.HashMap;

import rx.Observable;

public class VideoListFetcher extends RetrofitFetcher<VideoListRequest, ResourceItemList> {
    private static VideoListFetcher sFetcher;
    private final VideoListService service;

    public VideoListFetcher(Context context) {
        service = createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL).create(VideoListService.class);
    }

    @MainThread
    public static VideoListFetcher provideFetcher(Context context) {
        // A lazy singleton with an unlocked check, hence main-thread only. The first caller's
        // context is the one used.
        if (sFetcher == null) {
            sFetcher = new VideoListFetcher(context);
        }
        return sFetcher;
    }

    @Override
    public Observable<ResourceItemList> fetch(VideoListRequest request) {
        // Retrofit rejects a null @QueryMap argument, so missing filters become an empty map,
        // which adds no parameters.
        return service.getVideoList(request.channelId, request.page, request.toTime,
                request.params != null ? request.params : new HashMap<String, String>());
    }
}
