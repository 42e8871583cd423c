/*
 * Holds a title's detail page, filled by streaming JSON through read. Scalar keys are copied
 * straight into public fields, the episodes, yearsInfo and siteIds arrays are parsed element by
 * element with Episode.read and YearsInfo.read, and shareInfo fills itself through its own read.
 * Unknown keys, and non-array values under array keys, are skipped, so missing data keeps the
 * defaults of empty strings, zeros and empty lists. Lists are appended to, never cleared, so a
 * second read on the same instance adds to what is already there. getYearsBySiteId then looks up
 * the years parsed for one site.
 */
package com.android.moonvideo.detail.model;

import android.text.TextUtils;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.detail.model.adapter.DetailInfoAdapter;
import com.android.moonvideo.share.model.ShareInfo;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(DetailInfoAdapter.class)
public class DetailInfo implements IData {

    /**
     * Pairs a site id with the list of years given for that site, parsed from an object with
     * siteId and years keys.
     */
    public static class YearsInfo implements IData {
        public String  siteId = "";
        public List<Integer> years = new ArrayList<>(12);

        @Override
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                final String name = reader.nextName();
                if (JsonUtil.equals("siteId", name, reader)) {
                    siteId = reader.nextString();
                } else if (JsonUtil.equals("years", name, reader)) {
                    // A years value that is not an array is skipped, leaving the list empty.
                    if (JsonUtil.isJsonArray(reader)) {
                        reader.beginArray();

                        while (reader.hasNext()) {
                            // Each element must be a JSON number or numeric string, otherwise
                            // nextInt throws.
                            Integer year = reader.nextInt();
                            this.years.add(year);
                        }

                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public String              actor         = "";
    public String              area          = "";
    public String              date          = "";
    public String              detailUrl     = "";
    public long                duration;
    public List<Episode>       episodes      = new ArrayList<>();
    public String              videoId       = "";
    public String              intro         = "";
    public String              middleImage   = "";
    public int                 pageNum;
    public int                 pageSize;
    public int                 rating;

    public List<YearsInfo>     yearsInfo     = new ArrayList<>();
    public List<String>        siteIds       = new ArrayList<>();
    
    public String              thumbnailImage= "";
    public String              title         = "";
    public int                 total;
    public String              type          = "";
    public String              updateLabel   = "";
    public int                 videoType;

    /**
     * No JSON key sets this directly; read fills it from the first parsed episode that carries a
     * non-empty site id.
     */
    public String              currentSiteId = "";
    public ShareInfo shareInfo;
    /**
     * Creating shareInfo here lets read and forceShare call into it without a null check.
     */
    public DetailInfo() {
        shareInfo = new ShareInfo();
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if (JsonUtil.equals("actor", name, reader)) {
                this.actor = reader.nextString();
            } else if (JsonUtil.equals("area", name, reader)) {
                this.area = reader.nextString();
            } else if (JsonUtil.equals("date", name, reader)) {
                this.date = reader.nextString();
            } else if (JsonUtil.equals("detailUrl", name, reader)) {
                this.detailUrl = reader.nextString();
            } else if (JsonUtil.equals("duration", name, reader)) {
                this.duration = reader.nextInt();
            } else if (JsonUtil.equals("episodes", name, reader)) {
                if (JsonUtil.isJsonArray(reader)) {
                    reader.beginArray();

                    while (reader.hasNext()) {
                        Episode episode = new Episode();
                        episode.read(reader);
                        this.episodes.add(episode);
                        // Only the first episode with a non-empty siteId sets currentSiteId:
                        // episodes with siteIds "", "a" and "b" leave it as "a".
                        if (TextUtils.isEmpty(currentSiteId)) {
                            currentSiteId = episode.siteId;
                        }
                    }

                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if (JsonUtil.equals("videoId", name, reader)) {
                this.videoId = reader.nextString();
            } else if (JsonUtil.equals("intro", name, reader)) {
                this.intro = reader.nextString();
            } else if (JsonUtil.equals("middleImage", name, reader)) {
                this.middleImage = reader.nextString();
            } else if (JsonUtil.equals("pageNum", name, reader)) {
                this.pageNum = reader.nextInt();
            } else if (JsonUtil.equals("pageSize", name, reader)) {
                this.pageSize = reader.nextInt();
            } else if (JsonUtil.equals("rating", name, reader)) {
                this.rating = reader.nextInt();
            } else if (JsonUtil.equals("yearsInfo", name, reader)) {
                if (JsonUtil.isJsonArray(reader)) {
                    reader.beginArray();

                    while (reader.hasNext()) {
                        YearsInfo yearsInfo = new YearsInfo();
                        yearsInfo.read(reader);
                        this.yearsInfo.add(yearsInfo);
                    }

                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if (JsonUtil.equals("siteIds", name, reader)) {
                // Site ids are kept in JSON order, and duplicates are not removed.
                if (JsonUtil.isJsonArray(reader)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        final String siteId = reader.nextString();
                        siteIds.add(siteId);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if (JsonUtil.equals("thumbnailImage", name, reader)) {
                this.thumbnailImage = reader.nextString();
            } else if (JsonUtil.equals("title", name, reader)) {
                this.title = reader.nextString();
            } else if (JsonUtil.equals("total", name, reader)) {
                this.total = reader.nextInt();
            } else if (JsonUtil.equals("type", name, reader)) {
                this.type = reader.nextString();
            } else if (JsonUtil.equals("updateLabel", name, reader)) {
                this.updateLabel = reader.nextString();
            } else if (JsonUtil.equals("videoType", name, reader)) {
                this.videoType = reader.nextInt();
            } else if (JsonUtil.equals("shareInfo", name, reader)) {
                // The ShareInfo made in the constructor is filled in place, so its values come
                // from the JSON only when this key is present.
                this.shareInfo.read(reader);
            } else {
                // Keys not handled above, including unexpected nested objects, are skipped whole
                // so the reader stays positioned at the next key.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * videoType also defaults to 0, so a response without a videoType key counts as a movie.
     */
    public boolean isMovie() {
        return videoType == 0;
    }

    public boolean forceShare() {
        return shareInfo.forceShare();
    }

    /**
     * Returns the years of the first YearsInfo whose siteId equals the argument, as the stored
     * list itself, or null when none matches. A null siteId throws NullPointerException at the
     * equals call.
     */
    public List<Integer> getYearsBySiteId(final String siteId) {
        for (YearsInfo info : yearsInfo) {
            if (siteId.equals(info.siteId)) {
                return info.years;
            }
        }
        return null;
    }
}
