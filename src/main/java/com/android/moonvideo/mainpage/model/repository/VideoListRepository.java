/*
 * Serves pages of channel videos through RemoteRepositoryBase, keyed by VideoListRequest, with
 * VideoListFetcher doing the loading. HomeViewModel reaches it only through fetch.
 */
package com.android.moonvideo.mainpage.model.repository;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.DummyCache;
import com.android.emit.data.repository.impl.RemoteRepositoryBase;
import com.android.moonvideo.mainpage.model.ResourceItemList;
import com.android.moonvideo.mainpage.model.http.fetcher.VideoListFetcher;
import com.android.moonvideo.mainpage.model.http.request.VideoListRequest;

/**
 * Video pages come from the network each time.
 */
public class VideoListRepository extends RemoteRepositoryBase<VideoListRequest, ResourceItemList> {
    private static VideoListRepository sRepository;

    public VideoListRepository(Context context, VideoListFetcher fetcher) {
        // Both cache tiers are DummyCache, so no page is kept between requests.
        super(new DummyCache<VideoListRequest, ResourceItemList>(), new DummyCache<VideoListRequest, ResourceItemList>(), fetcher);
    }

    @MainThread
    public static VideoListRepository provideRepository(Context context, VideoListFetcher fetcher) {
        // Only the first call's fetcher is kept. The unlocked check is the reason for @MainThread.
        if (sRepository == null) {
            sRepository = new VideoListRepository(context, fetcher);
        }
        return sRepository;
    }
}
