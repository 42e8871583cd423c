/*
 * Extends ChannelFilter parsing with a "subFilters" array, turning each element into a child
 * ChannelFilter; it reports item type 0 to the multi-item adapter.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.util.JsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MoreFilter extends ChannelFilter implements MultiItemEntity {

  public List<ChannelFilter> subFilters = new ArrayList<>();

  @Override protected boolean readMore(String name, JsonReader reader) throws IOException {
    if (JsonUtil.equals("subFilters", name, reader)) {
      if (JsonUtil.isJsonArray(reader)) {
        reader.beginArray();
        while (reader.hasNext()) {
          ChannelFilter subfilter = new ChannelFilter();
          subfilter.read(reader);
          // Set after the child's read, so the parent's key replaces any key in the child's JSON;
          // children get whatever key holds when subFilters is reached.
          subfilter.key = key;
          subFilters.add(subfilter);
        }
        reader.endArray();
      } else {
        reader.skipValue();
      }
      return true;
    }

    return false;
  }

  @Override public int getItemType() {
    return 0;
  }
}
