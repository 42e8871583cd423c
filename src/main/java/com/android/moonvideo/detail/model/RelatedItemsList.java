/*
 * Parses a top-level JSON array of related groups, then flattens them into list for display.
 */
package com.android.moonvideo.detail.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.detail.model.adapter.RelatedItemsListAdapter;
import com.android.moonvideo.mainpage.model.BaseResourceItem;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(RelatedItemsListAdapter.class)
public class RelatedItemsList implements IData {
  public List<RelatedItem> items = new ArrayList<>(2);
  public List<BaseResourceItem> list = new ArrayList<>(16);

  @Override
  public void read(JsonReader reader) throws IOException {
    if (JsonUtil.isJsonArray(reader)) {
      reader.beginArray();

      while (reader.hasNext()) {
        RelatedItem relatedItem = new RelatedItem();
        relatedItem.read(reader);
        items.add(relatedItem);
      }

      reader.endArray();
    } else {
      reader.skipValue();
    }

    // Each group that has resources adds its header followed by its resources; a group without
    // resources is dropped, header included. For example, groups with 3 and 0 resources give list
    // 4 entries.
    for (RelatedItem item:items) {
      if (item.resources.size()>0) {
        list.add(item.relativeInfo);
        list.addAll(item.resources);
      }
    }
  }
}
