package com.android.moonvideo.projection.m3u8;

import java.net.URI;

/**
 * One playlist entry. getDuration gives the EXTINF duration as an int, and getExactDuration keeps
 * the fractional part.
 */
public interface Element {

    /**
     * The EXTINF element
     */
    @SuppressWarnings("WeakerAccess")
    int getDuration();

    /**
     * The precise duration read from the EXTINF element
     */
    double getExactDuration();

    /**
     * The URI to the element
     */
    URI getURI();

    /**
     * The EXTINF title element
     */
    String getTitle();

    /**
     * returns true if the #EXT-X-DISCONTINUITY element was read for this element
     */
    boolean isDiscontinuity();

    /**
     * returns true if the #EXT-X-KEY element was read for this element
     */
    boolean isEncrypted();

    boolean isMedia();

    /**
     * returns true if a optional PlaylistInfo is present
     */
    boolean isPlayList();

    /**
     * The encryption information if a #EXT-X-KEY element was read for this element
     */
    EncryptionInfo getEncryptionInfo();

    /**
     * The program date read from the #EXT-X-PROGRAM-DATE element
     * @return the date in utc milliseconds from the epoch
     */
    @SuppressWarnings("WeakerAccess")
    long getProgramDate();

    /**
     * The PlaylistInfo read for this element
     */
    PlaylistInfo getPlayListInfo();
}
