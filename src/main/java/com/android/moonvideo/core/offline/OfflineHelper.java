/*
 * Builds and owns the offline download stack. It consists of a database provider, a SimpleCache
 * with no eviction under the app's external files directory (or internal storage as a fallback), a
 * DownloadManager that writes into that cache over OkHttp, and a DownloadTracker that reads
 * through the same cache. Each piece is created lazily, once. The constructor already runs
 * initDownloadManager, and the getters run it again, where it does nothing after the first time.
 */
package com.android.moonvideo.core.offline;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.core.offline.downloader.MoonDownloaderFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * A helper class for retrieving the download manager and download tracker.
 */
public class OfflineHelper {

    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    private DatabaseProvider databaseProvider;
    private File downloadDirectory;
    private Cache downloadCache;
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;

    private HttpDataSource.Factory httpDataSourceFactory;
    private Context context;

    public OfflineHelper(@NonNull Context context) {
        this.context = context;
        // All HTTP traffic uses the app's OkHttp client, and no user agent string is given.
        this.httpDataSourceFactory = new OkHttpDataSourceFactory(OkHttpProvider.getExoPlayerOkHttpClient(context), null);
        initDownloadManager();
    }

    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
        // Extension renderers are off unless useExtensionRenderers is true; when it is, the
        // argument picks between preferring them and merely allowing them.
        int extensionRendererMode = useExtensionRenderers()
                ? (preferExtensionRenderer ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context)
                .setExtensionRendererMode(extensionRendererMode);
    }

    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    public HttpDataSource.Factory getHttpDataSourceFactory() {
        return httpDataSourceFactory;
    }

    /**
     * Synchronized so that concurrent callers never build two SimpleCache instances on the same
     * folder, which the library rejects.
     */
    public synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            // With NoOpCacheEvictor, downloaded content stays on disk until it is removed
            // explicitly.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider());
        }
        return downloadCache;
    }

    public static CacheDataSourceFactory buildReadOnlyCacheDataSource(DataSource.Factory upstreamFactory, Cache cache) {
        // Reads go through file data sources, and the null sink means nothing is written. With
        // FLAG_IGNORE_CACHE_ON_ERROR, a cache read error falls back to the upstream source.
        return new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSourceFactory(), /* cacheWriteDataSinkFactory= */null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, /* eventListener= */ null);
    }

    private synchronized void initDownloadManager() {
        // The null check under the object lock makes this run once. The tracker is built last
        // because it registers on the manager and reads the manager's index.
        if (downloadManager == null) {
            DefaultDownloadIndex downloadIndex = new DefaultDownloadIndex(getDatabaseProvider());
            CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(getDownloadCache()).setUpstreamDataSourceFactory(httpDataSourceFactory);
            downloadManager = new DownloadManager(context, downloadIndex, new MoonDownloaderFactory(cacheDataSourceFactory));

            // At most five downloads run at the same time.
            downloadManager.setMaxParallelDownloads(5);

            // The tracker's helpers read through the cache with HTTP as a fallback, while the
            // manager's downloaders write through cacheDataSourceFactory.
            downloadTracker = new DownloadTracker(context, buildDataSourceFactory(), downloadManager);
        }
    }

    private DataSource.Factory buildDataSourceFactory() {
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(context, httpDataSourceFactory);
        return buildReadOnlyCacheDataSource(upstreamFactory, getDownloadCache());
    }

    private boolean useExtensionRenderers() {
        // Compares two different string constants, so it returns false and extension renderers
        // stay off.
        return "withExtensions".equals("moonvideo");
    }

    private DatabaseProvider getDatabaseProvider() {
        // Reached only from synchronized methods of this object, so the provider is created once.
        if (databaseProvider == null) {
            this.databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // The external files directory can be null when shared storage is unavailable;
            // internal storage is used in that case.
            downloadDirectory = context.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = context.getFilesDir();
            }
        }
        return downloadDirectory;
    }

}
