/*
 * A search keyword stored by Room in the keyword table, one row per distinct keyword string since
 * the text is the primary key. Construction stamps the current time, read fills the keyword from
 * JSON, and isHeader, which Room does not store, only decides the list item type.
 */
package com.android.moonvideo.search.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

@Entity(tableName = "keyword")
public class KeywordItem implements IData, MultiItemEntity {
    @NonNull
    @PrimaryKey
    public String keyword = "";
    public long timestamp;

    @Ignore
    public boolean isHeader;

    public KeywordItem() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * Room ignores this constructor and builds rows through the no-argument one; super() here
     * reaches Object, so the timestamp is set again here rather than through the other
     * constructor.
     */
    @Ignore
    public KeywordItem(@NonNull String keyword) {
        super();
        this.keyword = keyword;
        timestamp = System.currentTimeMillis();
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        if (JsonUtil.isJsonObject(reader)) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (JsonUtil.isJsonString("keyword", name, reader)) {
                    keyword = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } else if (reader.peek() == JsonToken.STRING) {
            keyword = reader.nextString();
        } else {
            reader.skipValue();
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getItemType() {
        return isHeader? 1 : 0;
    }
}
