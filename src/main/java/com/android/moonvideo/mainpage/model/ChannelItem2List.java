/*
 * Parses a JSON array of channel entries into items and keeps a direct reference to the
 * sub-channel list of the entry whose id is CHANNELID_CHANNELS.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.mainpage.model.adapter.ChannelItem2ListAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(ChannelItem2ListAdapter.class)
public class ChannelItem2List implements IData {
    public List<ChannelItem2> items;
    /**
     * Stays null when no parsed entry has that id; with several such entries the last one wins,
     * and it is the same list object as that entry's subChannels.
     */
    public List<ChannelItem2> channels;

    public ChannelItem2List() {
        items = new ArrayList<>(4);
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        if (JsonUtil.isJsonArray(reader)) {
            reader.beginArray();
            while (reader.hasNext()) {
                ChannelItem2 item = new ChannelItem2();
                item.read(reader);
                items.add(item);
                if (ChannelItem2.CHANNELID_CHANNELS.equals(item.id)) {
                    channels = item.subChannels;
                }
            }
            reader.endArray();
        }
    }
}
