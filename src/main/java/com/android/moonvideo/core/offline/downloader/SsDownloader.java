/*
 * Downloads SmoothStreaming content with ExoPlayer's segment downloader. The constructor wraps the
 * manifest URI and the chosen stream keys into a media item, and the base class parses the
 * manifest with SsManifestParser. The base class then calls getSegments to get every chunk to
 * fetch through the cache data source.
 */
package com.android.moonvideo.core.offline.downloader;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloader for SmoothStreaming streams.
 */
public class SsDownloader extends SegmentDownloader<SsManifest> {

  /**
   * Passing Runnable::run as the executor makes the base class run its work on the calling thread.
   */
  public SsDownloader(
      DownloadRequest request,
      Uri manifestUri,
      List<StreamKey> streamKeys,
      CacheDataSource.Factory cacheDataSourceFactory) {
    // fixSmoothStreamingIsmManifestUri appends the Manifest path segment when the URI does not already end with it,
    // so the base class always loads the manifest document itself.
    super(new MediaItem.Builder().setUri(Util.fixSmoothStreamingIsmManifestUri(manifestUri))
        .setStreamKeys(streamKeys).build(), new SsManifestParser(), cacheDataSourceFactory, Runnable::run);
  }

  // SegmentDownloader<SsManifest> implementation.

  @Override
  protected List<Segment> getSegments(
      DataSource dataSource, SsManifest manifest, boolean allowIncompleteList) {
    // Yields one segment per format per chunk. For example, an audio element with 1 format and 50
    // chunks plus a video element with 3 formats and 50 chunks gives 50 + 150 = 200 segments.
    ArrayList<Segment> segments = new ArrayList<>();
    for (StreamElement streamElement : manifest.streamElements) {
      for (int i = 0; i < streamElement.formats.length; i++) {
        for (int j = 0; j < streamElement.chunkCount; j++) {
          // Chunk j has the same start time for every format i; only the request URI differs.
          segments.add(new Segment(streamElement.getStartTimeUs(j),
              new DataSpec(streamElement.buildRequestUri(i, j))));
        }
      }
    }
    return segments;
  }

}
