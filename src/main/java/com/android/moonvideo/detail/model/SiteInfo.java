/*
 * Holds one site's playback settings as parsed from JSON by read: scalar fields, a list of
 * PlayConfig entries and a list of SSL entries, each nested object parsed by that element's own
 * read. SiteInfoList creates these from its decoded data array. Keys may come in any order,
 * unknown keys are skipped, and absent keys leave empty strings, zeros, false and empty
 * collections.
 */
package com.android.moonvideo.detail.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteInfo implements IData {
  /**
   * Per-site play configuration, parsed from one JSON object: integer type codes, expression
   * strings, a cookie flag and three header maps.
   */
  public static class PlayConfig implements IData {
    /**
     * Candidate values for configType; read stores whatever integer the JSON holds without
     * checking it against these.
     */
    public static final int CONF_TYPE_SERVER_SIDE = 0x01;
    public static final int CONF_TYPE_BOTH_SIDE = 0x03;

    public int configType;
    public int sourceType;

    public String metaUrlExpression = "";
    public String metaRequestIgnoreExpression = "";
    public boolean keepCookie;

    /**
     * Filled from a JSON object of string pairs; a repeated key keeps its last value because put
     * overwrites.
     */
    public Map<String, String> headers = new HashMap<>();
    public Map<String, String> metaHeaders = new HashMap<>();
    public Map<String, String> m3u8Headers = new HashMap<>();
    public String metaContentIgnoreExpression = "";

    @Override
    public void read(JsonReader reader) throws IOException {
      reader.beginObject();
      while (reader.hasNext()) {
        final String name = reader.nextName();
        if (JsonUtil.equals("configType", name, reader)) {
          this.configType = reader.nextInt();
        } else if (JsonUtil.equals("sourceType", name, reader)) {
          this.sourceType = reader.nextInt();
        } else if (JsonUtil.equals("metaUrlExpression", name, reader)) {
          this.metaUrlExpression = reader.nextString();
        } else if (JsonUtil.equals("metaRequestIgnoreExpression", name, reader)) {
          this.metaRequestIgnoreExpression = reader.nextString();
        } else if (JsonUtil.equals("keepCookie", name, reader)) {
          // nextBoolean needs a JSON true or false; a string such as "true" throws.
          this.keepCookie = reader.nextBoolean();
        } else if (JsonUtil.equals("headers", name, reader)) {
          // A headers value that is not an object is skipped and leaves the map empty. Inside the
          // object every value must be a string or number, otherwise nextString throws.
          if (JsonUtil.isJsonObject(reader)) {
            reader.beginObject();
            while (reader.hasNext()) {
              final String key = reader.nextName();
              final String value = reader.nextString();
              this.headers.put(key, value);
            }
            reader.endObject();
          } else {
            reader.skipValue();
          }
        } else if (JsonUtil.equals("metaHeaders", name, reader)) {
          if (JsonUtil.isJsonObject(reader)) {
            reader.beginObject();
            while (reader.hasNext()) {
              final String key = reader.nextName();
              final String value = reader.nextString();
              this.metaHeaders.put(key, value);
            }
            reader.endObject();
          } else {
            reader.skipValue();
          }
        } else if (JsonUtil.equals("metaContentIgnoreExpression", name, reader)) {
          this.metaContentIgnoreExpression = reader.nextString();
        } else if (JsonUtil.equals("m3u8Headers", name, reader)) {
          if (JsonUtil.isJsonObject(reader)) {
            reader.beginObject();
            while (reader.hasNext()) {
              final String key = reader.nextName();
              final String value = reader.nextString();
              this.m3u8Headers.put(key, value);
            }
            reader.endObject();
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

  /**
   * Strings default to "", so a missing key never leaves these null.
   */
  public String             id                    = "";
  public String             url                   = "";
  public String             normalIconUrl         = "";
  public String             selectedIconUrl       = "";
  public int                status;

  /**
   * Config objects are appended in JSON order, one PlayConfig per array element.
   */
  public List<PlayConfig>   playConfigs           = new ArrayList<>();
  public int                analysisTimeoutSeconds;
  public int                analysisType;
  public int                maxRetryCount;

  public List<SSL> ssls = new ArrayList<>(4);

  public String dyScript = "";

  @Override
  public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      if (JsonUtil.equals("id", name, reader)) {
        this.id = reader.nextString();
      } else if (JsonUtil.equals("url", name, reader)) {
        this.url = reader.nextString();
      } else if (JsonUtil.equals("normalIconUrl", name, reader)) {
        this.normalIconUrl = reader.nextString();
      } else if (JsonUtil.equals("selectedIconUrl", name, reader)) {
        this.selectedIconUrl = reader.nextString();
      } else if (JsonUtil.equals("playConfigs", name, reader)) {
        // A playConfigs value that is not an array is skipped, leaving the list empty.
        if (JsonUtil.isJsonArray(reader)) {
          reader.beginArray();

          while (reader.hasNext()) {
            PlayConfig config = new PlayConfig();
            config.read(reader);
            playConfigs.add(config);
          }

          reader.endArray();
        } else {
          reader.skipValue();
        }
      } else if (JsonUtil.equals("analysisTimeoutSeconds", name, reader)) {
        this.analysisTimeoutSeconds = reader.nextInt();
      } else if (JsonUtil.equals("status", name, reader)) {
        this.status = reader.nextInt();
      } else if (JsonUtil.equals("analysisType", name, reader)) {
        this.analysisType = reader.nextInt();
      } else if (JsonUtil.equals("maxRetryCount", name, reader)) {
        this.maxRetryCount = reader.nextInt();
      } else if (JsonUtil.equals("ssls", name, reader)) {
        // SSL.read parses each element into a fresh SSL; a non-array value is skipped.
        if (JsonUtil.isJsonArray(reader)) {
          reader.beginArray();
          while (reader.hasNext()) {
            SSL ssl = new SSL();
            ssl.read(reader);
            ssls.add(ssl);
          }
          reader.endArray();
        } else {
          reader.skipValue();
        }
      } else if (JsonUtil.equals("dyScript", name, reader)) {
        // Stored as the raw string; nothing here interprets it.
        this.dyScript = reader.nextString();
      } else {
        // Unknown keys are skipped whole, so extra keys in the object do not break parsing.
        reader.skipValue();
      }
    }
    reader.endObject();
  }
}
