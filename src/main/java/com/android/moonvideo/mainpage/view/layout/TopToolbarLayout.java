/*
 * Top bar for the main pages: a left title plus search, recommend and history buttons, with this
 * view as the click handler for all three. setTab switches the title for the home or channels tab
 * and decides whether history is shown. Taps on search and history navigate by ARouter path.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;

/**
 * Top toolbar layout
 */
public class TopToolbarLayout extends FrameLayout implements View.OnClickListener {

    private TextView mTvLeftTitle;

    public TopToolbarLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TopToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Protected so subclasses can override it, but it runs from the constructors, before any
     * subclass fields are initialised.
     */
    protected void initViews() {
        inflate(getContext(), R.layout.layout_top_toolbar_internal, this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_recommend).setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        mTvLeftTitle = findViewById(R.id.tv_left_title);
    }

    /**
     * @param tab top tab
     */
    public void setTab(TopTab tab) {
        // HOME shows history unless MoonConst.isUnderReview is set, and CHANNELS always hides it.
        // The flag is read at call time, so a later change needs another setTab call to take
        // effect.
        switch (tab) {
            case HOME:
                mTvLeftTitle.setText(R.string.top_title_home);
                if (MoonConst.isUnderReview) {
                    findViewById(R.id.btn_history).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_history).setVisibility(View.VISIBLE);
                }
                break;

            case CHANNELS:
                mTvLeftTitle.setText(R.string.top_title_channels);
                findViewById(R.id.btn_history).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Switching on resource ids needs them to be compile-time constants, as they are in an
     * application module. The recommend button has this listener but takes no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                ARouter.getInstance().build("/moon/search").navigation();
                break;

            case R.id.btn_history:
                ARouter.getInstance().build("/moon/history").navigation();

                break;

            case R.id.btn_recommend:
                break;

        }
    }

    public enum TopTab {
        HOME, CHANNELS
    }
}
