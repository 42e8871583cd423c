/*
 * Carries the four values a share report query needs. POS_DETAIL and POS_MY are the position
 * values, and dataType starts at -1 until it is set.
 */
package com.android.moonvideo.share.model.http.request;

public class ShareReportRequest {

  public static int POS_DETAIL = 0;
  public static int POS_MY = 1;

  public String p = "";

  public String dataId = "";

  public int dataType = -1;

  public int position = POS_DETAIL;

  public ShareReportRequest() {
  }

  public ShareReportRequest(String p, String dataId, int dataType, int position) {
    this.p = p;
    this.dataId = dataId;
    this.dataType = dataType;
    this.position = position;
  }
}
