/*
 * Shows one channel tile, an icon and a name, inside a ratio-keeping frame. bindView restyles the
 * tile depending on whether its channel id matches the selected one. A selected tile gets the
 * selected icon and orange text, and any other tile gets the normal icon and grey text. The icon
 * is a bundled resource when the item has one; otherwise Glide loads it from a URL.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.model.ChannelItem2;
import com.android.moonvideo.uikit.ratiolayout.widget.RatioFrameLayout;
import com.bumptech.glide.Glide;

/**
 * channel item layout
 */
public class ChannelItemLayout extends RatioFrameLayout {
    private ImageView mIvChannelLogo;
    private TextView mTvChannelName;
    private LinearLayout mLayoutChannel;

    public ChannelItemLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ChannelItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChannelItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChannelItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates the internal layout into this view, so the three child lookups below only work
     * after the inflate. The inner LinearLayout is then centred twice: its own children are
     * centred, and it is centred within this frame. Changing the params object alone does not
     * re-layout the view; setLayoutParams applies the change.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_channel_item_internal, this);
        mIvChannelLogo = findViewById(R.id.iv_channel_logo);
        mTvChannelName = findViewById(R.id.tv_channel_name);
        mLayoutChannel = findViewById(R.id.ll_channel);
        mLayoutChannel.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutChannel.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        mLayoutChannel.setLayoutParams(layoutParams);

    }


    /**
     * Chooses the style by calling equals on item.id, so item.id must not be null, while a null
     * selectedChannelId simply means unselected. In both branches a non-zero normal icon id
     * decides between a bundled resource and a Glide load of the matching URL. For example, id "3"
     * with selection "3" gets the selected icon and orange text.
     */
    public void bindView(ChannelItem2 item, String selectedChannelId) {
        if (item.id.equals(selectedChannelId)) {
            if (item.getResNormalIcon() != 0) {
                mIvChannelLogo.setImageResource(item.getResSelectedIcon());
            } else {
                Glide.with(getContext()).load(item.selectedIconUrl).into(mIvChannelLogo);
            }
            mTvChannelName.setTextColor(getResources().getColor(R.color.orange));
        } else {
            if (item.getResNormalIcon() != 0) {
                mIvChannelLogo.setImageResource(item.getResNormalIcon());
            } else {
                Glide.with(getContext()).load(item.normalIconUrl).into(mIvChannelLogo);
            }
            mTvChannelName.setTextColor(getResources().getColor(R.color.grey));
        }
        mTvChannelName.setText(item.name);
    }
}
