/*
 * Models one entry of the profile menu, read from a JSON object with id, name and two icon URLs.
 * The string id constants decide which bundled drawables the entry shows: each icon getter maps id
 * to a branch number, then the branch to a pair of drawables. The first getter call fills both
 * cached icon fields, and later calls of either getter return the cached values.
 */
package com.android.moonvideo.mainpage.model;

import androidx.annotation.DrawableRes;

import com.android.moonvideo.R;
import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class ProfileItem implements IData, MultiItemEntity {

  /**
   * Ids are compared as strings with the JSON "id" value; "8" has no case in either switch, so it
   * gets no drawable.
   */
  public static final String PROFILE_ID_HISTORY = "0"; // 观影记录
  public static final String PROFILE_ID_FAVOR = "1"; // 收藏
  public static final String PROFILE_ID_STAR = "2"; // 关注
  public static final String PROFILE_ID_RATING = "3"; // 积分
  public static final String PROFILE_ID_SETTINGS = "4"; // 设置
  public static final String PROFILE_ID_ABOUT = "5"; // 关于
  public static final String PROFILE_ID_REC = "6"; // 推荐
  public static final String PROFILE_ID_LOCAL = "7";
  public static final String PROFILE_ID_GESTURE_PASSWORD = "8";
  public static final String PROFILE_ID_SHARE = "9"; // 分享

  /**
   * Starts as "" so the icon switches can run on an item that was never read.
   */
  public String id = "";
  public String name = "";
  public String normalIconUrl = "";
  public String selectedIconUrl = "";

  /**
   * Every profile item reports view type 0.
   */
  @Override public int getItemType() { return 0; }

  // -1 means the icons have not been resolved yet
  @DrawableRes public int resNormalIcon  = -1;
  @DrawableRes public int resSelectedIcon = -1;

  /**
   * Resolves and caches both icons on first call. Example: id "1" gives type 1, so the favorite
   * pair is stored and the normal one returned; id "8" or "7" stores 0 for both, and since 0 is
   * not -1 the switches are not run again.
   */
  @DrawableRes public int getResNormalIcon() {
    if (resNormalIcon == -1) {
      int type = -1;
      // id must not be null, because a string switch throws NullPointerException.
      // PROFILE_ID_GESTURE_PASSWORD and any unlisted id leave type at -1 and reach default.
      switch (id) {
        case PROFILE_ID_HISTORY: type = 0; break;
        case PROFILE_ID_FAVOR: type = 1; break;
        case PROFILE_ID_STAR: type = 2; break;
        case PROFILE_ID_RATING: type = 3; break;
        case PROFILE_ID_SETTINGS: type = 4; break;
        case PROFILE_ID_ABOUT: type = 5; break;
        case PROFILE_ID_REC: type = 6; break;
        case PROFILE_ID_LOCAL: type = 7; break;
        // PROFILE_ID_SHARE maps to type 8. These type numbers only select a branch below and are not
        // ids.
        case PROFILE_ID_SHARE: type = 8; break;
      }

      // Each branch sets both fields together, so a later getResSelectedIcon finds resSelectedIcon
      // already set and returns it without switching.
      switch (type) {
        case 0:
          resSelectedIcon = R.mipmap.ic_history_user_focused;
          resNormalIcon   = R.mipmap.ic_history_user_normal;
          break;
        case 1:
          resSelectedIcon = R.mipmap.ic_favorite_user_focused;
          resNormalIcon   = R.mipmap.ic_favorite_user_normal;
          break;
        case 2:
          resSelectedIcon = R.mipmap.ic_follow_user_focused;
          resNormalIcon   = R.mipmap.ic_follow_user_normal;
          break;
        case 3:
          resSelectedIcon = R.mipmap.ic_score_user_focused;
          resNormalIcon   = R.mipmap.ic_score_user_normal;
          break;
        case 4:
          resSelectedIcon = R.mipmap.ic_setting_user_focused;
          resNormalIcon   = R.mipmap.ic_setting_user_normal;
          break;
        case 5:
          resSelectedIcon = R.mipmap.ic_about_user_focused;
          resNormalIcon   = R.mipmap.ic_about_user_normal;
          break;
        case 6:
          resSelectedIcon = R.mipmap.ic_recommend_focused;
          resNormalIcon   = R.mipmap.ic_recommend_normal;
          break;
        case 7:
          // The local entry gets 0 for both, the same as default; 0 is Android's null resource id.
          resSelectedIcon = 0;
          resNormalIcon   = 0;
          break;
        case 8:
          resSelectedIcon = R.mipmap.ic_about_share_focused;
          resNormalIcon   = R.mipmap.ic_about_share_normal;
          break;
        default:
          resSelectedIcon = 0;
          resNormalIcon   = 0;
          break;
      }
    }

    return resNormalIcon;
  }

  /**
   * Same two-step mapping as getResNormalIcon. Whichever getter runs first fills both cached
   * fields, so the two mappings must stay identical or the result depends on which getter ran
   * first.
   */
  public int getResSelectedIcon() {
    if (resSelectedIcon == -1) {
      int type = -1;
      // A null id throws NullPointerException here as well.
      switch (id) {
        case PROFILE_ID_HISTORY: type = 0; break;
        case PROFILE_ID_FAVOR: type = 1; break;
        case PROFILE_ID_STAR: type = 2; break;
        case PROFILE_ID_RATING: type = 3; break;
        case PROFILE_ID_SETTINGS: type = 4; break;
        case PROFILE_ID_ABOUT: type = 5; break;
        case PROFILE_ID_REC: type = 6; break;
        case PROFILE_ID_LOCAL: type = 7; break;
        case PROFILE_ID_SHARE: type = 8; break;
      }

      switch (type) {
        case 0:
          resSelectedIcon = R.mipmap.ic_history_user_focused; // 观影记录
          resNormalIcon   = R.mipmap.ic_history_user_normal; // 观影记录
          break;
        case 1:
          resSelectedIcon = R.mipmap.ic_favorite_user_focused; // 收藏
          resNormalIcon   = R.mipmap.ic_favorite_user_normal; // 收藏
          break;
        case 2:
          resSelectedIcon = R.mipmap.ic_follow_user_focused; // 关注
          resNormalIcon   = R.mipmap.ic_follow_user_normal; // 关注
          break;
        case 3:
          resSelectedIcon = R.mipmap.ic_score_user_focused; // 积分
          resNormalIcon   = R.mipmap.ic_score_user_normal; // 积分
          break;
        case 4:
          resSelectedIcon = R.mipmap.ic_setting_user_focused; // 设置
          resNormalIcon   = R.mipmap.ic_setting_user_normal; // 设置
          break;
        case 5:
          resSelectedIcon = R.mipmap.ic_about_user_focused; // 关于
          resNormalIcon   = R.mipmap.ic_about_user_normal; // 关于
          break;
        case 6:
          resSelectedIcon = R.mipmap.ic_recommend_focused; // 推荐
          resNormalIcon   = R.mipmap.ic_recommend_normal; // 推荐
          break;
        case 7:
          resSelectedIcon = 0;
          resNormalIcon   = 0;
          break;
        case 8:
          resSelectedIcon = R.mipmap.ic_about_share_focused; // 分享
          resNormalIcon   = R.mipmap.ic_about_share_normal; // 分享
          break;
        default:
          resSelectedIcon = 0;
          resNormalIcon   = 0;
          break;
      }
    }
    return resSelectedIcon;
  }

  /**
   * Reads only id, name, normalIconUrl and selectedIconUrl; the cached icon ids are not reset, so
   * re-reading an item whose icons were already resolved keeps the old icons even if id changes.
   */
  @Override public void read(JsonReader reader) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      final String name = reader.nextName();
      if (JsonUtil.equals("id", name, reader)) id = reader.nextString();
      else if (JsonUtil.equals("name", name, reader)) this.name = reader.nextString();
      else if (JsonUtil.equals("normalIconUrl", name, reader)) normalIconUrl = reader.nextString();
      else if (JsonUtil.equals("selectedIconUrl", name, reader)) selectedIconUrl = reader.nextString();
      else reader.skipValue();
    }
    reader.endObject();
  }
}
