package com.android.moonvideo.detail.model.adapter;

import com.android.moonvideo.detail.model.DetailInfo;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DetailInfoAdapter extends TypeAdapter<DetailInfo> {

    /**
     * An IOException is printed and swallowed, so the caller gets a partly filled DetailInfo.
     * Unchecked parse exceptions still propagate.
     */
    @Override
    public DetailInfo read(JsonReader reader) {
        DetailInfo info = new DetailInfo();
        try {
            info.read(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void write(JsonWriter out, DetailInfo value) throws IOException {

    }
}
