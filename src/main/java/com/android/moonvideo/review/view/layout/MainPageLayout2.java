/*
 * A main-page container that inflates a layout holding a FragmentTabHost and fills it with one tab
 * per fragment class. Each tab is tagged with the fragment's simple class name and uses an
 * ItemTabView2 built with the same index, so the order of reviewFragments must match the icon and
 * name order that ItemTabView2 uses.
 */
package com.android.moonvideo.review.view.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.android.moonvideo.R;
import com.android.moonvideo.review.view.fragments.LocalVideoFragment;
import com.android.moonvideo.review.view.fragments.SettingsFragment;
import com.android.moonvideo.review.view.fragments.WebBrowserFragment;

public class MainPageLayout2 extends FrameLayout {
    private Context mContext;
    private FragmentTabHost mTabHost;

    private Class[] reviewFragments = {
            LocalVideoFragment.class,
            WebBrowserFragment.class,
            SettingsFragment.class
    };

    public MainPageLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MainPageLayout2(Context context) {
        // Both shorter constructors funnel into the three-argument one, which is the only one that
        // runs initViews.
        this(context, null);
    }

    public MainPageLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        mContext = getContext();
        inflate(getContext(), R.layout.layout_main_page_internal2, this);
        initTabHost();
    }

    private void initTabHost() {
        mTabHost = findViewById(android.R.id.tabhost);
        // The cast requires the hosting context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        mTabHost.setup(mContext, ((FragmentActivity) mContext).getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // add tabs
        for (int i = 0; i < reviewFragments.length; i++) {
            ItemTabView2 tabView = new ItemTabView2(mContext, i);
            //start new tab    put all tab_layout into TabSpec
            TabHost.TabSpec spec = mTabHost.newTabSpec(reviewFragments[i].getSimpleName()).setIndicator(tabView);
            // add tab_layout into TabHost
            Bundle b = new Bundle();
            // The empty Bundle is passed as each fragment's arguments.
            mTabHost.addTab(spec, reviewFragments[i], b);
        }
    }
}
