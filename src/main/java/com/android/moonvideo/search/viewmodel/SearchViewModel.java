/*
 * Holds the search screen's state for the activity and its fragments as LiveData: the screen
 * state, the keyword, hot words, suggestions and the latest results. setKeyword starts a search:
 * it records the keyword, switches to state 2, saves the keyword to history on the diskIO executor
 * and asks for page 1. Network calls go through one lazily built SearchService, run on the io
 * scheduler and deliver on the main thread, where the LiveData values are set.
 */
package com.android.moonvideo.search.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.emit.data.fetcher.RetrofitFetcher;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.core.AppExecutors;
import com.android.moonvideo.core.OkHttpProvider;
import com.android.moonvideo.core.data.MoonVideoDb;
import com.android.moonvideo.search.model.KeywordItem;
import com.android.moonvideo.search.model.KeywordItemList;
import com.android.moonvideo.search.model.SearchResults;
import com.android.moonvideo.search.model.http.request.SearchRequest;
import com.android.moonvideo.search.model.http.service.SearchService;
import com.android.moonvideo.util.ImeUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The search screen: its state (0 hot words and history, 1 suggestions, 2 results), the keyword,
 * the suggestions for what is typed and the results of the last request.
 */
public class SearchViewModel extends ViewModel {
    private final MutableLiveData<Integer> searchState = new MutableLiveData<>();
    private final MutableLiveData<String> keyword = new MutableLiveData<>();
    private final MutableLiveData<KeywordItemList> hotWords = new MutableLiveData<>();
    private final MutableLiveData<KeywordItemList> suggests = new MutableLiveData<>();
    private final MutableLiveData<SearchResults> searchResults = new MutableLiveData<>();
    /** The request whose results searchResults holds. */
    public SearchRequest searchRequest;
    private SearchService service;

    public SearchViewModel() {
        // Starting at 0 gives getSearchStateSync a value to unbox before any setSearchState call.
        searchState.setValue(0);
    }

    private SearchService service() {
        // The service is built on first use and kept for every later call.
        if (service == null) {
            service = RetrofitFetcher.createRetrofit(OkHttpProvider.getOkHttpClient(MoonVideoApp.app), MoonConst.BASE_URL).create(SearchService.class);
        }
        return service;
    }

    public LiveData<Integer> getSearchState() {
        return searchState;
    }

    public int getSearchStateSync() {
        return searchState.getValue();
    }

    public void setSearchState(int state) {
        searchState.setValue(state);
    }

    public LiveData<String> getKeyword() {
        return keyword;
    }

    public String getKeywordSync() {
        return keyword.getValue();
    }

    /** Searches a keyword, keeps it in the history and shows the results; an empty one does nothing. */
    public void setKeyword(FragmentActivity activity, final String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        ImeUtil.hideSoftInputBox(activity);
        keyword.setValue(word);
        setSearchState(2);
        final MoonVideoDb db = MoonVideoDb.getInstance(activity);
        // The history insert runs on the diskIO executor, off the caller's thread, after which the
        // LiveData from getHistory re-emits.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                db.keywordItemDao().insert(new KeywordItem(word));
            }
        });
        // A new search is page 1 across all channels, with no cursor and newsType 0.
        fetchSearchResults(activity, new SearchRequest(1, "", 0, "", word));
    }

    public LiveData<List<KeywordItem>> getHistory(Context context) {
        return MoonVideoDb.getInstance(context).keywordItemDao().getKeywords();
    }

    public LiveData<KeywordItemList> getHotWords(Context context) {
        // Each call sends a new request and returns the same LiveData, which a failure sets to
        // null.
        service().getHotWords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(hotWords::setValue, throwable -> hotWords.setValue(null));
        return hotWords;
    }

    public LiveData<KeywordItemList> getSuggests() {
        return suggests;
    }

    /** Suggestions for what is typed; none for an empty text. */
    public void setSuggest(String text) {
        if (TextUtils.isEmpty(text)) {
            // Setting null empties the suggestion list at once instead of asking the server.
            suggests.setValue(null);
            return;
        }
        service().getSuggests(text).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(suggests::setValue, throwable -> suggests.setValue(null));
    }

    public LiveData<SearchResults> getSearchResults() {
        return searchResults;
    }

    public void fetchSearchResults(Context context, final SearchRequest request) {
        service().search(request.toQueries()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    // searchRequest is set before the value because LiveData calls active
                    // observers during setValue, and they read the request these results belong
                    // to.
                    searchRequest = request;
                    searchResults.setValue(results);
                }, throwable -> {
                    searchRequest = request;
                    searchResults.setValue(new SearchResults());
                });
    }
}
