/*
 * Represents one related-content group: a RelativeInfo header with id and name, plus the
 * ResourceItem entries under it, both filled from a JSON object by read. RelatedItemsList parses
 * an array of these and flattens them into one list.
 */
package com.android.moonvideo.detail.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.mainpage.model.BaseResourceItem;
import com.android.moonvideo.mainpage.model.ResourceItem;
import com.android.moonvideo.util.JsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RelatedItem implements IData, MultiItemEntity {
  public RelativeInfo        relativeInfo = new RelativeInfo();
  public List<ResourceItem>  resources    = new ArrayList<>(4);

  @Override
  public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      // relativeInfo is created along with the object, so this fills it in place.
      if (JsonUtil.equals("relativeInfo", name, reader)) {
        relativeInfo.read(reader);
      } else if (JsonUtil.equals("resources", name, reader)) {
        // Resources are appended in JSON order; a non-array value is skipped and leaves the list
        // empty.
        if (JsonUtil.isJsonArray(reader)) {
          reader.beginArray();

          while (reader.hasNext()) {
            ResourceItem item = new ResourceItem();
            item.read(reader);
            resources.add(item);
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

  @Override
  public int getItemType() {
    return 0;
  }

  /**
   * Header entry of a group; as a BaseResourceItem it can sit in the same list as the group's
   * resources.
   */
  public static class RelativeInfo extends BaseResourceItem implements IData {
    public String id   = "";
    public String name = "";

    public RelativeInfo() {
      // Sets the inherited itemType to 0 for every header.
      itemType = 0;
    }

    @Override
    public void read(JsonReader reader) throws IOException {
      reader.beginObject();
      while (reader.hasNext()) {
        final String name = reader.nextName();
        if (JsonUtil.equals("id", name, reader)) {
          this.id = reader.nextString();
        } else if (JsonUtil.equals("name", name, reader)) {
          this.name = reader.nextString();
        } else {
          reader.skipValue();
        }
      }
      reader.endObject();
    }
  }
}
