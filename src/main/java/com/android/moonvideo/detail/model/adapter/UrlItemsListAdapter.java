/*
 * Gson adapter that builds a UrlItemsList through read. An IOException from decoding or parsing is
 * printed and the partly filled list is returned; an IllegalStateException from a wrong token type
 * still propagates.
 */
package com.android.moonvideo.detail.model.adapter;

import com.android.moonvideo.detail.model.UrlItemsList;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class UrlItemsListAdapter extends TypeAdapter<UrlItemsList> {

    @Override
    public UrlItemsList read(JsonReader reader) {
        UrlItemsList list = new UrlItemsList();
        try {
            list.read(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void write(JsonWriter out, UrlItemsList value) throws IOException {

    }
}
