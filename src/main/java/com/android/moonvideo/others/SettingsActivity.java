/*
 * Settings screen for the app cache and for two preferences kept in the default MMKV store: update
 * hints and downloading over mobile data. The cache size is requested on create and shown when
 * onCacheSize reports it. Clearing starts from a tap and finishes in onCleanCacheResult, and
 * mCleaning keeps it to one clear at a time. Turning mobile-data downloading on waits for a
 * confirm dialog before saving. Turning it off saves at once and stops downloads when the device
 * is on a non-Wi-Fi connection.
 */
package com.android.moonvideo.others;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.util.CleanAppCacheUtil;
import com.android.moonvideo.util.NetworkUtil;
import com.android.moonvideo.util.ToastUtil;
import com.tencent.mmkv.MMKV;

@Route(path = "/moon/settings")
public class SettingsActivity extends BaseActivity implements CleanAppCacheUtil.ICleanCacheResult {

    private TextView mTvCacheSize;
    private Switch mSwitchUpdate;
    private Switch mSwitchDownload;
    /**
     * True from the clear-cache tap until onCleanCacheResult; taps in between are ignored.
     */
    private boolean mCleaning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mTvCacheSize = findViewById(R.id.tv_cache_size);
        mSwitchUpdate = findViewById(R.id.switch_update);
        mSwitchDownload = findViewById(R.id.switch_download);

        // The result comes back through onCacheSize rather than as a return value.
        CleanAppCacheUtil.getCacheSize(getApplicationContext(), this);

        findViewById(R.id.fl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCleaning) {
                    mCleaning = true;
                    CleanAppCacheUtil.clearAppCache(getApplicationContext(), SettingsActivity.this);
                }
            }
        });

        final MMKV kv = MMKV.defaultMMKV();
        // Update hints default to on when never stored; mobile-data downloading below defaults to
        // off.
        boolean needUpdate = kv.decodeBool("kv_update_hint", true);
        mSwitchUpdate.setChecked(needUpdate);

        boolean download3g4g = kv.decodeBool("kv_download_3g4g", false);
        mSwitchDownload.setChecked(download3g4g);

        // Listeners are attached only after the stored states are applied, so restoring the
        // switches writes nothing back.
        mSwitchUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                kv.encode("kv_update_hint", isChecked);
            }
        });

        mSwitchDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Turning on is not saved yet; the value is stored only if the dialog is closed
                // through the continue button.
                if (isChecked) {
                    String title = getResources().getString(R.string.dlg_title_switch_download);
                    String continueText = getResources().getString(R.string.dlg_button_go);
                    String cancelText = getResources().getString(R.string.dlg_button_cancel);
                    final AlertDialog dialog = new AlertDialog(SettingsActivity.this, title, continueText, cancelText, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dismissed) {
                            if (dialog.getClickType() == R.id.button_continue) {
                                kv.encode("kv_download_3g4g", isChecked);
                            } else {
                                // Any other way of closing, such as cancel or back, turns the
                                // switch off again. That change re-enters this listener with
                                // false, which saves false and runs the mobile-network check
                                // below.
                                mSwitchDownload.setChecked(false);
                            }
                        }
                    });
                    dialog.setContentGravity(Gravity.NO_GRAVITY);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    kv.encode("kv_download_3g4g", isChecked);
                    // Downloads are stopped only when a connection exists and it is not Wi-Fi, for
                    // example on mobile data. With Wi-Fi or no connection, they are left alone
                    // here.
                    if (NetworkUtil.isConnected(getApplicationContext())
                            && !NetworkUtil.isWifiConnected(getApplicationContext()))
                        MoonVideoApp.app.offlineHelper().getDownloadTracker().stopDownloads();
                }
            }
        });
    }

    @Override
    public void onCacheSize(String cacheSize) {
        mTvCacheSize.setText(cacheSize);
    }

    @Override
    public void onCleanCacheResult(boolean success) {
        if (success) {
            // The label is set to 0KB directly instead of measuring the cache again.
            mTvCacheSize.setText("0KB");
            ToastUtil.show(SettingsActivity.this, "缓存清除成功");
        } else {
            ToastUtil.show(SettingsActivity.this, "缓存清除失败");
        }
        // Reset after both outcomes so a failed clear can be retried.
        mCleaning = false;
    }
}
