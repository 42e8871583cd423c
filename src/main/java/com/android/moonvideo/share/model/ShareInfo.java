/*
 * Holds share settings parsed from one JSON object: text fields, a numeric share type and a url.
 * read walks the object key by key, storing the keys it knows and skipping the rest. forceShare
 * turns the parsed type into a yes or no.
 */
package com.android.moonvideo.share.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class ShareInfo implements IData {

  public String content = "";
  public String notice = "";
  public String p = "";
  public int shareType = 0;
  public String title = "";
  public String url = "";

  @Override
  public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (JsonUtil.equals("content", name, reader)) {
        content = reader.nextString();
      } else if (JsonUtil.equals("notice", name, reader)) {
        notice = reader.nextString();
      } else if (JsonUtil.equals("p", name, reader)) {
        p = reader.nextString();
      } else if (JsonUtil.equals("shareType", name, reader)) {
        // A shareType the reader cannot read as an int, such as "abc", raises
        // NumberFormatException. skipValue discards that value so the loop stays in step, and
        // shareType keeps its previous value, 0 by default.
        try {
          shareType = reader.nextInt();
        } catch (NumberFormatException e) {
          reader.skipValue();
          e.printStackTrace();
        }
      } else if (JsonUtil.equals("title", name, reader)) {
        title = reader.nextString();
      } else if (JsonUtil.equals("url", name, reader)) {
        url = reader.nextString();
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }

  /**
   * 是否强制分享
   */
  public boolean forceShare() {
    return shareType != 0;
  }
}
