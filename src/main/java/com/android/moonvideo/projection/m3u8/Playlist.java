/*
 * Turns an M3U8 stream into its entries in file order, one per URI line. parse reads line by line,
 * keeping the values of the last #EXTINF and #EXT-X-STREAM-INF tags until a URI line turns them
 * into an Entry and clears them. Entry is an immutable Element that reports those values and gives
 * fixed answers for everything else.
 */
package com.android.moonvideo.projection.m3u8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An M3U8 playlist: its entries (media segments, or the playlists of a master playlist) in order.
 */
public class Playlist {
    private final List<Element> elements;

    private Playlist(List<Element> elements) {
        this.elements = elements;
    }

    public List<Element> getElements() {
        return elements;
    }

    /** Reads a playlist; it must start with #EXTM3U and its entries must be URIs. */
    public static Playlist parse(InputStream stream) throws ParseException {
        List<Element> elements = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        try {
            String line = reader.readLine();
            // The trimmed first line must start with #EXTM3U, and an empty stream fails here too.
            if (line == null || !line.trim().startsWith("#EXTM3U")) {
                throw new ParseException("not an M3U8 playlist");
            }
            // These hold the pending tag values, and a URI with no #EXTINF before it keeps
            // duration -1 and an empty title.
            double duration = -1;
            String title = "";
            boolean playlist = false;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    // The split limit of 2 keeps commas in the title: "#EXTINF:9.97,Part, one"
                    // gives 9.97 and "Part, one", while "#EXTINF:10" gives 10 and an empty title.
                    String[] info = line.substring(8).split(",", 2);
                    duration = Double.parseDouble(info[0].trim());
                    title = info.length > 1 ? info[1] : "";
                } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                    playlist = true;
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    // The URI is kept as written; relative ones are not resolved against the
                    // playlist.
                    elements.add(new Entry(new URI(line), duration, title, playlist));
                    duration = -1;
                    title = "";
                    playlist = false;
                }
            }
        } catch (IOException | URISyntaxException | NumberFormatException e) {
            throw new ParseException(e.getMessage());
        }
        return new Playlist(elements);
    }

    private static class Entry implements Element {
        private final URI uri;
        private final double duration;
        private final String title;
        private final boolean playlist;

        Entry(URI uri, double duration, String title, boolean playlist) {
            this.uri = uri;
            this.duration = duration;
            this.title = title;
            this.playlist = playlist;
        }

        @Override
        public int getDuration() {
            // Rounds to the nearest whole number with halves going up: 9.5 gives 10, 9.49 gives 9,
            // and a missing duration stays -1.
            return (int) Math.round(duration);
        }

        @Override
        public double getExactDuration() {
            return duration;
        }

        @Override
        public URI getURI() {
            return uri;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean isDiscontinuity() {
            return false;
        }

        @Override
        public boolean isEncrypted() {
            return false;
        }

        @Override
        public boolean isMedia() {
            return !playlist;
        }

        @Override
        public boolean isPlayList() {
            return playlist;
        }

        @Override
        public EncryptionInfo getEncryptionInfo() {
            return null;
        }

        @Override
        public long getProgramDate() {
            return -1;
        }

        @Override
        public PlaylistInfo getPlayListInfo() {
            return null;
        }
    }
}
