/*
 * Parses a JSON array of profile entries into items, keeping array order. Star, local and
 * recommend entries are always dropped, and history and favor are also dropped while
 * MoonConst.isUnderReview is true. A value that is not an array is skipped, leaving items empty.
 */
package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.MoonConst;
import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.mainpage.model.adapter.ProfileItemListAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(ProfileItemListAdapter.class)
public class ProfileItemList implements IData {

  public List<ProfileItem> items = new ArrayList<>(8);

  @Override public void read(JsonReader reader) throws IOException {
    if (JsonUtil.isJsonArray(reader)) {
      reader.beginArray();
      while (reader.hasNext()) {
        ProfileItem item = new ProfileItem();
        // Each element is read in full before filtering, so the reader is positioned at the next
        // element even when this item is dropped.
        item.read(reader);
        if (MoonConst.isUnderReview && (ProfileItem.PROFILE_ID_HISTORY.equals(item.id) || ProfileItem.PROFILE_ID_FAVOR.equals(item.id))) continue;

        if (ProfileItem.PROFILE_ID_STAR.equals(item.id)) continue;
        if (ProfileItem.PROFILE_ID_LOCAL.equals(item.id)) continue;
        if (ProfileItem.PROFILE_ID_REC.equals(item.id)) continue;

        items.add(item);
      }
      reader.endArray();
    } else {
      reader.skipValue();
    }
  }
}
