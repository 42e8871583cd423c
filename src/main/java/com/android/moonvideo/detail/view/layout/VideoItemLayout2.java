/*
 * A VideoItemLayout variant that supplies its own item layout and binds a ResourceItem to it: the
 * title goes into the name view, the thumbnail is loaded into the cover image, and a tap opens the
 * detail activity for that item's type and id. mTvName and mIvCover are fields of the parent
 * class.
 */
package com.android.moonvideo.detail.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.moonvideo.R;
import com.android.moonvideo.detail.view.VideoDetailActivity;
import com.android.moonvideo.mainpage.model.ResourceItem;
import com.android.moonvideo.mainpage.view.layout.VideoItemLayout;
import com.bumptech.glide.Glide;

public class VideoItemLayout2 extends VideoItemLayout {
    public VideoItemLayout2(@NonNull Context context) {
        super(context);
    }

    public VideoItemLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoItemLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoItemLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.layout_item_video_internal2;
    }

    /**
     * Each bind installs a new click listener, so when a view is bound again it opens the item
     * bound last; item is final so the listener can capture it.
     */
    @Override
    public void bindView(final ResourceItem item) {
        mTvName.setText(item.title);
        // Glide loads the thumbnail asynchronously into the cover view, so the image may appear
        // after bindView returns.
        Glide.with(getContext()).load(item.thumbnailImage).into(mIvCover);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailActivity.startActivity(getContext(), item.videoType, "", item.videoId);
            }
        });
    }
}
