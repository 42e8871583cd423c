/*
 * Room access to the keyword table: the ten newest rows by timestamp as LiveData, which Room
 * refreshes after writes, and inserts that replace a conflicting row.
 */
package com.android.moonvideo.search.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The search history: the keywords searched, newest first.
 */
@Dao
public interface KeywordItemDao {

    @Query("SELECT * FROM keyword ORDER BY timestamp DESC LIMIT 10")
    LiveData<List<KeywordItem>> getKeywords();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(KeywordItem item);
}
