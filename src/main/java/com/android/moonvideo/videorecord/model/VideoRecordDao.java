/*
 * Room queries over the video_record table. Single and list reads come back as LiveData that is
 * refreshed after each write; the favourite and history lists each sort by their own timestamp,
 * newest first.
 */
package com.android.moonvideo.videorecord.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface VideoRecordDao {

    /**
     * Emits null while no row exists for the key pair.
     */
    @Query("SELECT * FROM video_record WHERE video_type = :videoType AND video_id = :videoId")
    LiveData<VideoRecord> getVideoRecord(String videoType, String videoId);

    @Query("SELECT * FROM video_record WHERE is_favor = 1 ORDER BY favor_ts DESC")
    LiveData<List<VideoRecord>> getFavorRecords();

    @Query("SELECT * FROM video_record WHERE is_record = 1 ORDER BY record_ts DESC")
    LiveData<List<VideoRecord>> getHistoryRecords();

    /**
     * A row with the same type and id is replaced whole, so every column takes the new record's
     * value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoRecord record);

    /**
     * Room matches the row to delete by primary key only.
     */
    @Delete
    void delete(VideoRecord record);
}
