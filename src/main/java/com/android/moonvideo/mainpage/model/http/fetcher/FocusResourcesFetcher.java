/*
 * Fetches the home banner's focus resources. fetch ignores its NonParam key and returns
 * getFocusResources from a VideoListService built on the shared OkHttp client and BASE_URL.
 */
package com.android.moonvideo.mainpage.model.http.fetcher;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.mainpage.model.BannerItemList;
import com.android.moonvideo.mainpage.model.http.service.VideoListService;

import rx.Observable;

public class FocusResourcesFetcher extends RetrofitFetcher<NonParam, BannerItemList> {
    private static FocusResourcesFetcher sFetcher;
    private final VideoListService service;

    public FocusResourcesFetcher(Context context) {
        service = createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL).create(VideoListService.class);
    }

    @MainThread
    public static FocusResourcesFetcher provideFetcher(Context context) {
        // A lazy singleton created without a lock, so it is main-thread only. Only the first
        // call's context is used to build the client; later ones are ignored.
        if (sFetcher == null) {
            sFetcher = new FocusResourcesFetcher(context);
        }
        return sFetcher;
    }

    @Override
    public Observable<BannerItemList> fetch(NonParam key) {
        return service.getFocusResources();
    }
}
