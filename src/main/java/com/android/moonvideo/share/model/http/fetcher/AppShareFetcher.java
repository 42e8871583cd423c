/*
 * Reports a share by sending a ShareReportRequest's fields to AppService.report, through a
 * Retrofit service on the app's OkHttp client and base URL, and returns the server's
 * ShareInfoReport. provideFetcher hands out one shared instance built with the first caller's
 * context.
 */
package com.android.moonvideo.share.model.http.fetcher;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.share.model.ShareInfoReport;
import com.android.moonvideo.share.model.http.request.ShareReportRequest;
import com.android.moonvideo.share.model.http.service.AppService;

import rx.Observable;

/**
 * Reports a share; the answer says whether the share counts.
 */
public class AppShareFetcher extends RetrofitFetcher<ShareReportRequest, ShareInfoReport> {
    private static AppShareFetcher sFetcher;
    private final AppService appService;

    public AppShareFetcher(Context context) {
        appService = createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL).create(AppService.class);
    }

    @MainThread
    public static AppShareFetcher provideFetcher(Context context) {
        // Later calls return this instance whatever context they pass.
        if (sFetcher == null) {
            sFetcher = new AppShareFetcher(context);
        }
        return sFetcher;
    }

    @Override
    public Observable<ShareInfoReport> fetch(ShareReportRequest request) {
        // The request is unpacked into four arguments, p, dataId, dataType and position, in that
        // order.
        return appService.report(request.p, request.dataId, request.dataType, request.position);
    }
}
