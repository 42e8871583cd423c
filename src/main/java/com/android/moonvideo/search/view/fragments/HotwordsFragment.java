/*
 * Fills one list with the search history and then the hot words, each section under a header row.
 * Both come from the activity's SearchViewModel: the history from the database as LiveData, and
 * the hot words from a network request started in initViews. Each observer stores its latest value
 * and calls show, which rebuilds the whole list from both. Whichever arrives first is shown alone
 * until the other arrives and the list is redrawn with both.
 */
package com.android.moonvideo.search.view.fragments;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.search.model.KeywordItem;
import com.android.moonvideo.search.model.KeywordItemList;
import com.android.moonvideo.search.viewmodel.SearchViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Before typing: the search history, then the hot words, each under its header.
 */
public class HotwordsFragment extends BaseListFragment {
    private List<KeywordItem> mHistory = new ArrayList<>();
    private KeywordItemList mHotWords;

    public static HotwordsFragment newInstance() {
        return new HotwordsFragment();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        SearchViewModel viewModel = ViewModelProviders.of(mAct).get(SearchViewModel.class);
        viewModel.getHistory(mAct).observe(this, history -> {
            mHistory = history;
            show();
        });
        viewModel.getHotWords(mAct).observe(this, hotWords -> {
            mHotWords = hotWords;
            show();
        });
    }

    private void show() {
        List<KeywordItem> items = new ArrayList<>();
        // A section with no items gets no header, and the hot words are null after a failed
        // request.
        if (mHistory != null && !mHistory.isEmpty()) {
            items.add(header(R.string.search_history));
            items.addAll(mHistory);
        }
        if (mHotWords != null && !mHotWords.items.isEmpty()) {
            items.add(header(R.string.search_hot));
            items.addAll(mHotWords.items);
        }
        showList(items);
    }

    private KeywordItem header(int title) {
        // A header is a KeywordItem with the title as its keyword and isHeader set, and the shared
        // KeywordAdapter draws it as a header row.
        KeywordItem header = new KeywordItem(getString(title));
        header.isHeader = true;
        return header;
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new SuggestsFragment.KeywordAdapter(mAct);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh only stops the spinner; nothing reloads.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sub_channel;
    }
}
