/*
 * The result page of a search, parsed from one JSON object through SearchResultsAdapter. read
 * walks the object's keys, fills toTime, the resource list, the per-type count list and the
 * overall total, and skips every other key so unknown fields do not break parsing.
 */
package com.android.moonvideo.search.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.mainpage.model.ResourceItem;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(SearchResultsAdapter.class)
public class SearchResults implements IData {
    public String toTime;
    public List<ResourceItem> resources = new ArrayList<>(4);
    public List<VideoTypeItem> videoTypeTotalItems = new ArrayList<>(4);
    public int total;

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (JsonUtil.isJsonString("toTime", key, reader)) {
                toTime = reader.nextString();
            } else if ("resources".equals(key)) {
                if (JsonUtil.isJsonArray(reader)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ResourceItem item = new ResourceItem();
                        item.read(reader);
                        resources.add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if ("videoTypeTotalItems".equals(key)) {
                if (JsonUtil.isJsonArray(reader)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        VideoTypeItem item = new VideoTypeItem();
                        item.read(reader);
                        videoTypeTotalItems.add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if ("total".equals(key)) {
                // A total that cannot be read as an int, such as 1.5 or "abc", throws
                // NumberFormatException; the value is then skipped so the reader moves on to the
                // next key, and total keeps its previous value, 0 on a new instance.
                try {
                    total = reader.nextInt();
                } catch (NumberFormatException numberFormatException) {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
