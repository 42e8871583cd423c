/*
 * Builds a home screen that, on each creation, may show a blocking alert and may start an update
 * check, then always shows an announcement dialog. The alert depends on a global flag, and the
 * update check depends on a stored preference that defaults to on.
 */
package com.android.moonvideo.review;

import android.os.Bundle;
import android.view.Gravity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.uikit.dialog.DialogFragmentHelper;
import com.tencent.mmkv.MMKV;

/**
 * 应用处于审核状态时的首页
 */
@Route(path = "/moon/review")
public class MainActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        if (MoonConst.appStateIllegal) {
            String content = getResources().getString(R.string.dlg_review_content);
            String ok = getResources().getString(R.string.dlg_button_ok);
            String cancel = getResources().getString(R.string.dlg_button_cancel);
            AlertDialog dialog = new AlertDialog(this, content, ok, cancel, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            dialog.setContentGravity(Gravity.NO_GRAVITY);
            // The positive button is the default and a touch outside does not close the dialog, so
            // the user must pick a button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        MMKV mmkv = MMKV.defaultMMKV();
        // A missing key reads as true, so the update check runs until something stores false under
        // this key.
        boolean checkUpdate = mmkv.decodeBool("kv_update_hint", true);
        if (checkUpdate) {
            updateApp();
        }

        String appName = getString(R.string.app_name);
        // The app name is passed as every positional argument, so each numbered placeholder in the
        // announcement text receives it; String.format ignores any extra arguments.
        DialogFragmentHelper.showConfirmDialog(getSupportFragmentManager(), getString(R.string.app_announce, appName, appName, appName,
                appName, appName, appName, appName, appName, appName, appName, appName, appName, appName, appName, appName, appName,
                appName, appName, appName, appName, appName, appName, appName, appName, appName, appName), null
                , true, null);
    }
}
