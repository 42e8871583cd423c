/*
 * Fetches the rows of the profile menu. fetch ignores its NonParam key and returns getProfile from
 * a VideoListService built on the shared OkHttp client and BASE_URL.
 */
package com.android.moonvideo.mainpage.model.http.fetcher;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.mainpage.model.ProfileItemList;
import com.android.moonvideo.mainpage.model.http.service.VideoListService;

import rx.Observable;

public class ProfileFetcher extends RetrofitFetcher<NonParam, ProfileItemList> {
    private static ProfileFetcher sFetcher;
    private final VideoListService service;

    public ProfileFetcher(Context context) {
        service = createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL).create(VideoListService.class);
    }

    @MainThread
    public static ProfileFetcher provideFetcher(Context context) {
        // A lazy singleton created without a lock, so it is main-thread only. Only the first
        // caller's context builds the client; later ones are ignored.
        if (sFetcher == null) {
            sFetcher = new ProfileFetcher(context);
        }
        return sFetcher;
    }

    @Override
    public Observable<ProfileItemList> fetch(NonParam key) {
        return service.getProfile();
    }
}
