/*
 * Rewrites the relative segment URIs in an m3u8 playlist into absolute URLs built from the
 * playlist's own URL. replaceContent parses the text with Playlist.parse, runs each element's URI
 * through processUrl, and replaces the matching line in the text. processUrl returns URLs starting
 * with "http" as they are, joins "/"-prefixed paths to the playlist's host root, and joins other
 * relative names to the playlist's folder through getNewUrl.
 */
package com.android.moonvideo.projection.processor;

import com.android.moonvideo.projection.m3u8.Element;
import com.android.moonvideo.projection.m3u8.ParseException;
import com.android.moonvideo.projection.m3u8.Playlist;
import com.android.moonvideo.pug.TraceLog;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3u8DefaultProcessor {

    public static String processUrl(String url, String m3u8Url) {
        if (url == null) return null;

        // "https" also starts with "http", so both schemes pass through unchanged.
        if (url.startsWith("http")) {
            return url;
        }

        if (url.startsWith("/")) {
            try {
                URL playlistUrl = new URL(m3u8Url);
                // Only protocol, host and port are kept, so a query on m3u8Url is dropped.
                return new URL(playlistUrl.getProtocol(), playlistUrl.getHost(), playlistUrl.getPort(), url).toString();
            } catch (MalformedURLException e) {
                return null;
            }
        }

        return getNewUrl(m3u8Url, url);

    }

    private static String getNewUrl(String m3u8Url, String url) {
        String base = null;
        try {
            URL playlistUrl = new URL(m3u8Url);
            String path = playlistUrl.getPath();
            if (path.lastIndexOf("/") > -1) {
                base = path.substring(0, path.lastIndexOf("/"));
                base = new URL(playlistUrl.getProtocol(), playlistUrl.getHost(), playlistUrl.getPort(), base).toString();
            }
        } catch (MalformedURLException e) {
        }
        if (base != null) {
            return base + "/" + url;
        }
        return null;
    }

    public static String replaceContent(String m3u8Url, String content) {
        // getBytes uses the platform's default charset to turn the text into bytes for the parser.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        try {
            List<Element> elements = Playlist.parse(inputStream).getElements();
            for (int i = 0; i < elements.size(); i++) {
                String tsUrl = elements.get(i).getURI().toString();
                String newUrl = processUrl(tsUrl, m3u8Url);
                // Only the first line that is the original text alone is rewritten, so a name inside
                // another segment's name or inside a rewritten url stays.
                content = content.replaceFirst("(?m)^" + Pattern.quote(tsUrl) + "$", Matcher.quoteReplacement(newUrl));
            }
        } catch (ParseException e) {
            // When parsing fails, the text is returned unchanged.
            TraceLog.INSTANCE.e("parseError", e);
        }
        return content;
    }
}
