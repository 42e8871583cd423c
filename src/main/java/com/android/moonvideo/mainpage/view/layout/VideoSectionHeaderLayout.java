/*
 * Shows a section's column name as a header and opens the sub-channel page for that section when
 * tapped. initViews inflates the header layout and installs a single click listener at
 * construction time. bindView stores the header that the listener reads only when a tap happens,
 * so the listener always uses the header bound most recently, and bindView has to run before the
 * first tap.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.model.ResourcesSectionHeader;

public class VideoSectionHeaderLayout extends FrameLayout {

    protected TextView tvTitle;
    protected ImageView ivMoreArrow;
    /**
     * Set by bindView and read by the click listener at tap time, not captured when the listener
     * is created.
     */
    private ResourcesSectionHeader resourcesSectionHeader;

    public VideoSectionHeaderLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoSectionHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoSectionHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoSectionHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), R.layout.layout_item_card_header_internal, this);
        tvTitle = findViewById(R.id.tv_title);
        ivMoreArrow = findViewById(R.id.iv_more_arrow);

        // jumpChannelId goes through String.valueOf because the route takes channelId as a string
        // extra, and columnName goes along as the channel name.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance()
                        .build("/moon/sub_channel")
                        .withString("channelId", String.valueOf(resourcesSectionHeader.jumpChannelId))
                        .withString("channelName", resourcesSectionHeader.columnName)
                        .navigation();
            }
        });
    }

    /**
     * Swapping the stored header also retargets the listener installed in initViews, and
     * ivMoreArrow is left unchanged here.
     */
    public void bindView(ResourcesSectionHeader resourcesSectionHeader) {
        this.resourcesSectionHeader = resourcesSectionHeader;
        tvTitle.setText(resourcesSectionHeader.columnName);
    }

}
