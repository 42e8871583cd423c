/*
 * Reads a JSON object whose data key holds an encoded string. read passes that string through
 * EncrytTool.decode, then parses the decoded text as a JSON array of SiteInfo with a second
 * JsonReader, appending each entry to items.
 */
package com.android.moonvideo.detail.model;

import android.util.Log;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.detail.model.adapter.SiteInfoListAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.innodaddy.android.lib.common.tool.EncrytTool;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(SiteInfoListAdapter.class)
public class SiteInfoList implements IData {
  public static final  String TAG = "Analyze: SiteInfoList";
  /**
   * After read this holds the decoded text, not the value that was received.
   */
  public String                data  = "";
  public List<SiteInfo> items = new ArrayList<>(5);

  @Override
  public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      if (JsonUtil.equals("data", name, reader)) {
        this.data = reader.nextString();

        this.data = EncrytTool.decode(this.data);
        // The decoded payload carries SSL passwords and certificates, so only its size is logged
        Log.d(TAG, "siteinfo length: " + (data == null ? 0 : data.length()));

        // A separate reader is needed because the array sits inside a string value, not in the
        // outer JSON stream.
        final JsonReader dataReader = new JsonReader(new StringReader(this.data));

        if (JsonUtil.isJsonArray(dataReader)) {
          dataReader.beginArray();

          while (dataReader.hasNext()) {
            SiteInfo info = new SiteInfo();
            info.read(dataReader);
            items.add(info);
          }

          dataReader.endArray();
        } else {
          // A decoded value that is not an array is skipped, so items stays empty.
          dataReader.skipValue();
        }
        dataReader.close();
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }
}
