/*
 * Shows device storage use and the app's cache size, and handles taps to rate the app, clear the
 * cache and open the about screen. The cache size and the clearing result arrive through the
 * result callbacks, and a flag keeps a second clear from starting while one is running.
 */
package com.android.moonvideo.review.view.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseFragment;
import com.android.moonvideo.util.AppUtil;
import com.android.moonvideo.util.CleanAppCacheUtil;
import com.android.moonvideo.util.ToastUtil;
import com.android.moonvideo.util.Util;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, CleanAppCacheUtil.ICleanCacheResult {
    TextView tvSpaceUsed;
    TextView tvCacheSize;
    private boolean mCleaning = false;

    @Override
    protected void initViews(View container) {
        tvSpaceUsed = container.findViewById(R.id.tv_space_used);
        tvCacheSize = container.findViewById(R.id.tv_cache_size);
        container.findViewById(R.id.fl_clear_cache).setOnClickListener(this);
        container.findViewById(R.id.fl_feedback).setOnClickListener(this);
        container.findViewById(R.id.fl_remark).setOnClickListener(this);
        container.findViewById(R.id.fl_about).setOnClickListener(this);

        // The size is reported later through onCacheSize.
        CleanAppCacheUtil.getCacheSize(mAct.getApplicationContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume so the figures stay current after the user leaves and returns; the
        // text shows available space, then total space, in gigabytes.
        long totalSpace = AppUtil.getTotalStorageByte();
        long availableSpace = AppUtil.getAvailableStorageByte();
        tvSpaceUsed.setText(getResources().getString(R.string.txt_storage_usage_tip2,
                AppUtil.byteToGigaString(availableSpace), AppUtil.byteToGigaString(totalSpace)));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_remark:
                // The cast requires the hosting context to be an Activity.
                Util.shareAppShop((Activity) getContext(), "com.example.moonvideo");
                break;
            case R.id.fl_clear_cache:
                // Taps during a running clear are ignored until onCleanCacheResult resets the
                // flag.
                if (!mCleaning) {
                    mCleaning = true;
                    CleanAppCacheUtil.clearAppCache(mAct, this);
                }
                break;
            case R.id.fl_about:
                ARouter.getInstance().build("/moon/about").navigation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCacheSize(String size) {
        tvCacheSize.setText(size);
    }

    @Override
    public void onCleanCacheResult(boolean success) {
        if (success) {
            // The label is set to zero directly instead of being measured again.
            tvCacheSize.setText("0KB");
            ToastUtil.show(mAct, "缓存清除成功");
        } else {
            ToastUtil.show(mAct, "缓存清除失败");
        }
        // Reset after either outcome so a later tap can clear again.
        mCleaning = false;
    }
}
