/*
 * Displays device storage use as a 0–100 progress bar and a text giving free and total space. It
 * reads both sizes from AppUtil when created and again whenever the offline view model reports a
 * downloads change. setFragment must be called for that refresh to happen; without it the figures
 * stay as they were at construction.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.offline.viewmodel.OfflineViewModel;
import com.android.moonvideo.util.AppUtil;

public class StorageUsageLayout extends FrameLayout {

    private static final int MAX_PROGRESS = 100;

    private OfflineViewModel mOfflineViewModel;
    private ProgressBar mPbSpaceUsage;
    private TextView mTvSpaceUsage;

    public StorageUsageLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StorageUsageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StorageUsageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StorageUsageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_storage_usage_internal, this);
        mPbSpaceUsage = findViewById(R.id.progress_percent);
        mPbSpaceUsage.setMax(MAX_PROGRESS);
        mTvSpaceUsage = findViewById(R.id.txt_usage);
        updateStorageUsage();
    }


    /**
     * Multiplying before dividing keeps the integer percentage from collapsing to zero. With
     * longs, 100 times a byte count stays below Long.MAX_VALUE for anything under about 92
     * petabytes. For example, 64 GB total and 16 GB free gives (48 * 100) / 64 = 75. A zero or
     * negative total skips the bar, which keeps its old value, but the text is still updated.
     */
    private void updateStorageUsage() {
        long totalSpace = AppUtil.getTotalStorageByte();
        long availableSpace = AppUtil.getAvailableStorageByte();

        if (totalSpace > 0) {
            long usePercent = (totalSpace - availableSpace) * MAX_PROGRESS / totalSpace;
            mPbSpaceUsage.setProgress((int) usePercent);
        }
        mTvSpaceUsage.setText(getResources().getString(R.string.txt_storage_usage_tip, AppUtil.byteToGigaString(availableSpace), AppUtil.byteToGigaString(totalSpace)));
    }

    /**
     * The observer is tied to the fragment's lifecycle, so updates stop when the fragment is
     * destroyed. The view model is scoped to the fragment, so it is the same instance any other
     * caller gets for that fragment. Each call adds another observer.
     */
    public void setFragment(Fragment fragment) {
        mOfflineViewModel = ViewModelProviders.of(fragment).get(OfflineViewModel.class);
        mOfflineViewModel.getDownloadsChanged().observe(fragment, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                updateStorageUsage();
            }
        });
    }


}
