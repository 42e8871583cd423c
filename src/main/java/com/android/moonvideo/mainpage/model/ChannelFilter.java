/*
 * Reads one JSON object into key, name and value strings, each defaulting to empty, and lets
 * subclasses claim other keys through readMore.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * key-name-value
 */
public class ChannelFilter implements IData {
    public String key = "";
    public String name = "";
    public String value = "";

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            // This local shadows the field, which is why the name field is assigned through this.
            String name = reader.nextName();
            if (JsonUtil.equals("key", name, reader)) {
                key = reader.nextString();
            } else if (JsonUtil.equals("name", name, reader)) {
                this.name = reader.nextString();
            } else if (JsonUtil.equals("value", name, reader)) {
                value = reader.nextString();
            } else if (readMore(name, reader)) {

            } else {
                // Unknown keys are skipped so the reader stays positioned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    protected boolean readMore(String name, JsonReader reader) throws IOException {
        return false;
    }
}
