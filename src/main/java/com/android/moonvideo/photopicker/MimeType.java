package com.android.moonvideo.photopicker;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of media that can be picked.
 */
public enum MimeType {
    VIDEO("video/*");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }
}
