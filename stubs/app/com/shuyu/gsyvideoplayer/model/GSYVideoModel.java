package com.shuyu.gsyvideoplayer.model;

/**
 * Stand-in for the video player library (GSYVideoPlayer, a renderer; not served): one url to
 * play and its title.
 */
public class GSYVideoModel {
    private final String mUrl;
    private final String mTitle;

    public GSYVideoModel(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
