package com.android.moonvideo.uikit.dialog;

/**
 * The answer of a dialog.
 */
public interface IDialogResultListener<T> {
    void onDataResult(T result);
}
