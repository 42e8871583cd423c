/*
 * Parses a page of resources: an object with a "toTime" string and a "resources" array. Each array
 * element becomes a ResourceItem appended to items in order. Other keys, and a "resources" value
 * that is not an array, are skipped.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.mainpage.model.adapter.ResourceItemListAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(ResourceItemListAdapter.class)
public class ResourceItemList implements IData {

  /**
   * Stays null, not "", when the JSON has no toTime key.
   */
  public String toTime;
  public List<ResourceItem> items = new ArrayList<>(24);

  @Override public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      if (JsonUtil.equals("toTime", name, reader)) {
        toTime = reader.nextString();
      } else if ("resources".equals(name)) {
        if (JsonUtil.isJsonArray(reader)) {
          reader.beginArray();
          while (reader.hasNext()) {
            ResourceItem item = new ResourceItem();
            item.read(reader);
            items.add(item);
          }
          reader.endArray();
        } else {
          reader.skipValue();
        }
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }
}
