package com.android.moonvideo.uploadservice.http;

/**
 * The HTTP client that uploads go through.
 */
public interface HttpStack {
}
