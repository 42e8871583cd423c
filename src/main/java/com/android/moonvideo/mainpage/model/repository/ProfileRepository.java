/*
 * Serves the profile menu rows through RemoteRepositoryBase: a MemoryCache in front of a
 * DummyCache, with ProfileFetcher for the network. ProfileViewModel calls fetch on refresh and
 * getOnce otherwise.
 */
package com.android.moonvideo.mainpage.model.repository;

import android.content.Context;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.DummyCache;
import com.android.emit.data.cache.MemoryCache;
import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.impl.RemoteRepositoryBase;
import com.android.moonvideo.mainpage.model.ProfileItemList;
import com.android.moonvideo.mainpage.model.http.fetcher.ProfileFetcher;

/**
 * Kept in memory for 5 minutes, so the start's preload serves the first screen.
 */
public class ProfileRepository extends RemoteRepositoryBase<NonParam, ProfileItemList> {
    private static ProfileRepository sRepository;

    public ProfileRepository(Context context, ProfileFetcher fetcher) {
        // The memory cache's limit is in milliseconds: 5 * 60 * 1000 = 300000.
        super(new MemoryCache<NonParam, ProfileItemList>(5 * 60 * 1000), new DummyCache<NonParam, ProfileItemList>(), fetcher);
    }

    @MainThread
    public static ProfileRepository provideRepository(Context context, ProfileFetcher fetcher) {
        // The first call's fetcher is kept and later ones are ignored. The unlocked check keeps
        // this on the main thread.
        if (sRepository == null) {
            sRepository = new ProfileRepository(context, fetcher);
        }
        return sRepository;
    }
}
