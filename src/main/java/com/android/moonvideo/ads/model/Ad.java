/*
 * Ad record filled in place from a streaming JSON reader. read walks one object, matching each
 * field name through JsonUtil.equals and storing strings, the numeric pos, a nested landing page
 * and a map of handler lists keyed by integer; unknown fields are skipped. Defaults keep every
 * string non-null when its field is absent.
 */
package com.android.moonvideo.ads.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ad implements IData {

  public String adid = "";
  public int pos;
  public String description = "";
  public String imageUrl = "";
  public String imageUrlIphone = "";
  public String imageUrlIpad = "";
  public String message = "";
  public String name = "";
  public String posString = "";
  public String sessionId = "";
  public String title = "";

  public HandlerItem landingPage = new HandlerItem();
  /**
   * Keys come from the numeric property names of the JSON handlers object.
   */
  public Map<Integer, List<HandlerItem>> handlers = new HashMap<>(4);

  public Ad() {
    // pos stays 0 when the JSON omits it or gives a non-numeric value.
    pos = 0;
  }

  @Override public void read(JsonReader in) throws IOException {
    in.beginObject();
    while (in.hasNext()) {
      String name = in.nextName();
      if (JsonUtil.equals("pos", name, in)) {
        // nextInt throws NumberFormatException for a non-numeric string and IllegalStateException
        // for a boolean, without consuming it, so skipValue moves past it.
        try {
          pos = in.nextInt();
        } catch (NumberFormatException | IllegalStateException e) {
          in.skipValue();
        }
      } else if (JsonUtil.equals("adid", name, in)) {
        adid = in.nextString();
      } else if (JsonUtil.equals("description", name, in)) {
        description = in.nextString();
      } else if (JsonUtil.equals("imageUrl", name, in)) {
        imageUrl = in.nextString();
      } else if (JsonUtil.equals("imageUrlIphone", name, in)) {
        imageUrlIphone = in.nextString();
      } else if (JsonUtil.equals("imageUrlIpad", name, in)) {
        imageUrlIpad = in.nextString();
      } else if (JsonUtil.equals("message", name, in)) {
        message = in.nextString();
      } else if (JsonUtil.equals("name", name, in)) {
        this.name = in.nextString();
      } else if (JsonUtil.equals("posString", name, in)) {
        posString = in.nextString();
      } else if (JsonUtil.equals("sessionId", name, in)) {
        sessionId = in.nextString();
      } else if (JsonUtil.equals("title", name, in)) {
        title = in.nextString();
      } else if (JsonUtil.equals("landingPage", name, in)) {
        // Reads into the existing landingPage instance rather than replacing it.
        landingPage.read(in);
      } else if (JsonUtil.equals("handlers", name, in)) {
        in.beginObject();
        while (in.hasNext()) {
          String next = in.nextName();
          // Only array values are kept; any other value under a key is skipped.
          if (JsonUtil.isJsonArray(in)) {
            try {
              // Parsed before beginArray, so a non-numeric key such as "x" leaves the whole array
              // unread and the catch skips it. Example: {"1":[{...}],"x":[...]} yields one entry,
              // key 1.
              int key = Integer.parseInt(next);
              List<HandlerItem> list = new ArrayList<>(2);
              in.beginArray();
              while (in.hasNext()) {
                HandlerItem item = new HandlerItem();
                item.read(in);
                list.add(item);
              }
              in.endArray();
              // A repeated key replaces the earlier list.
              handlers.put(key, list);
            } catch (NumberFormatException e) {
              in.skipValue();
            }
          } else {
            in.skipValue();
          }
        }
        in.endObject();
      } else {
        // Skipping unrecognized fields keeps the reader positioned at the next name.
        in.skipValue();
      }
    }
    in.endObject();
  }
}
