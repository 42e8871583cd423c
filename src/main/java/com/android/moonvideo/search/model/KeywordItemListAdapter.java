package com.android.moonvideo.search.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class KeywordItemListAdapter extends TypeAdapter<KeywordItemList> {

    @Override
    public void write(JsonWriter out, KeywordItemList value) throws IOException {
        // Only keyword is written; timestamp and isHeader are lost, so re-read items get fresh
        // timestamps.
        out.beginArray();
        for (KeywordItem item : value.items) {
            out.beginObject();
            out.name("keyword").value(item.keyword);
            out.endObject();
        }
        out.endArray();
    }

    @Override
    public KeywordItemList read(JsonReader reader) throws IOException {
        KeywordItemList items = new KeywordItemList();
        // A read error goes to the caller as a failed parse, never as a partial list.
        items.read(reader);
        return items;
    }
}
