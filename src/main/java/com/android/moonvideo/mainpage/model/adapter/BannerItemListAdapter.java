/*
 * Gson adapter that builds a BannerItemList by creating an empty instance and letting it parse
 * itself from the JSON reader.
 */
package com.android.moonvideo.mainpage.model.adapter;

import com.android.moonvideo.mainpage.model.BannerItemList;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BannerItemListAdapter extends TypeAdapter<BannerItemList> {


    @Override
    public void write(JsonWriter out, BannerItemList banner) throws IOException {

    }


    @Override
    public BannerItemList read(JsonReader in) {
        BannerItemList bannerItemList = new BannerItemList();
        try {
            // An IOException from the model's read is printed, not rethrown, so the caller still
            // receives the new instance.
            bannerItemList.read(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bannerItemList;
    }
}
