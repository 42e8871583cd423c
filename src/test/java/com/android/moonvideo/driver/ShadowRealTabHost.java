package com.android.moonvideo.driver;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side: the framework's own TabHost, in place of Robolectric's stand-in for it (which keeps
 * its own tabs and finds no tab widget during inflation), so the home's FragmentTabHost runs as on
 * a phone.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** The framework's own tab specs, to go with the framework's TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
