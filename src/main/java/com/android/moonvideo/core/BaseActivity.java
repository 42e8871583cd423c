package com.android.moonvideo.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.moonvideo.R;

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
        mToolBar = configToolBar(R.id.toolbar);
    }

    protected Toolbar configToolBar(int toolbarId) {
        Toolbar toolbar = findViewById(toolbarId);
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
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
