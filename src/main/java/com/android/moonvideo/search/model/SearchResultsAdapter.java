/*
 * Gson adapter that builds a fresh SearchResults for each read.
 */
package com.android.moonvideo.search.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SearchResultsAdapter extends TypeAdapter<SearchResults> {
    @Override
    public void write(JsonWriter out, SearchResults value) throws IOException {
    }

    @Override
    public SearchResults read(JsonReader reader) {
        SearchResults items = new SearchResults();
        // An IOException is only logged, so the caller gets whatever fields were filled before the
        // error rather than a failure.
        try {
            items.read(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }
}
