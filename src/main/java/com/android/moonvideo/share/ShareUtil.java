/*
 * Opens the system share chooser with a plain-text message. The share title is the subject and the
 * chooser title, and the content and URL joined by a space form the text.
 */
package com.android.moonvideo.share;

import android.content.Context;
import android.content.Intent;

import com.android.moonvideo.share.model.ShareInfo;

/**
 * Shares through the phone's share sheet.
 */
public class ShareUtil {

    public static void showShare(Context context, ShareInfo shareInfo) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareInfo.title)
                .putExtra(Intent.EXTRA_TEXT, shareInfo.content + " " + shareInfo.url);
        Intent chooser = Intent.createChooser(send, shareInfo.title);
        // The new-task flag lets a context other than an Activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
