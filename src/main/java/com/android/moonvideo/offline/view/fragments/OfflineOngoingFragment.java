/*
 * Shows the downloads that have not completed yet, each row bound to an OngoingItemLayout with the
 * view model and the edit flag. The list is loaded once at set-up. After that, every download
 * change reloads it, because the view model reloads the ongoing list whenever that list already
 * has a value.
 */
package com.android.moonvideo.offline.view.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.android.moonvideo.R;
import com.android.moonvideo.offline.model.DownloadInfo;
import com.android.moonvideo.offline.view.layout.OngoingItemLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The downloads still going: progress, stop and resume, swipe or edit mode to delete.
 */
public class OfflineOngoingFragment extends BaseOfflineListFragment {

    public static Fragment newInstance() {
        return new OfflineOngoingFragment();
    }

    @Override
    protected boolean isDownloadsList() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Loading before observing gives the view model a value, which is what makes later changes
        // reload this list; the observer then receives it once started.
        mOfflineViewModel.loadDownloadInfoOngoing();
        mOfflineViewModel.getDownloadInfoOngoingLiveData().observe(this, new Observer<List<DownloadInfo>>() {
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
                // The only row type, matching the item type 0 that DownloadInfo reports.
                addItemType(0, R.layout.layout_item_ongoing);
            }

            @Override
            protected void convert(BaseViewHolder helper, DownloadInfo item) {
                OngoingItemLayout layout = helper.getView(R.id.layout_ongoing_item);
                // mEditMode is read at bind time, so the edit toggle's notifyDataSetChanged
                // updates every row.
                layout.bindView(mOfflineViewModel, item, mEditMode);
            }
        };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_offline_list;
    }
}
