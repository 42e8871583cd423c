/*
 * Gson adapter that builds a SiteInfoList through its own read. An IOException is printed and the
 * list is returned as far as it was filled; unchecked exceptions still propagate.
 */
package com.android.moonvideo.detail.model.adapter;

import com.android.moonvideo.detail.model.SiteInfoList;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SiteInfoListAdapter extends TypeAdapter<SiteInfoList> {

    @Override
    public SiteInfoList read(JsonReader reader) {
        SiteInfoList list = new SiteInfoList();
        try {
            list.read(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void write(JsonWriter out, SiteInfoList value) throws IOException {

    }
}
