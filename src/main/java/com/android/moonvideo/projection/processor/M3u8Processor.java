package com.android.moonvideo.projection.processor;

import com.android.moonvideo.projection.m3u8.M3u8Item;

import java.util.List;

/**
 * Contract for turning playlist text into segment URLs, or into an M3u8Item of content and URLs.
 */
public interface M3u8Processor {
    List<String> getUrls(String m3u8Url, String content);

    /**
     * 获取M3u8内容和ts URL
     */
    M3u8Item process(String m3u8Url, String content, String localUrl);
}
