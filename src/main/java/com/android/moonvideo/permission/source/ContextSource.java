/*
 * Starts settings or permission pages from any context. An activity starts them itself and can
 * receive a result; any other context starts them in a new task and receives none.
 */
package com.android.moonvideo.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A source over a context: an activity gets the result back; another context starts a new task.
 */
public class ContextSource extends Source {

    private final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // No result can come back this way, so requestCode is dropped.
            startActivity(intent);
        }
    }
}
