/*
 * Gson adapter for ProfileItemList: writing emits a JSON array with one object per item, and
 * reading hands the reader to the list's own read method.
 */
package com.android.moonvideo.mainpage.model.adapter;

import com.android.moonvideo.mainpage.model.ProfileItem;
import com.android.moonvideo.mainpage.model.ProfileItemList;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ProfileItemListAdapter extends TypeAdapter<ProfileItemList> {

    @Override
    public void write(JsonWriter out, ProfileItemList value) throws IOException {
        // Output shape example: a list of two items becomes
        // [{"id":..,"name":..,"normalIconUrl":..,"selectedIconUrl":..},{..}], with the keys in
        // this order for every object.
        out.beginArray();
        for (ProfileItem item : value.items) {
            out.beginObject();
            out.name("id").value(item.id);
            out.name("name").value(item.name);
            out.name("normalIconUrl").value(item.normalIconUrl);
            out.name("selectedIconUrl").value(item.selectedIconUrl);
            out.endObject();
        }
        out.endArray();
    }

    @Override
    public ProfileItemList read(JsonReader in) {
        ProfileItemList list = new ProfileItemList();
        try {
            // An IOException from reading is printed and the new list is still returned.
            list.read(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
