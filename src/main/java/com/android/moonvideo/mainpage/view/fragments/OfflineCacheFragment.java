/*
 * Lists finished downloads under a storage usage panel, building on BaseOfflineListFragment, whose
 * mOfflineViewModel, mAdapter and mEditMode are used here. initViews asks the view model to load
 * completed downloads and observes its LiveData. Each result replaces the adapter data and
 * switches between the empty and content views. The adapter draws two row types: downloaded
 * videos, bound with the view model and the current edit mode, and a header showing how many
 * downloads are still in progress.
 */
package com.android.moonvideo.mainpage.view.fragments;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Observer;

import com.android.moonvideo.R;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.mainpage.view.layout.StorageUsageLayout;
import com.android.moonvideo.offline.model.DownloadsInfo;
import com.android.moonvideo.offline.view.fragments.BaseOfflineListFragment;
import com.android.moonvideo.offline.view.layout.OfflineItemLayout;
import com.android.moonvideo.offline.view.layout.OngoingEnryLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OfflineCacheFragment extends BaseOfflineListFragment implements View.OnClickListener {

    private StorageUsageLayout mStorageUsageLayout;


    class OfflineAdapter extends BaseMultiItemQuickAdapter<DownloadsInfo, BaseViewHolder> {

        public OfflineAdapter(Activity activity) {
            super(null);
            // 0: downloaded video, 1: ongoing downloads header
            addItemType(0, R.layout.layout_item_offline);
            addItemType(1, R.layout.layout_ongoing_entry_header);
        }

        @Override
        protected void convert(BaseViewHolder helper, DownloadsInfo item) {
            switch (item.getItemType()) {
                case 0:
                    OfflineItemLayout layout = helper.getView(R.id.layout_offline_item);
                    // mEditMode is read when a row is bound, so rows already on screen show a new
                    // mode only once they are bound again.
                    layout.bindView(mOfflineViewModel, item, mEditMode);
                    break;
                case 1:
                    OngoingEnryLayout ongoingEnryLayout = helper.getView(R.id.layout_onging_entry);
                    // The header row shows only the count of ongoing downloads carried on the
                    // item.
                    ongoingEnryLayout.bindView(item.numOfOngoing);
                    break;
            }
        }
    }

    @Override
    protected boolean isDownloadsList() {
        return true;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mStorageUsageLayout = view.findViewById(R.id.layout_storage_usage);
        mStorageUsageLayout.setFragment(this);
        // Asking for the load before observing loses nothing, because LiveData hands its latest
        // value to an observer as soon as it starts observing.
        mOfflineViewModel.loadDownloadsInfoCompleted();
        mOfflineViewModel.getDownloadsInfoCompletedLiveData().observe(this, new Observer<List<DownloadsInfo>>() {
            @Override
            public void onChanged(List<DownloadsInfo> downloadsInfos) {
                mAdapter.setNewData(downloadsInfos);
                // A null or empty list shows the empty state. Any item at all, even only the
                // ongoing header, counts as content.
                if (downloadsInfos == null || downloadsInfos.size() == 0) {
                    showEmpty();
                } else {
                    showContent();
                }
                // The whole list arrives at once, so load-more is ended after every update.
                mAdapter.loadMoreEnd();
            }
        });
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new OfflineAdapter(mAct);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        ScreenshotInfo.pageType = 6;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_offline_cache;
    }
}
