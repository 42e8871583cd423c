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
    public AdInfo read(JsonReader in) throws IOException {
        AdInfo adInfo = new AdInfo();
        // A read error goes to the caller as a failed parse, never as a half-filled AdInfo.
        adInfo.read(in);
        return adInfo;
    }
}
