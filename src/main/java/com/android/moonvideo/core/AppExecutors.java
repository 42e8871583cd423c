/*
 * Holds one lazily built, process-wide instance whose disk executor has a single thread, so
 * database tasks run one at a time in the order they were submitted.
 */
package com.android.moonvideo.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's background executors: one thread for the database.
 */
public class AppExecutors {

    private static AppExecutors sInstance;
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (sInstance == null) {
            sInstance = new AppExecutors();
        }
        return sInstance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
