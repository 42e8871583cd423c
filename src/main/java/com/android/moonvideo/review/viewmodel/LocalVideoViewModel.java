/*
 * Passes paged reads and bulk inserts of local videos to the repository, and turns picked file
 * paths into new rows stamped with the time they were added.
 */
package com.android.moonvideo.review.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.android.moonvideo.review.model.LocalVideo;
import com.android.moonvideo.review.model.LocalVideoRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The local videos that were added, and adding more.
 */
public class LocalVideoViewModel extends ViewModel {
    private final LocalVideoRepository mRepository;

    public LocalVideoViewModel(LocalVideoRepository repository) {
        mRepository = repository;
    }

    public LiveData<List<LocalVideo>> getLocalVideo(int pageId, int pageSize) {
        return mRepository.getLocalVideo(pageId, pageSize);
    }

    public void bulkInsert(List<LocalVideo> videos) {
        mRepository.bulkInsert(videos);
    }

    /** Rows for the picked paths, added now. */
    public static List<LocalVideo> convert(List<String> paths) {
        List<LocalVideo> videos = new ArrayList<>(paths.size());
        // The time is read once, so every row from one call gets the same timestamp: three paths
        // picked together all carry one value, and an empty list gives an empty result.
        long now = System.currentTimeMillis();
        for (String path : paths) {
            videos.add(new LocalVideo(path, now));
        }
        return videos;
    }
}
