/*
 * Builds a system ACTION_GET_CONTENT intent from fluent options and reads the picked uris back
 * from the result. Only the mime types from choose, and whether maxSelectable allows more than
 * one, take effect; the other setters return the builder unchanged. forResult needs choose to have
 * been called with at least one type, because it takes the first.
 */
package com.android.moonvideo.photopicker;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.android.moonvideo.photopicker.engine.impl.GlideEngine;
import com.android.moonvideo.photopicker.internal.entity.CaptureStrategy;
import com.android.moonvideo.photopicker.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Picks media files through the system's picker; the options that it has no use for are kept
 * only as given.
 */
public class Matisse {
    private final Fragment mFragment;
    private Set<MimeType> mMimeTypes;
    /**
     * True unless maxSelectable is given 1 or less: 1 picks a single file, while 9 allows several.
     */
    private boolean mMultiple = true;

    private Matisse(Fragment fragment) {
        mFragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    public Matisse choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        // mediaTypeExclusive has no effect.
        mMimeTypes = mimeTypes;
        return this;
    }

    public Matisse showSingleMediaType(boolean single) {
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse capture(boolean capture) {
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public Matisse maxSelectable(int max) {
        mMultiple = max > 1;
        return this;
    }

    public Matisse spanCount(int spanCount) {
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        return this;
    }

    public Matisse imageEngine(GlideEngine engine) {
        return this;
    }

    public Matisse setOnSelectedListener(OnSelectedListener listener) {
        return this;
    }

    public Matisse theme(int theme) {
        return this;
    }

    public Matisse originalEnable(boolean enable) {
        return this;
    }

    public Matisse maxOriginalSize(int size) {
        return this;
    }

    public void forResult(int requestCode) {
        // Only the first mime type is used; CATEGORY_OPENABLE limits the picker to files that can
        // be opened as streams.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mMimeTypes.iterator().next().type)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMultiple);
        mFragment.startActivityForResult(intent, requestCode);
    }

    /** The picked files, one or several. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData; a single one may arrive only as the intent's data.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The picked files as paths, or as uris where they have no path. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            paths.add("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        }
        return paths;
    }
}
