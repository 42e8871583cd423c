/*
 * A header variant for related-video sections: it inflates its own card-header layout, hides the
 * more arrow, drops any click listener, and shows the name of a RelatedItem.RelativeInfo as its
 * title. tvTitle and ivMoreArrow are fields of the parent class that this initViews fills.
 */
package com.android.moonvideo.detail.view.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.moonvideo.R;
import com.android.moonvideo.detail.model.RelatedItem;
import com.android.moonvideo.mainpage.view.layout.VideoSectionHeaderLayout;

public class VideoSectionHeaderLayout2 extends VideoSectionHeaderLayout {
    public VideoSectionHeaderLayout2(@NonNull Context context) {
        super(context);
    }

    public VideoSectionHeaderLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSectionHeaderLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoSectionHeaderLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.layout_item_card_header_internal, this);
        tvTitle = findViewById(R.id.tv_title);
        ivMoreArrow = findViewById(R.id.iv_more_arrow);
        // INVISIBLE keeps the arrow's space in the layout, so the title sits in the same place as
        // in headers that show the arrow.
        ivMoreArrow.setVisibility(INVISIBLE);
        // Clears any click listener set earlier, so tapping this header runs no handler.
        setOnClickListener(null);
    }

    /**
     * moduleItem must be non-null; only its name is shown.
     */
    public void bindView(RelatedItem.RelativeInfo moduleItem) {
        tvTitle.setText(moduleItem.name);
    }
}
