/*
 * Models a share report response made of a ret block, with a message and an error code, plus a
 * ShareInfo block. Gson reaches read through the adapter named in the annotation. read hands each
 * sub-object to the instance already held in the matching field, so keys missing from the JSON
 * leave the defaults in place.
 */
package com.android.moonvideo.share.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.share.model.adapter.ShareInfoReportJsonAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

@JsonAdapter(ShareInfoReportJsonAdapter.class)
public class ShareInfoReport implements IData {

  public Ret ret = new Ret();
  public ShareInfo info = new ShareInfo();

  public final class Ret implements IData {

    public String msg = "";
    /**
     * -100 marks a code that was never read; success() compares against it.
     */
    public int errorCode = -100;

    @Override
    public void read(JsonReader reader) throws IOException {
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        if ("msg".equals(name)) {
          msg = reader.nextString();
        } else if ("errorCode".equals(name)) {
          try {
            errorCode = reader.nextInt();
          } catch (Throwable e) {
            reader.skipValue();
            e.printStackTrace();
          }
        } else {
          reader.skipValue();
        }
      }
      reader.endObject();
    }
  }

  public boolean success() {
    // Success only means an errorCode other than -100 was parsed. A body with errorCode 0 counts;
    // a body without ret, or whose code failed to parse, does not.
    return ret.errorCode != -100;
  }

  /**
   * 是否强制分享
   */
  public boolean forceShare() {
    return info.shareType != 0;
  }

  @Override
  public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (JsonUtil.equals("info", name, reader)) {
        info.read(reader);
      } else if (JsonUtil.equals("ret", name, reader)) {
        ret.read(reader);
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }
}
