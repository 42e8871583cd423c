/*
 * Pairs an ExoPlayer Download with its request extra for one list row. checked holds the row's
 * edit-mode mark. The item type is always 0, which matches the single row type the adapters
 * register.
 */
package com.android.moonvideo.offline.model;

import com.android.moonvideo.core.offline.DownloadRequestExtra;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.exoplayer2.offline.Download;

/**
 * One download with its metadata; checked marks it in edit mode.
 */
public class DownloadInfo implements MultiItemEntity {
    public Download download;
    public DownloadRequestExtra downloadRequestExtra;
    public boolean checked;

    public DownloadInfo(Download download, DownloadRequestExtra downloadRequestExtra) {
        this.download = download;
        this.downloadRequestExtra = downloadRequestExtra;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
