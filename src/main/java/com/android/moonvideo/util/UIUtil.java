package com.android.moonvideo.util;

import android.os.Handler;
import android.os.Looper;

public class UIUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread: now when already there, else posted. */
    public static void runMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
