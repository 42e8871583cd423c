package com.android.moonvideo.uploadservice;

import com.android.moonvideo.uploadservice.http.HttpStack;

/**
 * The upload service's options, which the app sets at start.
 */
public class UploadService {
    public static String NAMESPACE = "net.gotev";
    public static boolean EXECUTE_IN_FOREGROUND = true;
    public static int UPLOAD_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    public static HttpStack HTTP_STACK;
    public static int BACKOFF_MULTIPLIER = 2;
}
