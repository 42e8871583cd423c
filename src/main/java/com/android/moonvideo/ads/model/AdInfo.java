/*
 * Ad response model that parses its own JSON through read: retry flag, integration type, a render
 * string, a list of Ad objects, a Placement block and integer-keyed handler lists. The JsonAdapter
 * annotation makes Gson use AdInfoJsonAdapter for this type. Each nested model reads its own
 * object from the same reader, so every branch must consume exactly one value to keep the stream
 * aligned.
 */
package com.android.moonvideo.ads.model;

import com.android.moonvideo.ads.model.adapter.AdInfoJsonAdapter;
import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonAdapter(AdInfoJsonAdapter.class) public class AdInfo implements IData {

  public List<Ad> ads;
  public int integrateType;
  /**
   * Raw numeric flag; read it through needRetry().
   */
  public int needRetry;
  public String noRender;

  public Placement placement;
  public Map<Integer, List<HandlerItem>> handlers;

  public AdInfo() {
    this.ads = new ArrayList<>(2);
    // -1 remains when integrateType is missing or not numeric.
    this.integrateType = -1;
    this.needRetry = 0;
    this.noRender = "";

    this.handlers = new HashMap<>(2);
    this.placement = new Placement();
  }

  public boolean needRetry() {
    // Only 1 means retry: the default 0, and any other number such as 2, return false.
    return 1 == needRetry;
  }

  @Override public void read(JsonReader in) throws IOException {
    in.beginObject();
    while (in.hasNext()) {
      String name = in.nextName();
      if (JsonUtil.equals("integrateType", name, in)) {
        try {
          integrateType = in.nextInt();
        } catch (NumberFormatException | IllegalStateException e) {
          in.skipValue();
        }
      } else if (JsonUtil.equals("needRetry", name, in)) {
        try {
          needRetry = in.nextInt();
        } catch (NumberFormatException | IllegalStateException e) {
          in.skipValue();
        }
      } else if (JsonUtil.equals("ads", name, in)) {
        // A non-array ads value is skipped, leaving the list as it was; parsed ads are appended in
        // JSON order.
        if (JsonUtil.isJsonArray(in)) {
          in.beginArray();
          while (in.hasNext()) {
            Ad ad = new Ad();
            ad.read(in);
            ads.add(ad);
          }
          in.endArray();
        } else {
          in.skipValue();
        }
      } else if (JsonUtil.equals("noRender", name, in)) {
        noRender = in.nextString();
      } else if (JsonUtil.equals("placement", name, in)) {
        // Reads into the Placement made by the constructor, whose defaults survive for absent
        // fields.
        placement.read(in);
      } else if (JsonUtil.equals("handlers", name, in)) {
        in.beginObject();
        while (in.hasNext()) {
          String next = in.nextName();
          if (JsonUtil.isJsonArray(in)) {
            try {
              // A non-numeric key throws here before beginArray, so the catch skips the whole
              // array; a repeated key replaces the earlier list.
              int key = Integer.parseInt(next);
              List<HandlerItem> list = new ArrayList<>(2);
              in.beginArray();
              while (in.hasNext()) {
                HandlerItem item = new HandlerItem();
                item.read(in);
                list.add(item);
              }
              in.endArray();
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
        in.skipValue();
      }
    }
    in.endObject();
  }

  public static class Placement implements IData {
    public int adType;
    public String appKey;
    public String slotKey;

    public Placement() {
      // -1 marks an adType that was absent or not numeric.
      adType = -1;
      appKey = "";
      slotKey = "";
    }

    @Override public void read(JsonReader in) throws IOException {
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        if (JsonUtil.equals("adType", name, in)) {
          try {
            adType = in.nextInt();
          } catch (NumberFormatException | IllegalStateException e) {
            in.skipValue();
          }
        } else if (JsonUtil.equals("appKey", name, in)) {
          appKey = in.nextString();
        } else if (JsonUtil.equals("slotKey", name, in)) {
          slotKey = in.nextString();
        } else {
          in.skipValue();
        }
      }
      in.endObject();
    }
  }
}
