/*
 * Serves the banner's focus resources through RemoteRepositoryBase, with a MemoryCache in front of
 * a DummyCache and FocusResourcesFetcher for the network. HomeViewModel calls fetch on refresh and
 * getOnce otherwise.
 */
package com.android.moonvideo.mainpage.model.repository;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.DummyCache;
import com.android.emit.data.cache.MemoryCache;
import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.impl.RemoteRepositoryBase;
import com.android.moonvideo.mainpage.model.BannerItemList;
import com.android.moonvideo.mainpage.model.http.fetcher.FocusResourcesFetcher;

/**
 * Kept in memory for 5 minutes, so the start's preload serves the first screen.
 */
public class FocusResRepository extends RemoteRepositoryBase<NonParam, BannerItemList> {
    private static FocusResRepository sRepository;

    public FocusResRepository(Context context, FocusResourcesFetcher fetcher) {
        // The memory cache's limit is in milliseconds: 5 * 60 * 1000 = 300000.
        super(new MemoryCache<NonParam, BannerItemList>(5 * 60 * 1000), new DummyCache<NonParam, BannerItemList>(), fetcher);
    }

    @MainThread
    public static FocusResRepository provideRepository(Context context, FocusResourcesFetcher fetcher) {
        // The fetcher of the first call is the one kept, and later ones are ignored. The unlocked
        // null check makes this main-thread only.
        if (sRepository == null) {
            sRepository = new FocusResRepository(context, fetcher);
        }
        return sRepository;
    }
}
