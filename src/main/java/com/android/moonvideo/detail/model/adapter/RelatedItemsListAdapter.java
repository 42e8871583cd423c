/*
 * Gson adapter that builds a RelatedItemsList through its own read. An IOException is printed and
 * the list is returned with whatever was read before it; unchecked exceptions still propagate.
 */
package com.android.moonvideo.detail.model.adapter;

import com.android.moonvideo.detail.model.RelatedItemsList;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class RelatedItemsListAdapter extends TypeAdapter<RelatedItemsList> {

    @Override
    public RelatedItemsList read(JsonReader reader) {
        RelatedItemsList list = new RelatedItemsList();
        try {
            list.read(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void write(JsonWriter out, RelatedItemsList value) throws IOException {

    }
}
