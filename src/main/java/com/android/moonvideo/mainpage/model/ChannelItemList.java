/*
 * Parses a JSON array of sections into items and also flattens them into one display list: per
 * section, a header built from its channel id and title, then its resources.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.mainpage.model.adapter.ChannelItemListAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(ChannelItemListAdapter.class)
public class ChannelItemList implements IData {
    public List<ChannelItem> items;
    /**
     * Mixed list of headers, resource items and dividers in display order; read appends without
     * clearing, so a second read adds to it.
     */
    public List<BaseResourceItem> list;

    public ChannelItemList() {
        items = new ArrayList<>(4);
        list = new ArrayList<>(30);
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        if (JsonUtil.isJsonArray(reader)) {
            reader.beginArray();
            for (int i = 0; reader.hasNext(); i++) {
                ChannelItem item = new ChannelItem();
                item.read(reader);
                items.add(item);
                ResourcesSectionHeader header = new ResourcesSectionHeader(item.jumpChannelId, item.columnName);
                list.add(header);
                list.addAll(item.resources);
                // For example, five sections of two resources each give 4+4+4+3+3 = 18 list
                // entries.
                if (i < 3) {
                    // item of type 2 after each of the first three sections
                    BaseResourceItem divider = new BaseResourceItem();
                    divider.itemType = 2;
                    list.add(divider);
                }
            }
            reader.endArray();
        }
    }
}
