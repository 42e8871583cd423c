/*
 * A Room entity row keyed by video type and id. It holds the watch position and the favourite flag
 * with its time, plus display fields for the lists. The same row serves the history and the
 * favourites: is_record and is_favor decide where it shows, and each list sorts by its own
 * timestamp. get builds a row from the detail page's models, marked as history.
 */
package com.android.moonvideo.videorecord.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.model.SiteInfo;
import com.android.moonvideo.detail.model.http.request.DetailInfoRequest;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * What the user did with a video: where they stopped watching (site, year, episode, position)
 * and whether it is a favourite. One row a video.
 */
@Entity(tableName = "video_record", primaryKeys = {"video_type", "video_id"})
public class VideoRecord implements MultiItemEntity {

    // The two key columns form the composite primary key, so neither may be null; both start as
    // empty strings.
    @NonNull
    public String video_type = "";
    @NonNull
    public String video_id = "";
    public String site_id;
    public String year;
    public String title;
    public String cover;
    public String tips;
    /** The episode watched last, as the history shows it. */
    public String record_subtitle;
    // The index of the episode watched last, as passed in to get.
    public int episode_num;
    // The playback position to resume from, taken unchanged from the caller.
    public long seek_to;
    public boolean is_record;
    // get never sets this, so it stays 0 unless the caller sets it; the history list sorts by it.
    public long record_ts;
    public boolean is_favor;
    public long favor_ts;
    // Selection state for list editing only; Room does not store it.
    @Ignore
    public boolean checked;

    public static VideoRecord get(SiteInfo siteInfo, DetailInfo detailInfo, Episode episode, DetailInfoRequest request,
                                  int episodeIndex, long seekTo, boolean isFavor, long favorTs) {
        VideoRecord record = new VideoRecord();
        // The numeric type is stored as its decimal text, to match the string key column.
        record.video_type = String.valueOf(detailInfo.videoType);
        record.video_id = detailInfo.videoId;
        record.site_id = siteInfo.id;
        // Null when the request has no year query.
        record.year = request.queries.get("year");
        record.title = detailInfo.title;
        record.cover = detailInfo.thumbnailImage;
        record.tips = detailInfo.updateLabel;
        record.record_subtitle = episode.albumTitle;
        record.episode_num = episodeIndex;
        record.seek_to = seekTo;
        // Every record built here is placed in the history.
        record.is_record = true;
        record.is_favor = isFavor;
        record.favor_ts = favorTs;
        return record;
    }

    @Override
    public int getItemType() {
        // A single item type for the multi-type adapter.
        return 0;
    }

    @Override
    public String toString() {
        return "VideoRecord{" + video_type + "/" + video_id + ", site " + site_id + ", episode " + episode_num
                + ", at " + seek_to + ", favor " + is_favor + '}';
    }
}
