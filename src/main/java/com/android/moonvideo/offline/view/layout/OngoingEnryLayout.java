/*
 * An entry row that leads from the offline list to the page of downloads still in progress. Each
 * constructor inflates the internal layout and looks up its views. bindView writes the in-progress
 * count into the second subtitle and makes the whole row a tap target that routes to the ongoing
 * page.
 */
package com.android.moonvideo.offline.view.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;

public class OngoingEnryLayout extends FrameLayout {

    ImageView ivCover;
    TextView tvTitle;
    TextView tvSubtitle;
    TextView tvSubtitle2;

    public OngoingEnryLayout(Context context) {
        super(context);
        initViews();
    }

    public OngoingEnryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OngoingEnryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OngoingEnryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_ongoing_entry_internal, this);
        this.ivCover = findViewById(R.id.iv_cover);
        this.tvTitle = findViewById(R.id.tv_title);
        this.tvSubtitle = findViewById(R.id.tv_subtitle);
        this.tvSubtitle2 = findViewById(R.id.tv_subtitle2);
    }

    /**
     * ongoingSize fills the placeholder of download_num_of_ongoing; for example, 3 yields that
     * string with 3 in it. The listener sits on this view itself, and each call replaces the
     * previous one, so repeated binds leave a single listener.
     */
    public void bindView(int ongoingSize) {
        tvSubtitle2.setText(getContext().getString(R.string.download_num_of_ongoing, ongoingSize));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so the count shown here does not travel with the
                // navigation.
                ARouter.getInstance().build("/moon/offline_ongoing")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        });
    }
}
