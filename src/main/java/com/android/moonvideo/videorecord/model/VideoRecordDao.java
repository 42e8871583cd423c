package com.android.moonvideo.videorecord.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface VideoRecordDao {

    @Query("SELECT * FROM video_record WHERE video_type = :videoType AND video_id = :videoId")
    LiveData<VideoRecord> getVideoRecord(String videoType, String videoId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoRecord record);
}
