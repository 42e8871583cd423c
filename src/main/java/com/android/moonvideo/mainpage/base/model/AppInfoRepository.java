/*
 * Repository for AppInfo built on RemoteRepositoryBase. It combines a no-op memory cache, a
 * SharedPreferences disk cache and AppInfoFetcher; how the three are consulted is up to the base
 * class. One instance per process comes from provideRepository, and local reads only the disk
 * layer and delivers on the main thread.
 */
package com.android.moonvideo.mainpage.base.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.MainThread;

import com.android.emit.data.cache.DummyCache;
import com.android.emit.data.cache.NonParam;
import com.android.emit.data.cache.SharedPreferencesCache;
import com.android.emit.data.repository.DataItem;
import com.android.emit.data.repository.impl.RemoteRepositoryBase;
import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AppInfoRepository extends RemoteRepositoryBase<NonParam, AppInfo> {
    private static AppInfoRepository sRepository;

    /**
     * Disk layer that keeps a single value in its own preferences file. Its TypeToken supplies the
     * generic type the cache needs to rebuild the stored value.
     */
    public static class AppInfoDiskCache<V> extends SharedPreferencesCache<NonParam, V> {

        public static final String PREF_CONF_APPINFO = "pref_appinfo";
        public static final String KEY_APPINFO = "key_appinfo";
        protected TypeToken<V> token;
        public AppInfoDiskCache(SharedPreferences sharedPreferences, TypeToken<V> token) {
            super(sharedPreferences);
            this.token = token;
        }

        @Override
        protected TypeToken<V> getToken() {
            return token;
        }

        @Override
        protected String parseId(NonParam key) {
            return KEY_APPINFO;
        }

        @Override
        public void clear() {
            sharedPreferences.edit()
                    .clear()
                    .apply();
        }
    }

    public AppInfoRepository(Context context, AppInfoFetcher fetcher) {
        // The anonymous TypeToken subclass keeps the AppInfo type available at runtime despite
        // erasure.
        super(
                new DummyCache<>(),
                new AppInfoDiskCache<>(context.getSharedPreferences(AppInfoDiskCache.PREF_CONF_APPINFO, Context.MODE_PRIVATE), new TypeToken<AppInfo>() {
                }),
                fetcher
        );
    }

    @MainThread
    public static AppInfoRepository provideRepository(Context context, AppInfoFetcher fetcher) {
        if(sRepository == null){
            sRepository = new AppInfoRepository(context, fetcher);
        }
        return sRepository;
    }

    public Observable<DataItem<AppInfo>> local(NonParam key) {
        // observeOn moves only the delivery of results to the main thread; the disk read still
        // runs wherever disk(key) schedules it.
        return disk(key).observeOn(AndroidSchedulers.mainThread());
    }
}
