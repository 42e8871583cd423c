/*
 * Holds a process-wide instance that wraps the video DAO. Writes are handed to the disk executor
 * and return at once, while reads pass straight through as LiveData that Room fills off the main
 * thread.
 */
package com.android.moonvideo.review.model;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;

import com.android.moonvideo.core.AppExecutors;
import com.android.moonvideo.core.data.MoonVideoDb;

import java.util.List;

public class LocalVideoRepository {
    private static LocalVideoRepository sRepository;

    private LocalVideoDao mLocalVideoDao;
    private AppExecutors mAppExecutors;

    private LocalVideoRepository(LocalVideoDao dao, AppExecutors executors) {
        this.mLocalVideoDao = dao;
        this.mAppExecutors = executors;
    }

    @MainThread
    public static LocalVideoRepository provideRepository(Context context) {
        // Creation here takes no lock and relies on calls coming from the main thread; using the
        // application context keeps the singleton from holding an Activity.
        if (sRepository == null) {
            MoonVideoDb db = MoonVideoDb.getInstance(context.getApplicationContext());
            AppExecutors executors = AppExecutors.getInstance();
            sRepository = new LocalVideoRepository(db.localVideoDao(), executors);
        }
        return sRepository;
    }

    public void bulkInsert(final List<LocalVideo> videos) {
        // Observers of getLocalVideo see the new rows once this commit invalidates the table.
        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                mLocalVideoDao.bulkInsert(videos);
            }
        });
    }

    public LiveData<List<LocalVideo>> getLocalVideo(int pageId, int pageSize) {
        return mLocalVideoDao.getLocalVideo(pageId, pageSize);
    }
}
