/*
 * Reads a JSON object whose "ret" member is an object with "errorCode" and "msg", filling the
 * nested Ret. Unknown keys at either level are skipped, and Gson is pointed at DTestAdapter for
 * this type through @JsonAdapter.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.mainpage.model.adapter.DTestAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

@JsonAdapter(DTestAdapter.class)
public class DTest implements IData {

  public Ret ret = new Ret();

  public static class Ret implements IData {
    /**
     * Stays -1 when the response has no errorCode key, so an absent code reads as -1.
     */
    public int errorCode = -1;
    public String msg = "";

    @Override public void read(JsonReader reader) throws IOException {
      reader.beginObject();
      while (reader.hasNext()) {
        final String name = reader.nextName();
        if (JsonUtil.equals("errorCode", name, reader)) {
          errorCode = reader.nextInt();
        } else if (JsonUtil.equals("msg", name, reader)) {
          msg = reader.nextString();
        } else {
          reader.skipValue();
        }
      }
      reader.endObject();
    }
  }

  @Override public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      if (JsonUtil.equals("ret", name, reader)) {
        // ret is created with the object, so reading fills that same instance; a repeated "ret"
        // key overwrites its fields rather than making a new Ret.
        ret.read(reader);
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }
}
