/*
 * Keeps the OkHttpClient handed in, as an HttpStack that UploadService.HTTP_STACK can be set to.
 */
package com.android.moonvideo.uploadservice.okhttp;

import com.android.moonvideo.uploadservice.http.HttpStack;

import okhttp3.OkHttpClient;

/**
 * Uploads over the app's OkHttp client.
 */
public class OkHttpStack implements HttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }
}
