/*
 * Loads the home page's banner, hot sections and channel video pages through singleton
 * repositories and publishes them as LiveData. The callback of each first-page load stamps
 * refreshFinished with the current time whether or not data arrived; loadMoreVideoList does not.
 * The banner takes a second step: addAds copies the focus list, inserts the ads fetched from
 * AdService and only then posts the result.
 */
package com.android.moonvideo.mainpage.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.emit.data.repository.DataItem;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.ads.model.Ad;
import com.android.moonvideo.ads.model.AdFocusItem;
import com.android.moonvideo.ads.model.AdInfo;
import com.android.moonvideo.ads.model.http.service.AdService;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.mainpage.model.BannerItemList;
import com.android.moonvideo.mainpage.model.ChannelItemList;
import com.android.moonvideo.mainpage.model.ResourceItemList;
import com.android.moonvideo.mainpage.model.http.fetcher.FocusResourcesFetcher;
import com.android.moonvideo.mainpage.model.http.fetcher.HotChannelsFetcher;
import com.android.moonvideo.mainpage.model.http.fetcher.VideoListFetcher;
import com.android.moonvideo.mainpage.model.http.request.VideoListRequest;
import com.android.moonvideo.mainpage.model.repository.FocusResRepository;
import com.android.moonvideo.mainpage.model.repository.HotChannelsRepository;
import com.android.moonvideo.mainpage.model.repository.VideoListRepository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The home's banner (with the first-party ads of the home banner slot put in at their positions)
 * and hot sections, and the pages of a channel's videos. A load from the network is asked for on
 * refresh; otherwise the preloaded data serves.
 */
public class HomeViewModel extends ViewModel {

    /** The ad slot of the home banner's first-party ads. */
    private static final int AD_TYPE_FOCUS = 2;

    private final MutableLiveData<BannerItemList> bannerItemList = new MutableLiveData<>();
    private final MutableLiveData<ChannelItemList> channelItemList = new MutableLiveData<>();
    private final MutableLiveData<ResourceItemList> resourceItemList = new MutableLiveData<>();
    private final MutableLiveData<ResourceItemList> moreResourceItemList = new MutableLiveData<>();
    /**
     * Holds System.currentTimeMillis() of the most recent finished load among the banner,
     * hot-section and first-page video loads.
     */
    private final MutableLiveData<Long> refreshFinished = new MutableLiveData<>();

    public void fetchBannerItemList(final Context context, boolean refresh) {
        // refresh picks fetch and otherwise getOnce, both on the same singleton repository.
        FocusResRepository repository = FocusResRepository.provideRepository(context, FocusResourcesFetcher.provideFetcher(context));
        (refresh ? repository.fetch(NonParam.INSTANCE) : repository.getOnce(NonParam.INSTANCE))
                .subscribe(new Action1<DataItem<BannerItemList>>() {
                    @Override
                    public void call(DataItem<BannerItemList> item) {
                        // Stamped before the null check, so a load that returned no data still
                        // signals completion.
                        refreshFinished.setValue(System.currentTimeMillis());
                        if (item.data != null) {
                            addAds(context, item.data);
                        }
                    }
                });
    }

    private void addAds(Context context, final BannerItemList focus) {
        // Items and titles are copied into a new list so the ads are not inserted into the object
        // the repository returned, which its memory cache may hand out again.
        final BannerItemList banner = new BannerItemList();
        banner.items.addAll(focus.items);
        banner.titles.addAll(focus.titles);
        // Built per call over the shared OkHttp client, with AD_TYPE_FOCUS selecting the home
        // banner's ad slot.
        RetrofitFetcher.createRetrofit(OkHttpProvider.getOkHttpClient(context), MoonConst.BASE_URL)
                .create(AdService.class)
                .getAdInfo(AD_TYPE_FOCUS, "", 0, null)
                .onErrorResumeNext(Observable.just(new AdInfo()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdInfo>() {
                    @Override
                    public void call(AdInfo adInfo) {
                        // Each ad is inserted at its own pos, in the order of adInfo.ads.
                        for (Ad ad : adInfo.ads) {
                            banner.add(AdFocusItem.get(ad), ad.pos);
                        }
                        bannerItemList.setValue(banner);
                    }
                });
    }

    public LiveData<BannerItemList> getBannerItemList() {
        return bannerItemList;
    }

    public void fetchHotChannelItemList(Context context, boolean refresh) {
        // refresh picks fetch and otherwise getOnce, on the singleton hot-sections repository.
        HotChannelsRepository repository = HotChannelsRepository.provideRepository(context, HotChannelsFetcher.provideFetcher(context));
        (refresh ? repository.fetch(NonParam.INSTANCE) : repository.getOnce(NonParam.INSTANCE))
                .subscribe(new Action1<DataItem<ChannelItemList>>() {
                    @Override
                    public void call(DataItem<ChannelItemList> item) {
                        // Stamped even when data is null, so a failed load still signals
                        // completion.
                        refreshFinished.setValue(System.currentTimeMillis());
                        if (item.data != null) {
                            channelItemList.setValue(item.data);
                        }
                    }
                });
    }

    public LiveData<ChannelItemList> getChannelItemList() {
        return channelItemList;
    }

    public LiveData<Long> isRefreshFinished() {
        return refreshFinished;
    }

    /** The first page of a channel's videos. */
    public void getVideoList(Context context, VideoListRequest request, boolean refresh) {
        // Goes through the same videos path as loadMoreVideoList; the request's page and toTime
        // decide which page comes back.
        videos(context, request).subscribe(new Action1<DataItem<ResourceItemList>>() {
            @Override
            public void call(DataItem<ResourceItemList> item) {
                // Stamped before the null check, as with the other first-page loads.
                refreshFinished.setValue(System.currentTimeMillis());
                if (item.data != null) {
                    resourceItemList.setValue(item.data);
                }
            }
        });
    }

    public LiveData<ResourceItemList> getResourceItemList() {
        return resourceItemList;
    }

    /** The next page; null is posted when it could not be had. */
    public void loadMoreVideoList(Context context, VideoListRequest request) {
        videos(context, request).subscribe(new Action1<DataItem<ResourceItemList>>() {
            @Override
            public void call(DataItem<ResourceItemList> item) {
                // Unlike the first page, refreshFinished is not touched here and a null result is
                // not filtered.
                moreResourceItemList.setValue(item.data);
            }
        });
    }

    public LiveData<ResourceItemList> getMoreResourceItemList() {
        return moreResourceItemList;
    }

    private Observable<DataItem<ResourceItemList>> videos(Context context, VideoListRequest request) {
        // Both the first and the next pages go through the repository's fetch, never getOnce.
        return VideoListRepository.provideRepository(context, VideoListFetcher.provideFetcher(context)).fetch(request);
    }
}
