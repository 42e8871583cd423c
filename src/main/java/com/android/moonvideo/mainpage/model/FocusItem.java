/*
 * Holds one focus (banner) entry parsed from a JSON object and supplies one image URL through
 * IBanner. read first offers each key to the inherited read(name, reader); when that returns true
 * the key is taken as handled, otherwise it is matched against the ad and image fields here, and
 * anything left is skipped.
 */
package com.android.moonvideo.mainpage.model;

import android.text.TextUtils;

import com.android.moonvideo.core.data.IBanner;
import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class FocusItem extends BaseResourceItem implements IData, IBanner {

  public String adid = ""; // 广告id
  public String imageUrl = "";          // 默认图片地址
  public String intro = "";             // 描述
  public String ipadImageUrl = "";      // iPad 图片地址
  public String iphoneImageUrl = "";    // iPhone 图片地址
  /**
   * Not set by read; it starts false and keeps whatever value other code assigns.
   */
  public boolean exposure;

  @Override public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      if (read(name, reader)) continue;

      if (JsonUtil.equals("adid", name, reader)) adid = reader.nextString();
      else if (JsonUtil.equals("imageUrl", name, reader)) imageUrl = reader.nextString();
      else if (JsonUtil.equals("intro", name, reader)) intro = reader.nextString();
      else if (JsonUtil.equals("ipadImageUrl", name, reader)) ipadImageUrl = reader.nextString();
      else if (JsonUtil.equals("iphoneImageUrl", name, reader)) iphoneImageUrl = reader.nextString();
      else reader.skipValue();
    }
    reader.endObject();
  }

  /**
   * Falls back from imageUrl to iphoneImageUrl to ipadImageUrl; the last is returned even when
   * empty, so an entry with none of the three yields ipadImageUrl's default "".
   */
  @Override public String getUrl() {
    if (!TextUtils.isEmpty(imageUrl))    return imageUrl;
    if (!TextUtils.isEmpty(iphoneImageUrl))    return iphoneImageUrl;

    return ipadImageUrl;
  }
}
