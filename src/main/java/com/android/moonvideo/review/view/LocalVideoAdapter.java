/*
 * Shows local videos in a list, one row per LocalVideo, and hands the binding of each row to its
 * LocalVideoLayout.
 */
package com.android.moonvideo.review.view;

import android.app.Activity;

import com.android.moonvideo.R;
import com.android.moonvideo.review.model.LocalVideo;
import com.android.moonvideo.review.view.layout.LocalVideoLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The local videos, one row each.
 */
public class LocalVideoAdapter extends BaseMultiItemQuickAdapter<LocalVideo, BaseViewHolder> {

    public LocalVideoAdapter(Activity activity) {
        // The adapter starts with no data, and rows are added later through the base adapter.
        super(null);
        addItemType(0, R.layout.layout_item_local_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalVideo item) {
        LocalVideoLayout layout = helper.getView(R.id.layout_local_video);
        layout.bindView(item);
    }
}
