/*
 * Retrofit endpoints for search, each a GET relative to the base URL: hot words, suggestions for a
 * typed keyword, and a results page whose query parameters come from a map such as
 * SearchRequest.toQueries.
 */
package com.android.moonvideo.search.model.http.service;

import com.android.moonvideo.search.model.KeywordItemList;
import com.android.moonvideo.search.model.SearchResults;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface SearchService {
    @GET("/search/hotWords")
    Observable<KeywordItemList> getHotWords();

    @GET("/search/autoHint")
    Observable<KeywordItemList> getSuggests(@Query("keyword") String keyword);

    @GET("/search/video")
    Observable<SearchResults> search(@QueryMap Map<String, String> queries);
}
