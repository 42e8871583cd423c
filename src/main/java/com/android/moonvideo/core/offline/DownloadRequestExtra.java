/*
 * Carries the metadata for one offline download (video type, ids, episode, titles, URL, headers,
 * cover and alternative URLs). It is turned into JSON, stored as the data bytes of a download
 * request, and later parsed back. Parsed objects are cached in DownloadRequestExtraHolder.extras.
 * getDownloadRequestExtra checks that cache first and parses the request bytes only when the cache
 * has no entry.
 */
package com.android.moonvideo.core.offline;

import android.text.TextUtils;

import com.android.moonvideo.core.offline.downloader.DownloadRequestExtraHolder;
import com.android.moonvideo.detail.model.UrlItem;
import com.android.moonvideo.util.GsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.exoplayer2.util.Util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class DownloadRequestExtra implements MultiItemEntity{
    public int videoType;
    public String siteId;
    public String videoId;
    public String episode;
    public String title;
    public String albumTitle;
    public String url;

    public Map<String, String> headers;
    public Map<String, String> segHeaders;

    public String cover;

    public List<UrlItem> urls;

    public boolean m3u8;

    public DownloadRequestExtra(int videoType, String siteId, String videoId, String episode,
                                String albumTitle,
                                String title, String url, boolean m3u8,
                                Map<String, String> headers, Map<String, String> segHeaders, String cover) {
        this.videoType = videoType;
        this.siteId = siteId;
        this.videoId = videoId;
        this.episode = episode;
        this.albumTitle = albumTitle;
        this.title = title;
        this.url = url;
        this.m3u8 = m3u8;
        this.headers = headers;
        this.segHeaders = segHeaders;
        this.cover = cover;
    }

    /**
     * Joins videoType, videoId and episode with no separator, so type 1, videoId "42" and episode
     * "3" give "1423".
     */
    public String getContentId() {
        return new StringBuilder().append(videoType)
                .append(videoId)
                .append(episode)
                .toString();
    }

    /**
     * Gson skips transient fields, so the cached JSON is never written into itself. It is built on
     * the first getBiz call, and later changes such as url set by getDefinitionUrl do not show up
     * in it.
     */
    private transient String biz;

    public String getBiz() {
        if (TextUtils.isEmpty(biz)) {
            biz = GsonUtils.toJson(this);
        }
        return biz;
    }

    /**
     * On a match, url is overwritten with the chosen item's URL, so later calls with a null
     * definition return that choice. With an empty definition, no urls or no match, the current
     * url is returned unchanged.
     */
    public String getDefinitionUrl(@Nullable String definition) {
        if (!TextUtils.isEmpty(definition) && urls != null) {
            for (UrlItem item : urls) {
                if (item.resolution.value.equals(definition)) {
                    url = item.url;
                    return url;
                }
            }
        }
        return url;
    }

    /**
     * A parse failure is printed and gives null. A successful parse is cached under
     * getContentId(), replacing any earlier entry with the same key.
     */
    public static DownloadRequestExtra fromJson(String json) {
        DownloadRequestExtra extra = null;
        try {
            extra = GsonUtils.fromJson(json, DownloadRequestExtra.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (extra != null) {
            DownloadRequestExtraHolder.extras.put(extra.getContentId(), extra);
        }

        return extra;
    }

    public static DownloadRequestExtra fromJson(byte[] data) {
        // The bytes are decoded as UTF-8, the same encoding DownloadTracker uses when storing the
        // JSON.
        return fromJson(Util.fromUtf8Bytes(data));
    }

    /**
     * The cache is read with the given id, but fromJson stores under getContentId(). A hit
     * therefore needs the two to be equal; otherwise the bytes are parsed again on every call.
     */
    public static DownloadRequestExtra getDownloadRequestExtra(String id, byte[] data) {
        DownloadRequestExtra extra = DownloadRequestExtraHolder.extras.get(id);
        if (extra == null) {
            extra = DownloadRequestExtra.fromJson(data);
        }
        return extra;
    }

    @Override
    public int getItemType() {
        // Every item reports view type 0 to the adapter.
        return 0;
    }


}
