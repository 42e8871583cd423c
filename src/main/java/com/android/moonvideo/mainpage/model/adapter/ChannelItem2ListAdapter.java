/*
 * Gson adapter that parses a ChannelItem2List by handing the JSON reader to a fresh instance's own
 * read method.
 */
package com.android.moonvideo.mainpage.model.adapter;

import com.android.moonvideo.mainpage.model.ChannelItem2List;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ChannelItem2ListAdapter extends TypeAdapter<ChannelItem2List> {

    @Override
    public void write(JsonWriter out, ChannelItem2List value) throws IOException {

    }

    @Override
    public ChannelItem2List read(JsonReader in) {
        ChannelItem2List list = new ChannelItem2List();
        try {
            // If that read throws IOException the trace is printed and the fresh list is returned
            // anyway.
            list.read(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
