/*
 * Subclass of FileProvider that adds no behaviour of its own.
 */
package com.android.moonvideo.photopicker;

import androidx.core.content.FileProvider;

public class ExtendedFileProvider extends FileProvider {
}
