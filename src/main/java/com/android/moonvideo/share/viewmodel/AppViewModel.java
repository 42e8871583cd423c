/*
 * Fetches a share report on request and publishes it through LiveData for the UI to observe. Each
 * reportShareInfo call starts a new fetch, and its result, or an empty report on failure, is set
 * on the same LiveData.
 */
package com.android.moonvideo.share.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.moonvideo.share.model.ShareInfoReport;
import com.android.moonvideo.share.model.http.fetcher.AppShareFetcher;
import com.android.moonvideo.share.model.http.request.ShareReportRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class AppViewModel extends ViewModel {

  private static final String TAG = "AppViewModel";

  private MutableLiveData<ShareInfoReport> reportShareInfoLiveData = new MutableLiveData<>();

  public void reportShareInfo(Context context, ShareReportRequest request) {
    Log.d(TAG, "reportShareInfo");
    // observeOn comes before onErrorReturn, so both the fetched report and the fallback reach
    // subscribe on the main thread, where setValue must be called. An empty fallback report keeps
    // errorCode -100, so success() on it is false; that is how observers can tell a failed fetch.
    AppShareFetcher.provideFetcher(context)
        .fetch(request)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(new Func1<Throwable, ShareInfoReport>() {
              @Override
              public ShareInfoReport call(Throwable throwable) {
                throwable.printStackTrace();
                Log.d(TAG, "reportShareInfo err, " + throwable.getMessage());
                return new ShareInfoReport();
              }
            })
            .subscribe(new Action1<ShareInfoReport>() {
              @Override
              public void call(ShareInfoReport report) {
                if (report != null) {
                  reportShareInfoLiveData.setValue(report);
                } else {
                  reportShareInfoLiveData.setValue(new ShareInfoReport());
                }
              }
            });
  }

  public MutableLiveData<ShareInfoReport> getShareInfo() {
    return reportShareInfoLiveData;
  }
}
