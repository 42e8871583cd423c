package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics service (see UMConfigure): keeps the page collection mode.
 */
public class MobclickAgent {

    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    private static PageMode sPageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }
}
