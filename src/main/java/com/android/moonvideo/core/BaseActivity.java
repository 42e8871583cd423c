/*
 * Base of the app's screens. setContentView wires up the toolbar right after the layout is set,
 * because findViewById finds it only once the layout is in place. updateApp compares the server's
 * app version with the installed one and offers a dialog whose confirm button opens the store url
 * in the system browser.
 */
package com.android.moonvideo.core;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.DataItem;
import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.base.model.AppInfo;
import com.android.moonvideo.mainpage.base.model.AppInfoFetcher;
import com.android.moonvideo.mainpage.base.model.AppInfoRepository;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.util.CommonParamsUtil;
import com.android.moonvideo.util.Util;

import rx.functions.Action1;

/**
 * The app's screens. A layout with a toolbar (id toolbar) gets it as the action bar, with the
 * screen's title and a back arrow.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Which page this is (1 home, 2 channel, 8 about, ...), set before super.onCreate. */
    protected int mPageType;
    protected Toolbar mToolBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // mToolBar is null when the layout has no view with id toolbar.
        mToolBar = configToolBar(R.id.toolbar);
    }

    /**
     * The app's update check: when the server's app info names a newer version, asks whether to
     * update, and opens its store page.
     */
    protected void updateApp() {
        // The answer may arrive after the screen has begun finishing, hence the isFinishing check
        // before any dialog is shown.
        AppInfoRepository.provideRepository(this, AppInfoFetcher.provideFetcher(this)).local(NonParam.INSTANCE)
                .subscribe(new Action1<DataItem<AppInfo>>() {
                    @Override
                    public void call(DataItem<AppInfo> item) {
                        final AppInfo info = item.data;
                        // No dialog appears when the info is missing, the store url is empty, or
                        // the server's version is not strictly newer.
                        if (info == null || isFinishing() || TextUtils.isEmpty(info.appStoreUrl)
                                || !isNewer(info.version, CommonParamsUtil.getVersionName(BaseActivity.this))) {
                            return;
                        }
                        final AlertDialog dialog = new AlertDialog(BaseActivity.this,
                                getString(R.string.dlg_title_update, info.version), getString(R.string.dlg_button_update),
                                getString(R.string.dlg_button_cancel), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Only a dismiss whose click type is the continue button opens the
                                // store page; any other dismiss just closes.
                                if (dialog.getClickType() == R.id.button_continue) {
                                    Util.openSystemBrowser(BaseActivity.this, info.appStoreUrl, 0);
                                }
                            }
                        });
                        dialog.show();
                    }
                });
    }

    /**
     * Compares dotted versions part by part as integers, padding the shorter one with zeros. For
     * example, "1.10" is newer than "1.9" (10 > 9), "2.0" is not newer than "2", and equal
     * versions give false.
     */
    static boolean isNewer(String version, String current) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(current)) {
            return false;
        }
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, and a non-numeric one such as "2-beta" also parses as 0.
            int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns null and changes nothing when the view is absent; otherwise the back arrow calls
     * onBackPressed.
     */
    protected Toolbar configToolBar(int toolbarId) {
        Toolbar toolbar = findViewById(toolbarId);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        return toolbar;
    }
}
