/*
 * Receives the picked media both as uris and as paths.
 */
package com.android.moonvideo.photopicker.listener;

import androidx.annotation.NonNull;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList);
}
