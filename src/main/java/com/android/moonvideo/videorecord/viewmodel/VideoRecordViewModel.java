package com.android.moonvideo.videorecord.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.android.moonvideo.videorecord.model.VideoRecord;
import com.android.moonvideo.videorecord.model.VideoRecordRepository;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The favourites ("favor") or the history ("history"), the videos chosen in edit mode, and
 * taking records off the list: a record leaves one list only, and goes when it is on neither.
 */
public class VideoRecordViewModel extends ViewModel {

    private final Set<String> selected = new LinkedHashSet<>();
    private LiveData<List<VideoRecord>> records;

    public LiveData<List<VideoRecord>> getVideoRecords(Context context, String type) {
        if (records == null) {
            VideoRecordRepository repository = VideoRecordRepository.provideRepository(context);
            records = "favor".equals(type) ? repository.getFavorRecords() : repository.getHistoryRecords();
        }
        return records;
    }

    /** Stores the record as the row left it (its favourite or history flag cleared). */
    public void deleteVideoRecord(Context context, VideoRecord record) {
        VideoRecordRepository.provideRepository(context).update(record);
    }

    public void setVideoRecord(boolean checked, String videoId) {
        if (checked) {
            selected.add(videoId);
        } else {
            selected.remove(videoId);
        }
    }

    /** Takes the chosen videos off this list. */
    public void deleteSelected(Context context, String type) {
        List<VideoRecord> list = records == null ? null : records.getValue();
        if (list == null) {
            return;
        }
        for (VideoRecord record : new ArrayList<>(list)) {
            if (selected.remove(record.video_id)) {
                if ("favor".equals(type)) {
                    record.is_favor = false;
                } else {
                    record.is_record = false;
                }
                deleteVideoRecord(context, record);
            }
        }
    }
}
