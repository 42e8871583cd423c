/*
 * One handler entry, a URL plus query keys, read from a JSON object; fields other than url and
 * queryKeys are skipped.
 */
package com.android.moonvideo.ads.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HandlerItem implements IData {
  public String url;
  /**
   * Never null: the constructor creates it, and read only calls its read, never replacing it.
   */
  public QueryKeys queryKeys;

  public HandlerItem() {
    queryKeys = new QueryKeys();
    url = "";
  }

  @Override public void read(JsonReader in) throws IOException {
    in.beginObject();
    while (in.hasNext()) {
      String name = in.nextName();
      if (JsonUtil.equals("queryKeys", name, in)) {
        queryKeys.read(in);
      } else if (JsonUtil.equals("url", name, in)) {
        url = in.nextString();
      } else {
        in.skipValue();
      }
    }
    in.endObject();
  }

  public static class QueryKeys implements IData {
    /**
     * Stays empty after read, because QueryKeys.read skips the value without storing entries.
     */
    Map<String, String> queryKeys;

    public QueryKeys() {
      queryKeys = new HashMap<>(2);
    }

    @Override
    public void read(JsonReader reader) throws IOException {
      // Contents are not parsed; consume the value so the enclosing reader stays in sync.
      reader.skipValue();
    }
  }
}
