package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics service (see UMConfigure): nothing is collected.
 */
public class MobclickAgent {

    public enum PageMode {AUTO}

    public static void setPageCollectionMode(PageMode mode) {
    }
}
