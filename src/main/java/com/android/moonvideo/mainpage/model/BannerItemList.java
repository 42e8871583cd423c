/*
 * Holds banner entries parsed from a JSON array, keeping each entry's title in a parallel list at
 * the same index.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.mainpage.model.adapter.BannerItemListAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(BannerItemListAdapter.class)
public class BannerItemList implements IData {
    public List<FocusItem> items;
    public List<String> titles;

    public BannerItemList() {
        items = new ArrayList<>(4);
        titles = new ArrayList<>(4);
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        // When the value is not an array, nothing is added and both lists stay empty.
        if (JsonUtil.isJsonArray(reader)) {
            reader.beginArray();
            while (reader.hasNext()) {
                FocusItem item = new FocusItem();
                item.read(reader);
                items.add(item);
                titles.add(item.title);
            }
            reader.endArray();
        }
    }

    public void add(FocusItem item, int index) {
        // An out-of-range index inserts at the front: with three items, index 3 appends but index
        // 5 or -1 becomes 0.
        if (index < 0 || index > items.size()) {
            index = 0;
        }
        items.add(index, item);
        titles.add(index, item.title);
    }
}
