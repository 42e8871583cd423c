/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.android.moonvideo.appupdate;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
