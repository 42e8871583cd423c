/*
 * Gson adapter that parses a ResourceItemList by creating one and passing it the JSON reader to
 * fill itself.
 */
package com.android.moonvideo.mainpage.model.adapter;

import com.android.moonvideo.mainpage.model.ResourceItemList;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ResourceItemListAdapter extends TypeAdapter<ResourceItemList> {

    @Override
    public void write(JsonWriter out, ResourceItemList value) throws IOException {

    }

    @Override
    public ResourceItemList read(JsonReader in) {
        ResourceItemList list = new ResourceItemList();
        try {
            // On IOException the stack trace is printed and the instance goes back to Gson as the
            // result.
            list.read(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
