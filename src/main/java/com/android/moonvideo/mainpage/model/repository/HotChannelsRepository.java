/*
 * Serves the home page's hot channel sections through RemoteRepositoryBase: a MemoryCache in front
 * of a DummyCache, with HotChannelsFetcher for the network. HomeViewModel calls fetch on refresh
 * and getOnce otherwise.
 */
package com.android.moonvideo.mainpage.model.repository;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.DummyCache;
import com.android.emit.data.cache.MemoryCache;
import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.impl.RemoteRepositoryBase;
import com.android.moonvideo.mainpage.model.ChannelItemList;
import com.android.moonvideo.mainpage.model.http.fetcher.HotChannelsFetcher;

/**
 * Kept in memory for 5 minutes, so the start's preload serves the first screen.
 */
public class HotChannelsRepository extends RemoteRepositoryBase<NonParam, ChannelItemList> {
    private static HotChannelsRepository sRepository;

    public HotChannelsRepository(Context context, HotChannelsFetcher fetcher) {
        // The limit is given in milliseconds: 5 * 60 * 1000 = 300000.
        super(new MemoryCache<NonParam, ChannelItemList>(5 * 60 * 1000), new DummyCache<NonParam, ChannelItemList>(), fetcher);
    }

    @MainThread
    public static HotChannelsRepository provideRepository(Context context, HotChannelsFetcher fetcher) {
        // Only the first call's fetcher is used; later arguments are ignored. Without a lock, this
        // must run on the main thread.
        if (sRepository == null) {
            sRepository = new HotChannelsRepository(context, fetcher);
        }
        return sRepository;
    }
}
