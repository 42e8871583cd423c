/*
 * Holds one playable stream address parsed from JSON, with its size, format, duration, resolution
 * and the HTTP headers to send. read walks one JSON object key by key, fills the fields it knows
 * and skips the rest, and hands the nested resolution object to Resolution.read on the same
 * reader. sourceType picks the stream kind from the SOURCE_TYPE constants, and isM3U8Type tests
 * it. tsType and conduct are not read here; the list that owns the item can set them afterwards.
 * toString renders every parsed field and both header maps as one string for logging.
 */
package com.android.moonvideo.detail.model;

import androidx.annotation.NonNull;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UrlItem implements IData {

    /**
     * Values for sourceType as sent in JSON; read does no range check, so any other int is stored
     * unchanged.
     */
    public  static final int     SOURCE_TYPE_UNDEFINE = 0;
    public  static final int     SOURCE_TYPE_M3U8     = 1;
    public  static final int     SOURCE_TYPE_MP4      = 2;
    public  static final int     SOURCE_TYPE_FFMPEG   = 3;
    public  static final int     SOURCE_TYPE_FFCONCAT = 4;

    public int                   sourceType           = SOURCE_TYPE_UNDEFINE;
    public String                url                  = "";
    public long                  totalSize;
    public String                format               = "";
    public Resolution            resolution           = new Resolution();
    public long                  duration;
    /**
     * Headers for the main URL; segRequestHeaders is a second, independent map filled the same
     * way. Neither map is cleared before reading, so a second read adds to the existing entries.
     */
    public Map<String, String>   requestHeaders       = new HashMap<>(4);
    public Map<String, String>   segRequestHeaders    = new HashMap<>(4);

    public int                   tsType;
    public int                   conduct;
    public Episode               episode              = new Episode();

    @Override
    public void read(JsonReader reader) throws IOException {
        // The reader must be positioned at an object start; beginObject throws
        // IllegalStateException otherwise, for example on a JSON null.
        reader.beginObject();
        while (reader.hasNext()) {
            String valueName = reader.nextName();

            if (JsonUtil.equals("url", valueName, reader)) {
                url = reader.nextString();
            } else if (JsonUtil.equals("totalSize", valueName, reader)) {
                totalSize = reader.nextLong();
            } else if (JsonUtil.equals("format", valueName, reader)) {
                format = reader.nextString();
            } else if (JsonUtil.equals("resolution", valueName, reader)) {
                resolution.read(reader);
            } else if (JsonUtil.equals("duration", valueName, reader)) {
                duration = reader.nextLong();
            } else if (JsonUtil.equals("sourceType", valueName, reader)) {
                sourceType = reader.nextInt();
            } else if (JsonUtil.equals("requestHeaders", valueName, reader)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    // A repeated key overwrites the earlier value. Each value must be a string or
                    // number token, otherwise nextString throws IllegalStateException.
                    requestHeaders.put(key, reader.nextString());
                }
                reader.endObject();
            } else if (JsonUtil.equals("segRequestHeaders", valueName, reader)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    segRequestHeaders.put(key, reader.nextString());
                }
                reader.endObject();
            } else {
                // Unmatched keys, including any named tsType, conduct or episode, are consumed
                // whole, so the loop stays aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("url: " + url + ",\n");
        builder.append("format: ").append(format).append(",\n");
        builder.append("totalSize: ").append(totalSize).append(",\n");
        builder.append("duration: ").append(duration).append(",\n");
        builder.append("sourceType: ").append(sourceType).append(",\n");
        builder.append("resolution: ").append(resolution.toString()).append(",\n");
        // Each header pair ends with a semicolon and spaces, so two empty maps yield only the two
        // labels back to back: requestHeaders ======> segRequestHeaders ======> .
        builder.append("requestHeaders ======> ");
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            builder.append("key: " + entry.getKey() + ", value: " + entry.getValue());
            builder.append(";   ");
        }

        builder.append("segRequestHeaders ======> ");
        for (Map.Entry<String, String> entry : segRequestHeaders.entrySet()) {
            builder.append("key: " + entry.getKey() + ", value: " + entry.getValue());
            builder.append(";   ");
        }
        return builder.toString();
    }

    public boolean isM3U8Type() {
        // Only SOURCE_TYPE_M3U8 (1) returns true; the default of 0 returns false.
        return SOURCE_TYPE_M3U8 == sourceType;
    }

    /**
     * A quality option with a value and display text. selected is not read from JSON and stays
     * false unless code sets it.
     */
    public static class Resolution implements IData {
        public String  value    = "";
        public String  desc     = "";
        public boolean selected = false;

        @Override
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String valueName = reader.nextName();
                if (JsonUtil.equals("value", valueName, reader)) {
                    value = reader.nextString();
                } else if (JsonUtil.equals("desc", valueName, reader)) {
                    desc = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        @NonNull
        @Override
        public String toString() {
            return "value = " + value + ", desc = " + desc;
        }
    }
}
