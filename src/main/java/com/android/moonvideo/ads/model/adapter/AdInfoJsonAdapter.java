package com.android.moonvideo.ads.model.adapter;

import com.android.moonvideo.ads.model.AdInfo;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AdInfoJsonAdapter extends TypeAdapter<AdInfo> {
    @Override
    public void write(JsonWriter out, AdInfo value) throws IOException {

    }

    @Override
    public AdInfo read(JsonReader in) {
        AdInfo adInfo = new AdInfo();

        try {
            adInfo.read(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return adInfo;
    }
}
