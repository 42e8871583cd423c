/*
 * Reports an install by passing a parameter map to AppService.install, through a Retrofit service
 * on the app's OkHttp client and base URL. provideFetcher hands out one shared instance.
 */
package com.android.moonvideo.share.model.http.fetcher;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.share.model.http.service.AppService;

import java.util.Map;

import rx.Observable;

/**
 * Reports an install with its channel params.
 */
public class AppInstallFetcher extends RetrofitFetcher<Map<String, String>, String> {
    private static AppInstallFetcher sFetcher;
    private final AppService appService;

    public AppInstallFetcher(Context context) {
        appService = createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL).create(AppService.class);
    }

    @MainThread
    public static AppInstallFetcher provideFetcher(Context context) {
        // The instance is created on the first call with that call's context, and later calls get
        // it back whatever context they pass.
        if (sFetcher == null) {
            sFetcher = new AppInstallFetcher(context);
        }
        return sFetcher;
    }

    @Override
    public Observable<String> fetch(Map<String, String> params) {
        // This returns the call's Observable unsent; the request goes out when a caller
        // subscribes.
        return appService.install(params);
    }
}
