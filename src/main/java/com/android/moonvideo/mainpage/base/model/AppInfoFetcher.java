/*
 * Loads AppInfo over HTTP through a Retrofit VideoListService built on a copy of the shared OkHttp
 * client with short timeouts. provideFetcher hands out one instance per process, and fetch ignores
 * its key.
 */
package com.android.moonvideo.mainpage.base.model;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.mainpage.model.http.service.VideoListService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import rx.Observable;

public class AppInfoFetcher extends RetrofitFetcher<NonParam, AppInfo> {
    private static AppInfoFetcher sAppInfoFetcher;
    private final VideoListService videoListService;
    public AppInfoFetcher(Context context) {
        // newBuilder keeps the shared client's setup and overrides only the timeouts: 800 ms to
        // connect and 400 ms each for read and write. A slow server therefore fails fast instead
        // of holding up the caller.
        OkHttpClient okHttpClient = OkHttpProvider.getOkHttpClient(context).newBuilder()
                .connectTimeout(800, TimeUnit.MILLISECONDS)
                .readTimeout(400, TimeUnit.MILLISECONDS)
                .writeTimeout(400, TimeUnit.MILLISECONDS)
                .build();

        Retrofit retrofit = createRetrofit(okHttpClient,"http://v.video-host.example");
        videoListService = retrofit.create(VideoListService.class);
    }

    @MainThread
   public static AppInfoFetcher provideFetcher(Context context) {
        if (sAppInfoFetcher == null) {
            sAppInfoFetcher = new AppInfoFetcher(context);
        }
        return sAppInfoFetcher;
    }

    @Override
    public Observable<AppInfo> fetch(NonParam key) {
        // The key carries nothing. Each subscription to the returned Retrofit Observable issues
        // its own request.
        return videoListService.getAppInfo();
    }
}
