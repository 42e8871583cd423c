/*
 * Shows a paged video list for one channel, using the channel id read from the fragment arguments.
 * initViews asks for page 0 when the id is set, then observes three LiveData streams. First-page
 * results replace the adapter data with extra type-3 items mixed in, later pages are appended, and
 * the refresh signal stops the spinner. The toTime of the newest response is the cursor for the
 * next page. mAdditionalParams is sent with every request but is never assigned in this class.
 */
package com.android.moonvideo.mainpage.view.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.mainpage.model.ResourceItem;
import com.android.moonvideo.mainpage.model.ResourceItemList;
import com.android.moonvideo.mainpage.model.http.request.VideoListRequest;
import com.android.moonvideo.mainpage.view.VideoListAdapter;
import com.android.moonvideo.mainpage.viewmodel.HomeViewModel;
import com.android.moonvideo.pug.TraceLog;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubChannelFragment extends BaseListFragment {

    public static final String ARG_CHANNEL_ID = "channelId";
    protected String mChannelId;
    protected HomeViewModel mHomeViewModel;
    protected Map<String, String> mAdditionalParams;
    /**
     * Newest response, from the first page or a later one; its toTime is sent as the cursor for
     * the next page.
     */
    private ResourceItemList mLastResourceItemList;

    public SubChannelFragment() {
    }

    /**
     * The channel id is kept in the arguments bundle, so it is restored along with the fragment.
     */
    public static SubChannelFragment newInstance(String channelId) {
        SubChannelFragment fragment = new SubChannelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment made without them throws here.
        mChannelId = getArguments().getString(ARG_CHANNEL_ID);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mHomeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // No first request is made for a channel id that is null or empty.
        if (!TextUtils.isEmpty(mChannelId)) {
            mHomeViewModel.getVideoList(mAct, new VideoListRequest(mChannelId, 0, "", mAdditionalParams),
                    false);
        }

        mHomeViewModel.getResourceItemList().observe(this, new Observer<ResourceItemList>() {
            @Override
            public void onChanged(@Nullable ResourceItemList data) {
                mLastResourceItemList = data;
                if (data.items.isEmpty()) {
                    showEmpty();
                } else {
                    showContent();
                }

                // The adapter gets a copy, so the inserts below leave data.items unchanged.
                List items = new ArrayList<>();
                items.addAll(data.items);
                // Extra item of type 3 inserted at fixed positions
                ResourceItem item = new ResourceItem();
                item.itemType = 3;
                // The same item object is inserted up to three times, and each index counts the
                // earlier inserts. With 24 items the list grows to 27. With 10 items the insert at
                // 6 succeeds, then the insert at 13 throws, so only one extra item is kept. With
                // fewer than 6 items nothing is added.
                try {
                    items.add(6, item);
                    items.add(13, item);
                    items.add(20, item);
                } catch (Exception e) {
                    TraceLog.d("SubChannelFragment", e.toString());
                }
                mAdapter.setNewData(items);
            }
        });
        mHomeViewModel.getMoreResourceItemList().observe(this, new Observer<ResourceItemList>() {
            @Override
            public void onChanged(@Nullable ResourceItemList data) {
                if (data != null) {
                    mLastResourceItemList = data;
                    mAdapter.addData((List) data.items);
                    // A page with fewer than 24 items is taken as the last one: a page of 24 keeps
                    // load-more open, while a page of 10 ends it.
                    if (data.items.size() < 24) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                }
            }
        });
        mHomeViewModel.isRefreshFinished().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh starts again at page 0 with an empty cursor, so the first-page observer replaces
        // the list.
        mPage = 0;
        mHomeViewModel.getVideoList(mAct, new VideoListRequest(mChannelId, mPage, "", mAdditionalParams), true);
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new VideoListAdapter(mAct);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is raised before the request. The cursor is the previous response's
        // toTime, or an empty string if no response has arrived yet.
        mPage++;
        ResourceItemList last = mLastResourceItemList;
        mHomeViewModel.loadMoreVideoList(mAct, new VideoListRequest(mChannelId, mPage,
                last != null ? last.toTime : "", mAdditionalParams));
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        ScreenshotInfo.pageType = 2;
        // The channel id is published only while this page is visible. It is cleared when the page
        // becomes invisible or is hidden.
        ScreenshotInfo.channelId = mChannelId;
    }

    @Override
    protected void onFragmentInVisible() {
        super.onFragmentInVisible();
        ScreenshotInfo.channelId = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            ScreenshotInfo.channelId = null;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sub_channel;
    }
}
