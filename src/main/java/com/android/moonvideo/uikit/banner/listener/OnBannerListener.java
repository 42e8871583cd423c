/*
 * Receives a banner click, given the position of the clicked item.
 */
package com.android.moonvideo.uikit.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
