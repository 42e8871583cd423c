/*
 * Declares the inserts and the id-window query that Room implements for the local_video table.
 */
package com.android.moonvideo.review.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LocalVideoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsert(List<LocalVideo> videos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocalVideo video);

    /**
     * Selects ids in (lastPageId, lastPageId + pageSize]; for example, 0 and 20 give ids 1 to 20.
     */
    @Query("SELECT * FROM local_video WHERE id > :lastPageId AND id <= :lastPageId + :pageSize")
    LiveData<List<LocalVideo>> getLocalVideo(int lastPageId, int pageSize);
}
