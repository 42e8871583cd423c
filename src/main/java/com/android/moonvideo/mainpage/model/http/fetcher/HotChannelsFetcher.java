/*
 * Fetches the hot channel sections of the home page. fetch ignores the NonParam key and returns
 * getHotChannels from a VideoListService made over the shared OkHttp client and BASE_URL.
 */
package com.android.moonvideo.mainpage.model.http.fetcher;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.mainpage.model.ChannelItemList;
import com.android.moonvideo.mainpage.model.http.service.VideoListService;

import rx.Observable;

public class HotChannelsFetcher extends RetrofitFetcher<NonParam, ChannelItemList> {
    private static HotChannelsFetcher sFetcher;
    private final VideoListService service;

    public HotChannelsFetcher(Context context) {
        service = createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL).create(VideoListService.class);
    }

    @MainThread
    public static HotChannelsFetcher provideFetcher(Context context) {
        // A lazy singleton with an unlocked null check, hence main-thread only. The context of the
        // first call builds the client, and later contexts are ignored.
        if (sFetcher == null) {
            sFetcher = new HotChannelsFetcher(context);
        }
        return sFetcher;
    }

    @Override
    public Observable<ChannelItemList> fetch(NonParam key) {
        return service.getHotChannels();
    }
}
