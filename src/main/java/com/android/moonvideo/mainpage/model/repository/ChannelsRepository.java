/*
 * Serves the channel list through RemoteRepositoryBase. A MemoryCache sits in front of a
 * DummyCache, and ChannelsFetcher does the network load; ChannelsVideoModel reads it with getOnce.
 */
package com.android.moonvideo.mainpage.model.repository;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.DummyCache;
import com.android.emit.data.cache.MemoryCache;
import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.impl.RemoteRepositoryBase;
import com.android.moonvideo.mainpage.model.ChannelItem2List;
import com.android.moonvideo.mainpage.model.http.fetcher.ChannelsFetcher;

/**
 * Kept in memory for 5 minutes, so the start's preload serves the first screen.
 */
public class ChannelsRepository extends RemoteRepositoryBase<NonParam, ChannelItem2List> {
    private static ChannelsRepository sRepository;

    public ChannelsRepository(Context context, ChannelsFetcher fetcher) {
        // The memory cache's limit is in milliseconds: 5 * 60 * 1000 = 300000.
        super(new MemoryCache<NonParam, ChannelItem2List>(5 * 60 * 1000), new DummyCache<NonParam, ChannelItem2List>(), fetcher);
    }

    @MainThread
    public static ChannelsRepository provideRepository(Context context, ChannelsFetcher fetcher) {
        // Only the first call's fetcher is kept, and later arguments are ignored. The unlocked
        // check limits this to the main thread.
        if (sRepository == null) {
            sRepository = new ChannelsRepository(context, fetcher);
        }
        return sRepository;
    }
}
