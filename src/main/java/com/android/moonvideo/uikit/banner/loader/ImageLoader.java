/*
 * Abstract loader for banner images: subclasses fill a view from any kind of path object, and
 * createImageView gives a plain ImageView unless overridden.
 */
package com.android.moonvideo.uikit.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows one banner image.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
