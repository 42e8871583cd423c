package com.android.moonvideo.mainpage.model.http.request;

import java.util.Map;

/**
 * One page of a channel's videos, narrowed by the chosen filters (filter key to value); toTime
 * is the last page's marker.
 */
public class VideoListRequest {

    public String channelId;
    public int page;
    public String toTime;
    public Map<String, String> params;

    public VideoListRequest(String channelId, int page, String toTime, Map<String, String> params) {
        this.channelId = channelId;
        this.page = page;
        this.toTime = toTime;
        this.params = params;
    }
}
