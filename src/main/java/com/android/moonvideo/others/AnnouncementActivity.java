/*
 * Shows the announcement text with the app name filled into it.
 */
package com.android.moonvideo.others;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;

import java.util.Arrays;

/**
 * The app's announcement, as the privacy page shows it.
 */
@Route(path = "/moon/announce")
public class AnnouncementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        // Each of the 26 format arguments is the app name, so every placeholder in the string
        // receives it.
        Object[] appNames = new Object[26];
        Arrays.fill(appNames, getString(R.string.app_name));
        ((TextView) findViewById(R.id.tv_announce)).setText(getString(R.string.app_announce, appNames));
    }
}
