package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;

/**
 * Stand-in for the video player library's ExoPlayer part (GSYVideoPlayer exo2, not served): the
 * one media source listener that every player asks for its source.
 */
public class ExoSourceManager {
    private static ExoMediaSourceInterceptListener sListener;

    public static void setExoMediaSourceInterceptListener(ExoMediaSourceInterceptListener listener) {
        sListener = listener;
    }

    /** The app's source for the url, or null when no listener is set. */
    public static MediaSource getMediaSource(String url, boolean cacheEnable, File cacheDir) {
        return sListener == null ? null : sListener.getMediaSource(url, false, cacheEnable, false, cacheDir);
    }
}
