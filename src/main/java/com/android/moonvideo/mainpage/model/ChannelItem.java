/*
 * Parses one page section from a JSON object: its column title, target channel id, layout and
 * video type, a single filter object and a list of resource items. Keys not present keep their
 * defaults: empty title, zero for the ints, an empty filter and an empty list. Keys it does not
 * know go first to readMore, which subclasses override, and are skipped if that returns false.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * We can easily get the {@link #jumpChannelId} and {@link #layoutType}
 * and {@link #videoType}
 */
public class ChannelItem implements IData {
    public String columnName;
    public int jumpChannelId;
    public int layoutType;
    public int videoType;
    public ChannelFilter channelFilter;
    /**
     * <p>对应一个 模块 的 集合</p>
     */
    public List<ResourceItem> resources;

    public ChannelItem() {
        columnName = "";
        channelFilter = new ChannelFilter();
        resources = new ArrayList<>(6);
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (JsonUtil.equals("columnName", name, reader)) {
                columnName = reader.nextString();
            } else if (JsonUtil.equals("jumpChannelId", name, reader)) {
                jumpChannelId = reader.nextInt();
            } else if (JsonUtil.equals("layoutType", name, reader)) {
                layoutType = reader.nextInt();
            } else if (JsonUtil.equals("videoType", name, reader)) {
                videoType = reader.nextInt();
            } else if (JsonUtil.equals("channelFilter", name, reader)) {
                // The filter object created in the constructor is filled in place rather than
                // replaced.
                channelFilter.read(reader);
            } else if (JsonUtil.equals("resources", name, reader)) {
                // A resources value that is not an array is skipped, leaving the list empty.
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
            } else if (readMore(name, reader)) {

            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Hook for subclasses: return true only after consuming the value for name, otherwise read
     * skips it.
     */
    protected boolean readMore(String name, JsonReader reader) throws IOException {
        return false;
    }
}
