/*
 * Declares asynchronous HTTP operations. GET and POST with string parameters answer through
 * Callback with the response text or an error message. A download to a path and file name reports
 * through FileCallback before it starts, as progress arrives, with the finished File, or on error.
 * The interface is Serializable, so implementations must be too.
 */
package com.android.moonvideo.appupdate;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    /**
     * 异步get请求
     */
    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    /**
     * 异步post请求
     */
    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    /**
     * 文件下载
     */
    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callBack);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        void onResponse(File file);

        /**
         * 文件下载进度回调
         */
        void onProgress(float progress, long total);

        void onError(String error);
    }
}
