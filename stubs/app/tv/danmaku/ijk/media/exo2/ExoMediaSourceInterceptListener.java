package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;

/**
 * Stand-in for the video player library's ExoPlayer part (GSYVideoPlayer exo2, not served): lets
 * the app build the media source for a url.
 */
public interface ExoMediaSourceInterceptListener {
    MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir);
}
