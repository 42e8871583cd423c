package com.android.moonvideo.detail.model.adapter;

import com.android.moonvideo.detail.model.DetailInfo;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DetailInfoAdapter extends TypeAdapter<DetailInfo> {

    /**
     * A read error goes to the caller as a failed parse, never as a partly filled DetailInfo.
     */
    @Override
    public DetailInfo read(JsonReader reader) throws IOException {
        DetailInfo info = new DetailInfo();
        info.read(reader);
        return info;
    }

    @Override
    public void write(JsonWriter out, DetailInfo value) throws IOException {

    }
}
