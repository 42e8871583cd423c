package com.android.moonvideo.util;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Key and value-type checks for the hand-written JSON readers. A null value matches no key, so the
 * reader skips it.
 */
public class JsonUtil {

    public static boolean equals(String key, String name, JsonReader reader) throws IOException {
        return key.equals(name) && reader.peek() != JsonToken.NULL;
    }

    public static boolean isJsonString(String key, String name, JsonReader reader) throws IOException {
        return key.equals(name) && reader.peek() == JsonToken.STRING;
    }

    public static boolean isJsonArray(JsonReader reader) throws IOException {
        return reader.peek() == JsonToken.BEGIN_ARRAY;
    }

    public static boolean isJsonObject(JsonReader reader) throws IOException {
        return reader.peek() == JsonToken.BEGIN_OBJECT;
    }
}
