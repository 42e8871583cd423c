package com.android.moonvideo.permission.source;

import android.content.Context;
import android.content.Intent;

/**
 * Where a permission page is started from.
 */
public abstract class Source {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);
}
