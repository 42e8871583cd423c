/*
 * Shows the pages of search results that the activity's SearchViewModel delivers. The observer
 * reads the request stored beside the results. Page 1 resets the tabs and the list, and every page
 * appends its videos and sets the load-more state. onLoadMoreRequested asks for the next page
 * using the last request's channel and keyword and the cursor from the last results.
 */
package com.android.moonvideo.search.view.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.mainpage.view.VideoListAdapter;
import com.android.moonvideo.search.model.http.request.SearchRequest;
import com.android.moonvideo.search.view.SearchResultsTabLayout;
import com.android.moonvideo.search.viewmodel.SearchViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

/**
 * The results of a search: a tab per video type with its count, and the videos found, a page at
 * a time. A new search rebuilds the tabs; a tab or a further page keeps them.
 */
public class SearchResultsFragment extends BaseListFragment {
    private SearchViewModel mSearchViewModel;
    private SearchResultsTabLayout mTabs;
    private String mToTime = "";

    public static SearchResultsFragment newInstance(String keyword) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mTabs = view.findViewById(R.id.layout_search_tabs);
        mSearchViewModel = ViewModelProviders.of(mAct).get(SearchViewModel.class);
        mSearchViewModel.getSearchResults().observe(this, results -> {
            SearchRequest request = mSearchViewModel.searchRequest;
            // The cursor from each answer, page 1 included, feeds the next page's request.
            mToTime = results.toTime;
            if (request.pageNum == 1) {
                // Tab setup gets 0 when the request covered all channels (empty channel id) and 1
                // otherwise.
                mTabs.setup(TextUtils.isEmpty(request.channelId) ? 0 : 1, results);
                mAdapter.setNewData(null);
                scrollToTop();
            }
            mAdapter.addData((java.util.List) results.resources);
            if (mAdapter.getData().isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
            // Loading stops once the list holds total items or a page comes back empty: with a
            // total of 25 and pages of 10, 10 and 5, the third page brings the list to 25.
            if (mAdapter.getData().size() >= results.total || results.resources.isEmpty()) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        SearchRequest last = mSearchViewModel.searchRequest;
        // From page 1 this asks for page 2, and newsType goes back to 0.
        mSearchViewModel.fetchSearchResults(mAct, new SearchRequest(last.pageNum + 1, last.channelId, 0, mToTime, last.keyword));
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new VideoListAdapter(mAct);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search_results;
    }
}
