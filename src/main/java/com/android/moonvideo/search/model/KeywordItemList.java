/*
 * A list of keywords that Gson reads and writes through KeywordItemListAdapter.
 */
package com.android.moonvideo.search.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(KeywordItemListAdapter.class)
public class KeywordItemList implements IData {
    public List<KeywordItem> items = new ArrayList<>(8);

    /**
     * Each array element becomes a KeywordItem, whether it is an object or a bare string; a
     * non-array value is skipped, so the list stays empty, and items are always appended to what
     * is already there.
     */
    @Override
    public void read(JsonReader reader) throws IOException {
        if (JsonUtil.isJsonArray(reader)) {
            reader.beginArray();
            while (reader.hasNext()) {
                KeywordItem item = new KeywordItem();
                item.read(reader);
                items.add(item);
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }
    }
}
