package com.android.moonvideo.offline.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The completed downloads of one video (type and id), as one row of the offline list. Item type 0
 * is such a row, 1 the header of the ongoing downloads.
 */
public class DownloadsInfo implements MultiItemEntity {

    public int itemType;
    public String videoId;
    public int videoType;
    public String title;
    public String cover;
    /** Bytes of all its downloads. */
    public long size;
    public int numOfVideo;
    public int numOfOngoing;
    /** The latest update of its downloads. */
    public long updateTimeMs;
    public boolean checked;
    public List<DownloadInfo> downloadInfos = new ArrayList<>();

    /** The header row of the ongoing downloads. */
    public DownloadsInfo(int numOfOngoing) {
        itemType = 1;
        this.numOfOngoing = numOfOngoing;
    }

    public DownloadsInfo(DownloadInfo info) {
        videoId = info.downloadRequestExtra.videoId;
        videoType = info.downloadRequestExtra.videoType;
        title = info.downloadRequestExtra.title;
        cover = info.downloadRequestExtra.cover;
        addDownloadInfo(info);
    }

    public void addDownloadInfo(DownloadInfo info) {
        downloadInfos.add(info);
        size += info.download.getBytesDownloaded();
        numOfVideo = downloadInfos.size();
        updateTimeMs = Math.max(updateTimeMs, info.download.updateTimeMs);
    }

    /**
     * Type 0 is a movie: one download, played directly.
     */
    public boolean isMovie() {
        return videoType == 0;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadsInfo)) {
            return false;
        }
        DownloadsInfo other = (DownloadsInfo) o;
        return videoType == other.videoType && String.valueOf(videoId).equals(String.valueOf(other.videoId));
    }

    @Override
    public int hashCode() {
        return 31 * videoType + String.valueOf(videoId).hashCode();
    }
}
