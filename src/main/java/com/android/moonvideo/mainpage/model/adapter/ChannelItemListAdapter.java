/*
 * Gson adapter that parses a ChannelItemList by passing the reader to a newly created list's read
 * method.
 */
package com.android.moonvideo.mainpage.model.adapter;

import com.android.moonvideo.mainpage.model.ChannelItemList;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ChannelItemListAdapter extends TypeAdapter<ChannelItemList> {

    @Override
    public void write(JsonWriter out, ChannelItemList value) throws IOException {

    }

    @Override
    public ChannelItemList read(JsonReader in) {
        ChannelItemList list = new ChannelItemList();
        try {
            // An IOException is printed here and does not reach Gson; the list object is returned
            // either way.
            list.read(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
