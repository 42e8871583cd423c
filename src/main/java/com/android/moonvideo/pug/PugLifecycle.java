/*
 * Logs one debug line per activity lifecycle event once init has registered an instance with the
 * Application. Each callback passes the activity and an event word to trace. trace writes the
 * activity's simple class name and that word under one tag through TraceLog.d.
 */
package com.android.moonvideo.pug;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Traces each activity's lifecycle to the trace log.
 */
public class PugLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "PugLifecycle";

    /**
     * Each call registers another instance, so calling init twice logs every event twice.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new PugLifecycle());
    }

    private static void trace(Activity activity, String event) {
        TraceLog.d(TAG, activity.getClass().getSimpleName() + " " + event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trace(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        trace(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        trace(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        trace(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        trace(activity, "stopped");
    }

    /**
     * Saving instance state is the one callback that logs nothing.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        trace(activity, "destroyed");
    }
}
