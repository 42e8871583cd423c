/*
 * Adds a filter bar to the channel list. The channel id and filter options come from
 * ChannelsVideoModel, scoped to the host activity, so the channel can change without making a new
 * fragment. A channel change clears the filters, resets paging, asks for page 0 and scrolls to the
 * top. Picking a filter adds its key and value to the request parameters and asks for page 0
 * again.
 */
package com.android.moonvideo.mainpage.view.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.mainpage.model.ChannelFilter;
import com.android.moonvideo.mainpage.model.ChannelItem2;
import com.android.moonvideo.mainpage.model.http.request.VideoListRequest;
import com.android.moonvideo.mainpage.view.layout.CommonFilterLayout;
import com.android.moonvideo.mainpage.viewmodel.ChannelsVideoModel;

import java.util.HashMap;

public class SubChannelWithFilterFragment extends SubChannelFragment implements CommonFilterLayout.OnSelectFilterRequest {

    private CommonFilterLayout commonFilterLayout;
    private ChannelsVideoModel channelsVideoModel;

    public SubChannelWithFilterFragment() {
    }

    public static SubChannelWithFilterFragment newInstance(String channelId) {
        SubChannelWithFilterFragment fragment = new SubChannelWithFilterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Holds the filters picked for the current channel; the map is cleared whenever the
        // channel changes.
        mAdditionalParams = new HashMap<>(8);
        // Scoped to the host activity, so any fragment of that activity that asks for this model
        // gets the same channel id and filter data.
        channelsVideoModel = ViewModelProviders.of(mAct).get(ChannelsVideoModel.class);
        commonFilterLayout = view.findViewById(R.id.layout_filter);
        commonFilterLayout.setOnSelectFilterRequest(this);
        // Observed for the view's life, so a view made again adds no second pair of observers.
        channelsVideoModel.getChannelId().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String channelId) {
                // A new channel replaces the id from the arguments, drops every filter and resets
                // paging before page 0 is fetched.
                mChannelId = channelId;
                mAdditionalParams.clear();
                mPage = 0;
                mHomeViewModel.getVideoList(mAct, new VideoListRequest(mChannelId, 0, "", mAdditionalParams),
                        false);
                scrollToTop();
                ScreenshotInfo.channelId = mChannelId;
            }
        });
        channelsVideoModel.getChannelItem().observe(getViewLifecycleOwner(), new Observer<ChannelItem2>() {
            @Override
            public void onChanged(@Nullable ChannelItem2 channelItem2) {
                if (channelItem2 != null) {
                    // A null channel item leaves the filter bar as it was.
                    commonFilterLayout.setData(channelItem2.channelFilters, channelItem2.moreFilters);
                }
            }
        });
    }

    @Override
    public void requestFilter(ChannelFilter channelFilter) {
        // Filters are merged by key: a second value for the same key replaces the first, and
        // values under other keys stay. So after picking values for keys a and b, both are sent.
        mAdditionalParams.put(channelFilter.key, channelFilter.value);
        // Any filter change restarts at page 0 with an empty cursor and scrolls the list to the
        // top.
        mPage = 0;
        mHomeViewModel.getVideoList(getContext(), new VideoListRequest(mChannelId, 0, "", mAdditionalParams),
                false);
        scrollToTop();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sub_channel_with_filter;
    }
}
