/*
 * Measures and clears the internal and external cache folders. Each call starts a new thread for
 * the file work, and hands the answer to the main thread through one shared Handler. The size is
 * passed through Util.downloadDisplaySize before it is reported. Clearing reports a single flag
 * that is true only if every delete succeeded.
 */
package com.android.moonvideo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * The size of the app's caches (internal and external cache folders), and clearing them. The work
 * runs on its own thread; the answers come on the main thread.
 */
public class CleanAppCacheUtil {

    public interface ICleanCacheResult {
        void onCacheSize(String cacheSize);

        void onCleanCacheResult(boolean success);
    }

    /**
     * Bound to the main looper, so the result callbacks always run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void getCacheSize(final Context context, final ICleanCacheResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The external cache dir can be null when storage is missing; size then counts it
                // as 0.
                final long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The byte count becomes a label such as "3.4MB" before it reaches the
                        // callback.
                        result.onCacheSize(Util.downloadDisplaySize(size));
                    }
                });
            }
        }).start();
    }

    public static void clearAppCache(final Context context, final ICleanCacheResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The non-short-circuit & clears the external folder even when clearing the
                // internal one failed.
                final boolean success = clear(context.getCacheDir()) & clear(context.getExternalCacheDir());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onCleanCacheResult(success);
                    }
                });
            }
        }).start();
    }

    /**
     * Sums file lengths by depth-first recursion; a null or missing path counts as 0.
     */
    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the folder cannot be read, which adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds, keeping the folder. */
    private static boolean clear(File dir) {
        boolean success = true;
        // A null folder, or a plain file, has no children to list and so counts as success.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before it is deleted, because a folder that still holds
                // entries cannot be deleted. The & keeps going past failures, and one false makes
                // the whole result false.
                success &= clear(child) & child.delete();
            }
        }
        return success;
    }
}
