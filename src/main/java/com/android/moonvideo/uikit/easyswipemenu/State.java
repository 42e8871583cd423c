package com.android.moonvideo.uikit.easyswipemenu;

/** Where a swipe menu row is. */
public enum State {
    LEFTOPEN, RIGHTOPEN, CLOSE
}
