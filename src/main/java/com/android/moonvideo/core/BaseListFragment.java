/*
 * Sets up a grid list from the layout, where recycler_view is required and swipe_refresh_layout
 * and empty_view are optional. Subclasses give the adapter and implement the refresh and load-more
 * callbacks that this class declares but doesn't define.
 */
package com.android.moonvideo.core;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.moonvideo.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A list in a grid (recycler_view), pulled to refresh (swipe_refresh_layout), loading more at its
 * end, with an empty view (empty_view) when there is nothing.
 */
public abstract class BaseListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected BaseMultiItemQuickAdapter mAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected int mPage;
    private View mEmptyView;

    protected abstract BaseMultiItemQuickAdapter createAdapter();

    /**
     * The number of grid columns; a subclass overrides it for another count.
     */
    protected int getSpanCount() {
        return 3;
    }

    @Override
    protected void initViews(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        mEmptyView = view.findViewById(R.id.empty_view);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // mRecyclerView is used without a null check, so the layout must contain recycler_view.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mAct, getSpanCount()));
        mAdapter = createAdapter();
        // Binding the load-more listener to the recycler view lets the adapter call back when the
        // list nears its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void showEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void showContent() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /** Shows the whole list at once (no more pages), or the empty view when there is nothing. */
    @SuppressWarnings("unchecked")
    protected void showList(java.util.List<?> items) {
        // The raw cast lets any list through, so its items must be of the adapter's item type.
        mAdapter.setNewData((java.util.List) items);
        if (items == null || items.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
        // Marks loading as finished, so no further load-more callbacks come for this list.
        mAdapter.loadMoreEnd();
    }

    protected void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }
}
