/*
 * Shows a download's progress as a circular bar, plus an icon chosen from its ExoPlayer Download
 * state. Each constructor inflates the internal layout once and caches both child views. bindView
 * refreshes both from a DownloadInfo each time it is called; OngoingItemLayout calls it during its
 * own bind.
 */
package com.android.moonvideo.offline.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.moonvideo.R;
import com.android.moonvideo.offline.model.DownloadInfo;
import com.google.android.exoplayer2.offline.Download;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class OfflineStatusLayout extends FrameLayout {

    CircularProgressBar circularProgressBar;
    ImageView ivState;

    public OfflineStatusLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public OfflineStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OfflineStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OfflineStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called by every constructor, so the bar and the icon are found before any bindView. Both ids
     * must exist in the inflated layout, or bindView meets null fields.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_offline_status_internal, this);
        this.circularProgressBar = findViewById(R.id.cpb_percentage);
        this.ivState = findViewById(R.id.iv_status);
    }

    /**
     * item.download must be non-null. getPercentDownloaded gives a float percent, or
     * C.PERCENTAGE_UNSET when the total length is unknown, and the bar receives that value
     * unchanged.
     */
    public void bindView(DownloadInfo item) {
        float progress = item.download.getPercentDownloaded();
        circularProgressBar.setProgress(progress);
        // download states: 0 queued, 1 stopped, 3 completed, 4 failed
        if (item.download.state == Download.STATE_COMPLETED) {
            ivState.setImageResource(R.drawable.ic_download_state_ongoing);
        } else if (item.download.state == Download.STATE_FAILED) {
            ivState.setImageResource(R.drawable.ic_download_state_failed);
        } else if (item.download.state == Download.STATE_STOPPED){
            ivState.setImageResource(R.drawable.ic_download_state_stopped);
        } else if (item.download.state == Download.STATE_QUEUED) {
            ivState.setImageResource(R.drawable.ic_download_state_queued);
        } else {
            // Any state not tested above, including downloading, removing and restarting, gets the
            // ongoing icon.
            ivState.setImageResource(R.drawable.ic_download_state_ongoing);
        }
    }
}
