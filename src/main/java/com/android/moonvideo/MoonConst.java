package com.android.moonvideo;

/**
 * App-wide state that the start sets and the screens read.
 */
public class MoonConst {

    /** The API server; the setting of OkHttpProvider can point it at another machine. */
    public static final String BASE_URL = "http://v.video-host.example";

    /** The server's review flag (app info rsk == 0). */
    public static boolean isUnderReview = false;

    /** Under review, the app opens its local-player home instead of the content home. */
    public static boolean localPlayer = true;

    /** Set when the app is under review and the server does not answer. */
    public static boolean appStateIllegal = false;
}
