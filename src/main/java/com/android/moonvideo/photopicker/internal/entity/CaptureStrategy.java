package com.android.moonvideo.photopicker.internal.entity;

/**
 * Where a captured file would go (public storage or not, and the file provider's authority).
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
