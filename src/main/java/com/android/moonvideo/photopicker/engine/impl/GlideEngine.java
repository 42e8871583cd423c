package com.android.moonvideo.photopicker.engine.impl;

/**
 * Thumbnails with Glide; the system's picker shows its own.
 */
public class GlideEngine {
}
