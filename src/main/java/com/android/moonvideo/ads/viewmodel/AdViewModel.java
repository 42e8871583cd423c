/*
 * Fetches the ad placement for one slot and hands it to observers through LiveData on the main
 * thread, or null when the call fails. A retry reuses the dataId and position of the last request
 * and adds the failed placement's noRender. A callback code picks the placement's handler urls,
 * and each one gets a fire-and-forget GET on the shared client.
 */
package com.android.moonvideo.ads.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.ads.model.AdInfo;
import com.android.moonvideo.ads.model.HandlerItem;
import com.android.moonvideo.ads.model.http.request.AdInfoRequest;
import com.android.moonvideo.ads.model.http.service.AdService;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.pug.TraceLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The ad placement of one slot, and the reports of what its ad did (1 shown, 2 exposed, skipped or
 * closed, 3 clicked) to the handler urls that the placement names.
 */
public class AdViewModel extends ViewModel {

    private static final String TAG = "AdViewModel";

    private final MutableLiveData<AdInfo> adInfoLiveData = new MutableLiveData<>();
    /**
     * The last request sent, which retryRequestAdInfo reads; it is null until the first fetch.
     */
    private AdInfoRequest lastRequest;

    public LiveData<AdInfo> getAdInfoLiveData() {
        return adInfoLiveData;
    }

    /**
     * Posts the placement, or null when the server has none.
     */
    public void fetchAdInfo(Context context, AdInfoRequest request) {
        lastRequest = request;
        // Each call builds its own Retrofit on the shared client, so the request still goes
        // through that client's interceptor for common params and encryption. Results are moved to
        // the main thread because LiveData.setValue must run there.
        RetrofitFetcher.createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL)
                .create(AdService.class)
                .getAdInfo(request.adType, request.dataId, request.position, request.noRender)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdInfo>() {
                    @Override
                    public void call(AdInfo adInfo) {
                        adInfoLiveData.setValue(adInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TraceLog.d(TAG, "no ad info: " + throwable.getMessage());
                        // A failure posts null, so observers treat a network error like a slot
                        // with no ad.
                        adInfoLiveData.setValue(null);
                    }
                });
    }

    /**
     * Asks for the slot's next placement, after this one had no ad.
     */
    public void retryRequestAdInfo(Context context, AdInfo adInfo, int adType) {
        // Example: a last request (5, "x", 2) retried with adType 4 sends (4, "x", 2) plus the
        // placement's noRender. Without a last request, dataId is empty and position is 0.
        AdInfoRequest request = new AdInfoRequest(adType, lastRequest != null ? lastRequest.dataId : "",
                lastRequest != null ? lastRequest.position : 0);
        request.noRender = adInfo.noRender;
        fetchAdInfo(context, request);
    }

    public void handleAdCallback(Context context, AdInfo adInfo, int code) {
        if (adInfo != null) {
            handleAdCallback(context, adInfo.handlers, code);
        }
    }

    public void handleAdCallback(Context context, Map<Integer, List<HandlerItem>> handlers, int code) {
        // A missing map, or a code with no entry, sends nothing.
        List<HandlerItem> items = handlers == null ? null : handlers.get(code);
        if (items == null) {
            return;
        }
        for (HandlerItem item : items) {
            if (item.url == null || item.url.isEmpty()) {
                continue;
            }
            // Each url gets its own GET, enqueued on OkHttp's threads. A url on the API host also
            // gets the common params and encryption from the interceptor.
            OkHttpProvider.getOkHttpClient(context).newCall(new Request.Builder().url(item.url).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed report is only logged and never retried.
                            TraceLog.d(TAG, "report failed: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // Closing the response releases the connection; the body itself is not
                            // read.
                            response.close();
                        }
                    });
        }
    }
}
