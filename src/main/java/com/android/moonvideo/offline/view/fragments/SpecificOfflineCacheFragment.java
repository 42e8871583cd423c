/*
 * Shows the completed downloads of one video, named by the type and id in the arguments, and puts
 * its title on the activity. Loading records that video in the view model, so each later download
 * change reloads this same list. Rows are bound through SpecificOfflineItemLayout with the edit
 * flag, and deleting uses the base class's edit mode.
 */
package com.android.moonvideo.offline.view.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.android.moonvideo.R;
import com.android.moonvideo.offline.model.DownloadInfo;
import com.android.moonvideo.offline.view.layout.SpecificOfflineItemLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The downloaded episodes of one video: play one, swipe or edit mode to delete.
 */
public class SpecificOfflineCacheFragment extends BaseOfflineListFragment {

    /**
     * initViews reads the three arguments back by these same keys; a fragment made without this
     * factory has no arguments.
     */
    public static Fragment newInstance(int videoType, String videoId, String videoTitle) {
        SpecificOfflineCacheFragment fragment = new SpecificOfflineCacheFragment();
        Bundle args = new Bundle();
        args.putInt("videoType", videoType);
        args.putString("videoId", videoId);
        args.putString("videoTitle", videoTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Needs the fragment to be attached, as getActivity is used without a check.
        getActivity().setTitle(getArguments().getString("videoTitle"));
        // Stores the type and id in the view model before the observer is added, so the first
        // value is already there.
        mOfflineViewModel.loadSpecificDownloadsInfo(getArguments().getInt("videoType"), getArguments().getString("videoId"));
        mOfflineViewModel.getSpecificDownloadsInfoLiveData().observe(this, new Observer<List<DownloadInfo>>() {
            @Override
            public void onChanged(List<DownloadInfo> infos) {
                showList(infos);
            }
        });
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new BaseMultiItemQuickAdapter<DownloadInfo, BaseViewHolder>(null) {
            {
                // One row type, matching DownloadInfo's item type 0.
                addItemType(0, R.layout.layout_item_specific_offline);
            }

            @Override
            protected void convert(BaseViewHolder helper, DownloadInfo item) {
                SpecificOfflineItemLayout layout = helper.getView(R.id.layout_specific_offline_item);
                layout.bindView(mOfflineViewModel, item, mEditMode);
            }
        };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_offline_list;
    }
}
