package com.android.moonvideo.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.moonvideo.permission.source.Source;

/**
 * The system's page of this app's settings, where the user grants permissions by hand.
 */
public class RuntimeSettingPage {

    private final Source source;

    public RuntimeSettingPage(Source source) {
        this.source = source;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", source.getContext().getPackageName(), null));
        source.startActivityForResult(intent, requestCode);
    }
}
