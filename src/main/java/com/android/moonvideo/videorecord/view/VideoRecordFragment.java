/*
 * Shows one saved list of video records, one per row, picked by the "type" argument, and lets rows
 * be marked and removed together in edit mode. newInstance stores the type in the arguments, and
 * initViews reads it back before the base setup runs. initViews then gets the records from the
 * view model's LiveData and passes each new list to showList. Every row is bound with the view
 * model, the type and the current edit flag, so setEditMode only has to rebind the rows. Refresh
 * and load-more are empty because the whole list comes from the view model.
 */
package com.android.moonvideo.videorecord.view;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.videorecord.model.VideoRecord;
import com.android.moonvideo.videorecord.viewmodel.VideoRecordViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The favourites or the history, one video a row; in edit mode rows are chosen and deleted
 * together (tv_delete).
 */
public class VideoRecordFragment extends BaseListFragment {

    /**
     * Passed to the view model when loading and deleting, and to every row when it is bound.
     */
    private String mType;
    private boolean mEditMode;
    private VideoRecordViewModel mViewModel;
    private View mDelete;

    public static VideoRecordFragment newInstance(String type) {
        VideoRecordFragment fragment = new VideoRecordFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        // mDelete is null until initViews has run, so a call made earlier only records the flag,
        // and rows read it when they are first bound.
        if (mDelete != null) {
            mDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(View view) {
        // getArguments() returns null unless arguments were set as newInstance does, and this line
        // would then throw.
        mType = getArguments().getString("type");
        super.initViews(view);
        mViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
        mDelete = view.findViewById(R.id.tv_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.deleteSelected(mAct, mType);
            }
        });
        // The fragment is the owner, so updates stop when it is destroyed; the view model keeps
        // the first LiveData it made for the rest of its life.
        mViewModel.getVideoRecords(mAct, mType).observe(this, new Observer<List<VideoRecord>>() {
            @Override
            public void onChanged(List<VideoRecord> records) {
                showList(records);
            }
        });
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new BaseMultiItemQuickAdapter<VideoRecord, BaseViewHolder>(null) {
            {
                addItemType(0, R.layout.layout_item_video_record);
            }

            @Override
            protected void convert(BaseViewHolder helper, VideoRecord item) {
                VideoRecordLayout layout = helper.getView(R.id.layout_video_record);
                layout.bindView(mViewModel, mType, item, mEditMode);
            }
        };
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_video_record;
    }
}
