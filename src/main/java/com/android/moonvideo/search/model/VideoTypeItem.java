/*
 * One per-type count in a search result: channel id, filter name, video type and total, read from
 * a JSON object whose unknown keys are skipped.
 */
package com.android.moonvideo.search.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class VideoTypeItem implements IData {
    /**
     * The string fields start empty, so a missing key leaves an empty string rather than null.
     */
    public String channelId = "";
    public String filterName = "";
    public String videoType = "";
    public int total;

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (JsonUtil.isJsonString("channelId", key, reader)) {
                channelId = reader.nextString();
            } else if (JsonUtil.isJsonString("filterName", key, reader)) {
                filterName = reader.nextString();
            } else if (JsonUtil.isJsonString("videoType", key, reader)) {
                videoType = reader.nextString();
            } else if ("total".equals(key)) {
                // A non-integer total such as 2.5 is skipped after the exception, leaving total at
                // 0 on a new item.
                try {
                    total = reader.nextInt();
                } catch (NumberFormatException numberFormatException) {
                    // skip
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
