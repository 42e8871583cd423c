/*
 * Room entity for one picked video file, holding a generated id, the file path and a creation
 * time, and usable as a single-type list item.
 */
package com.android.moonvideo.review.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The unique index on path makes an insert of a path that is already stored conflict with the
 * existing row.
 */
@Entity(tableName = "local_video", indices = {@Index(value = {"path"}, unique = true)})
public class LocalVideo implements MultiItemEntity {
    // Zero means not yet stored; the insert turns 0 into NULL so SQLite assigns the id.
    @PrimaryKey(autoGenerate = true)
    private int id;
    public String path;
    public long create_time;

    public LocalVideo() {}

    public LocalVideo(String path, long create_time) {
        this.path = path;
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
