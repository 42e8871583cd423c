package com.android.moonvideo.mainpage.model;

import com.android.moonvideo.util.JsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * A video in a list. itemType picks its row: 0 section header, 1 video (the default), 2 and 3 ad
 * frames.
 */
public class BaseResourceItem implements MultiItemEntity {

    public int itemType = 1;
    public String videoId = "";
    public int videoType;
    public String title = "";
    /** Where a video that the app does not play itself can be watched. */
    public String originUrl = "";

    /**
     * Reads the key if it is one of these fields; true when it consumed the value.
     */
    protected boolean read(String name, JsonReader reader) throws IOException {
        if (JsonUtil.equals("videoId", name, reader)) {
            videoId = reader.nextString();
        } else if (JsonUtil.equals("videoType", name, reader)) {
            videoType = reader.nextInt();
        } else if (JsonUtil.equals("title", name, reader)) {
            title = reader.nextString();
        } else if (JsonUtil.equals("originUrl", name, reader)) {
            originUrl = reader.nextString();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
