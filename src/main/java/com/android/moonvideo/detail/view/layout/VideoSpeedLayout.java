/*
 * Shows playback speeds in a vertical RecyclerView with an optional title. The selected Speed is
 * drawn in the app's main color and the others in black or white according to isLightMode, which
 * is read each time a row binds, so it should be set before initData or setTitleText. getSpeedList
 * supplies the default speeds with 1.0X selected, and click handling is left to the caller through
 * setOnItemClickListener.
 */
package com.android.moonvideo.detail.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.moonvideo.R;
import com.android.moonvideo.detail.model.Speed;
import com.android.moonvideo.uikit.ratiolayout.widget.RatioFrameLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放倍速View
 */

public class VideoSpeedLayout extends RatioFrameLayout {
    public RecyclerView recyclerView;
    private TextView titleView;
    public BaseQuickAdapter<Speed, BaseViewHolder> adapter;
    /**
     * Chooses dark text for a light background; the row and title colors read it only when they
     * are bound or set.
     */
    public boolean isLightMode = false;

    public VideoSpeedLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VideoSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.layout_speed_internal, this);
        recyclerView = findViewById(R.id.speedList);
        titleView = findViewById(R.id.title);
        adapter = new BaseQuickAdapter<Speed, BaseViewHolder>(R.layout.layout_item_speed) {
            @Override
            protected void convert(BaseViewHolder helper, Speed item) {
                helper.setText(R.id.speedText, item.getSpeedText());
                // A selected row always uses the main color, whatever the mode.
                if (item.getSelected()) {
                    helper.setTextColor(R.id.speedText, getResources().getColor(R.color.app_main_color));
                } else {
                    if (isLightMode) {
                        helper.setTextColor(R.id.speedText, getResources().getColor(R.color.black));
                    } else {
                        helper.setTextColor(R.id.speedText, getResources().getColor(R.color.white));
                    }

                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the whole list; to move the selection, callers change the Speed flags and bind
     * again.
     */
    public void initData(List<Speed> data) {
        adapter.setNewData(data);
    }

    /**
     * Builds a new list on each call, fastest to slowest, so changes to the flags in one list do
     * not affect another.
     */
    public static ArrayList<Speed> getSpeedList() {
        ArrayList<Speed> data = new ArrayList<>();
        data.add(new Speed("4.0X", false));
        data.add(new Speed("2.0X", false));
        data.add(new Speed("1.75X", false));
        data.add(new Speed("1.25X", false));
        data.add(new Speed("1.0X", true));
        data.add(new Speed("0.75X", false));
        return data;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * The title stays hidden until this is called, and its color follows isLightMode at call time
     * only, so a later mode change does not recolor it.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        if (isLightMode) {
            titleView.setTextColor(getResources().getColor(R.color.gray_80));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.white));
        }
    }

}
