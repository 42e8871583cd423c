/*
 * Holds a playlist's text together with its segment URL list, filled through setters; toString
 * prints both. tsUrls starts as an empty list, so its getter is non-null until setTsUrls(null).
 */
package com.android.moonvideo.projection.m3u8;

import java.util.ArrayList;
import java.util.List;

public class M3u8Item {
    private String m3u8Content;
    private List<String> tsUrls = new ArrayList<>();

    public String getM3u8Content() {
        return m3u8Content;
    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }

    public List<String> getTsUrls() {
        return tsUrls;
    }

    public void setTsUrls(List<String> tsUrls) {
        this.tsUrls = tsUrls;
    }

    @Override
    public String toString() {
        return String.format("tsUrls %s m3u8Content %s", tsUrls, m3u8Content);
    }
}
