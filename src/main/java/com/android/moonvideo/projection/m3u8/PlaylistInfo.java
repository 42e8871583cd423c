package com.android.moonvideo.projection.m3u8;

/**
 * Variant stream attributes, present when Element.isPlayList returns true.
 */
public interface PlaylistInfo {

    /**
     * The BANDWIDTH value from the #EXT-X-STREAM-INF element
     */
    @SuppressWarnings("WeakerAccess")
    int getBandwidth();

    /**
     * The CODECS value from the #EXT-X-STREAM-INF element
     */
    String getCodecs();

    /**
     * The PROGRAM-ID value from the #EXT-X-STREAM-INF element
     */
    int getProgramId();
}
