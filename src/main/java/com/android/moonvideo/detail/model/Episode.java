/*
 * Models one playable episode. read parses it from a JSON object, copyOf duplicates it, and a
 * multi-type list adapter shows it through getItemType. getContentId derives a cached key from
 * videoType and episode.
 */
package com.android.moonvideo.detail.model;

import android.text.TextUtils;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class Episode implements IData, MultiItemEntity {
  public static final int EPISODE_NORMAL = 0;
  public static final int EPISODE_VARIETY = 1;

  public static final int BOTTOM_AD = 2;
  public String albumTitle = "";
  public String date       = "";
  public String episodeId  = "";
  public String episode    = "";
  public String siteId     = "";
  public String title      = "";
  public String url        = "";
  public int    videoType;
  /**
   * read never sets this, so it stays 0 unless the caller assigns it; getItemType returns it as
   * is.
   */
  public int itemType;

  /**
   * Cache for getContentId. copyOf does not carry it over, so a copy rebuilds it on first use.
   */
  private String contentId;

  @Override
  public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      if (JsonUtil.equals("albumTitle", name, reader)) {
        this.albumTitle = reader.nextString();
      } else if (JsonUtil.equals("date", name, reader)) {
        this.date = reader.nextString();
      } else if (JsonUtil.equals("episodeId", name, reader)) {
        this.episodeId = reader.nextString();
      } else if (JsonUtil.equals("episode", name, reader)) {
        this.episode = reader.nextString();
      } else if (JsonUtil.equals("siteId", name, reader)) {
        this.siteId = reader.nextString();
      } else if (JsonUtil.equals("title", name, reader)) {
        this.title = reader.nextString();
      } else if (JsonUtil.equals("url", name, reader)) {
        this.url = reader.nextString();
      } else if (JsonUtil.equals("videoType", name, reader)) {
        this.videoType = reader.nextInt();
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }

  @Override
  public int getItemType() {
    return itemType;
  }

  public Episode copyOf() {
    Episode copy = new Episode();
    copy.albumTitle = albumTitle;
    copy.date = date;
    copy.episodeId = episodeId;
    copy.episode = episode;
    copy.siteId = siteId;
    copy.title = title;
    copy.url = url;
    copy.videoType = videoType;
    copy.itemType = itemType;
    return copy;
  }

  /**
   * On the first call it joins videoType, separator and episode, so 2, "-" and "15" give "2-15".
   * Later calls return that cached string even if another separator is passed or the fields have
   * changed. Because videoType is always appended, the result is never empty, so it is built only
   * once.
   */
  public String getContentId(String separator) {
    if (TextUtils.isEmpty(contentId)) {
      contentId = new StringBuilder().append(videoType).append(separator).append(episode).toString();
    }
    return contentId;
  }
}
