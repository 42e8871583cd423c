/*
 * Parses one resource entry from a JSON object. BaseResourceItem's read(name, reader) gets the
 * first chance at each key, then rating, thumbnailImage, tip and updateLabel are taken here, and
 * other keys are skipped.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class ResourceItem extends BaseResourceItem implements IData {

  public int rating;
  public String thumbnailImage = "";
  public String tip = "";
  public String updateLabel = "";

  @Override public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      if (read(name, reader)) continue;

      else if (JsonUtil.equals("rating", name, reader)) rating = reader.nextInt();
      else if (JsonUtil.equals("thumbnailImage", name, reader)) thumbnailImage = reader.nextString();
      else if (JsonUtil.equals("tip",name ,reader)) tip = reader.nextString();
      else if (JsonUtil.equals("updateLabel", name, reader)) updateLabel = reader.nextString();
      else reader.skipValue();
    }
    reader.endObject();
  }
}
