/*
 * Lets Gson build a ShareInfoReport by creating a fresh instance and having its own read method
 * consume the JSON.
 */
package com.android.moonvideo.share.model.adapter;

import com.android.moonvideo.share.model.ShareInfoReport;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ShareInfoReportJsonAdapter extends TypeAdapter<ShareInfoReport> {

  @Override
  public ShareInfoReport read(JsonReader reader) {
    ShareInfoReport infoReport = new ShareInfoReport();
    // An IOException is only logged, so the caller gets the report filled up to the failure point,
    // with defaults elsewhere.
    try {
      infoReport.read(reader);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return infoReport;
  }

  @Override
  public void write(JsonWriter writer, ShareInfoReport share) throws IOException {
  }
}
