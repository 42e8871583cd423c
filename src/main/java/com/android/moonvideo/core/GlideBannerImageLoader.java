/*
 * Loads banner pictures with Glide, cropped to fill the view. An IBanner gives its url, and any
 * other object is turned into a string and loaded as a path.
 */
package com.android.moonvideo.core;

import android.content.Context;
import android.widget.ImageView;

import com.android.moonvideo.core.data.IBanner;
import com.android.moonvideo.uikit.banner.loader.ImageLoader;
import com.bumptech.glide.Glide;

/**
 * Loads a banner item's picture with Glide.
 */
public class GlideBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(path instanceof IBanner ? ((IBanner) path).getUrl() : String.valueOf(path)).into(imageView);
    }
}
