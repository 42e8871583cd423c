/*
 * Base for the offline list screens. It gets a fragment-scoped view model, wires the edit and
 * delete buttons, and redraws every row when edit mode flips. Subclasses observe one of the view
 * model's lists and bind each row with the current mEditMode. Deleting goes through the ids the
 * view model holds as marked.
 */
package com.android.moonvideo.offline.view.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.offline.viewmodel.OfflineViewModel;

/**
 * A list of downloads, one a row, with an edit mode (tv_edit) in which rows are chosen and then
 * deleted (tv_delete).
 */
public abstract class BaseOfflineListFragment extends BaseListFragment implements View.OnClickListener {

    protected OfflineViewModel mOfflineViewModel;
    protected boolean mEditMode;
    private TextView mTvEdit;
    private View mTvDelete;

    /** True when the rows are downloads (this tab and the ongoing screen), not episodes. */
    protected boolean isDownloadsList() {
        return false;
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected void initViews(View view) {
        // Scoped to this fragment and set before super.initViews runs; subclasses read it right
        // after their own super call.
        mOfflineViewModel = ViewModelProviders.of(this).get(OfflineViewModel.class);
        super.initViews(view);
        mTvEdit = view.findViewById(R.id.tv_edit);
        mTvDelete = view.findViewById(R.id.tv_delete);
        // The layout may lack these buttons, so each listener is set only when its view is found.
        if (mTvEdit != null) {
            mTvEdit.setOnClickListener(this);
        }
        if (mTvDelete != null) {
            mTvDelete.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit) {
            mEditMode = !mEditMode;
            mTvEdit.setText(mEditMode ? R.string.edit_cancel : R.string.edit);
            mTvDelete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            // Rebinds every row so each one picks up the new mEditMode.
            mAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tv_delete) {
            // The list is not changed here; the tracker's change callback reloads it after the
            // removals.
            mOfflineViewModel.deleteSelected();
        }
    }

    @Override
    public void onRefresh() {
        // The load sets its value at once, so the spinner can stop right after it.
        mOfflineViewModel.loadDownloadsInfoCompleted();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * All downloads come in one load, so there is nothing more to fetch.
     */
    @Override
    public void onLoadMoreRequested() {
    }
}
