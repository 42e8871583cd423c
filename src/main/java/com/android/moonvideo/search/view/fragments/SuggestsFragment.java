/*
 * Lists the suggestions the activity's SearchViewModel holds for the typed text, redrawn each time
 * that LiveData changes. A null value, as after an empty text or a failed request, is passed on as
 * a null list. KeywordAdapter draws these rows and is also used by HotwordsFragment for its
 * headers and history.
 */
package com.android.moonvideo.search.view.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.search.model.KeywordItem;
import com.android.moonvideo.search.view.SuggestItemLayout;
import com.android.moonvideo.search.viewmodel.SearchViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * While typing: the server's suggestions for the text; a tap searches one.
 */
public class SuggestsFragment extends BaseListFragment {

    public static SuggestsFragment newInstance() {
        return new SuggestsFragment();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ViewModelProviders.of(mAct).get(SearchViewModel.class).getSuggests()
                .observe(this, suggests -> showList(suggests == null ? null : suggests.items));
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new KeywordAdapter(mAct);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sub_channel;
    }

    /** Keyword rows (type 0) and headers (type 1). */
    static class KeywordAdapter extends BaseMultiItemQuickAdapter<KeywordItem, BaseViewHolder> {
        private final FragmentActivity mActivity;

        KeywordAdapter(FragmentActivity activity) {
            // The adapter starts empty, and each item's view type picks one of the two layouts
            // below.
            super(null);
            mActivity = activity;
            addItemType(0, R.layout.layout_item_suggest);
            addItemType(1, R.layout.layout_item_search_header);
        }

        @Override
        protected void convert(BaseViewHolder helper, KeywordItem item) {
            // Headers only show their keyword as text, while keyword rows are bound by
            // SuggestItemLayout.
            if (item.isHeader) {
                helper.setText(R.id.tv_title, item.keyword);
            } else {
                SuggestItemLayout layout = helper.getView(R.id.layout_suggest_item);
                // ViewModelProviders returns the activity's existing SearchViewModel, so every row
                // works with the same one the fragments observe.
                layout.bindView(mActivity, ViewModelProviders.of(mActivity).get(SearchViewModel.class), item);
            }
        }
    }
}
