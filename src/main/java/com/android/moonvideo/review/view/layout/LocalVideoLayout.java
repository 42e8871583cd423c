/*
 * A ratio-constrained tile for one local video: it inflates a layout holding a cover image, and
 * bindView fills that image from the video's path and makes a tap hand the path to whichever
 * installed app can play it.
 */
package com.android.moonvideo.review.view.layout;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.moonvideo.R;
import com.android.moonvideo.review.model.LocalVideo;
import com.android.moonvideo.uikit.ratiolayout.widget.RatioFrameLayout;
import com.bumptech.glide.Glide;

public class LocalVideoLayout extends RatioFrameLayout {

    private ImageView mIvCover;

    public LocalVideoLayout(Context context) {
        super(context);
        initViews();
    }

    public LocalVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LocalVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public LocalVideoLayout(Context context, AttributeSet attrs, int defStyle,
                            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_item_local_video_internal, this);
        mIvCover = findViewById(R.id.iv_cover);
    }

    /**
     * Each call replaces the previous click listener, so a recycled tile opens only the item it
     * was last bound to.
     */
    public void bindView(final LocalVideo item) {
        Glide.with(getContext()).load(item.path).into(mIvCover);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.path));
                intent.setDataAndType(Uri.parse(item.path), "video/*");
                // When no app can handle the intent, the tap only logs the exception and nothing
                // opens.
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
