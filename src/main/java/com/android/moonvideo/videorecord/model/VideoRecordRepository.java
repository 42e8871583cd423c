/*
 * Gives the app one repository over the VideoRecordDao from the app database. Reads hand back the
 * DAO's LiveData directly. Writes are queued on the disk executor, so they return at once and
 * finish later. update decides per record whether the row stays.
 */
package com.android.moonvideo.videorecord.model;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;

import com.android.moonvideo.core.AppExecutors;
import com.android.moonvideo.core.data.MoonVideoDb;

import java.util.List;

/**
 * The watch records, in the app's database; writes go to the disk thread.
 */
public class VideoRecordRepository {

    /**
     * Created lazily on first use, then shared by every caller.
     */
    private static VideoRecordRepository sRepository;
    private final VideoRecordDao dao;
    private final AppExecutors executors;

    private VideoRecordRepository(VideoRecordDao dao, AppExecutors executors) {
        this.dao = dao;
        this.executors = executors;
    }

    /**
     * The null check and the assignment are not synchronized, so this must only be called from the
     * main thread.
     */
    @MainThread
    public static VideoRecordRepository provideRepository(Context context) {
        if (sRepository == null) {
            // The application context is used, so the singleton does not hold an activity.
            sRepository = new VideoRecordRepository(MoonVideoDb.getInstance(context.getApplicationContext()).videoRecordDao(),
                    AppExecutors.getInstance());
        }
        return sRepository;
    }

    public LiveData<VideoRecord> getVideoRecord(String videoType, String videoId) {
        return dao.getVideoRecord(videoType, videoId);
    }

    /** Favourites, the newest first. */
    public LiveData<List<VideoRecord>> getFavorRecords() {
        return dao.getFavorRecords();
    }

    /** The history, the last watched first. */
    public LiveData<List<VideoRecord>> getHistoryRecords() {
        return dao.getHistoryRecords();
    }

    /** Keeps the record while it is a favourite or in the history, else deletes it. */
    public void update(final VideoRecord record) {
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // A row kept for neither list has no reason to exist. For example, removing a
                // favourite that was never watched sets both flags false, and the row is deleted.
                if (record.is_favor || record.is_record) {
                    dao.insert(record);
                } else {
                    // The delete matches on video_type and video_id, so a record built fresh with
                    // the same key removes the stored row.
                    dao.delete(record);
                }
            }
        });
    }

    /**
     * Unlike update, this writes the row whatever its flags are.
     */
    public void insert(final VideoRecord record) {
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                dao.insert(record);
            }
        });
    }
}
