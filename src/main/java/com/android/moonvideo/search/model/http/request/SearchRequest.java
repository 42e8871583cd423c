package com.android.moonvideo.search.model.http.request;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of search results for a keyword, in one channel or (empty channel id) in all; toTime is
 * the cursor the previous page gave.
 */
public class SearchRequest {
    public int pageNum;
    public String channelId;
    public int newsType;
    public String toTime;
    public String keyword;

    public SearchRequest(int pageNum, String channelId, int newsType, String toTime, String keyword) {
        this.pageNum = pageNum;
        this.channelId = channelId;
        this.newsType = newsType;
        this.toTime = toTime;
        this.keyword = keyword;
    }

    public Map<String, String> toQueries() {
        Map<String, String> queries = new HashMap<>(8);
        queries.put("pageNum", String.valueOf(pageNum));
        queries.put("channelId", channelId);
        queries.put("newsType", String.valueOf(newsType));
        queries.put("toTime", toTime);
        queries.put("keyword", keyword);
        return queries;
    }
}
