/*
 * Fetches the channel list. fetch ignores its NonParam key and returns the getChannels call of a
 * VideoListService built over the shared OkHttp client and BASE_URL.
 */
package com.android.moonvideo.mainpage.model.http.fetcher;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.mainpage.model.ChannelItem2List;
import com.android.moonvideo.mainpage.model.http.service.VideoListService;

import rx.Observable;

public class ChannelsFetcher extends RetrofitFetcher<NonParam, ChannelItem2List> {
    private static ChannelsFetcher sFetcher;
    private final VideoListService service;

    public ChannelsFetcher(Context context) {
        service = createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL).create(VideoListService.class);
    }

    @MainThread
    public static ChannelsFetcher provideFetcher(Context context) {
        // A lazy singleton created without locking, hence main-thread only. The first caller's
        // context builds the client, and later contexts are ignored.
        if (sFetcher == null) {
            sFetcher = new ChannelsFetcher(context);
        }
        return sFetcher;
    }

    @Override
    public Observable<ChannelItem2List> fetch(NonParam key) {
        return service.getChannels();
    }
}
