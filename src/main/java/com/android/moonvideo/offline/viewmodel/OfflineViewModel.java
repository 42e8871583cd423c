/*
 * Turns the download tracker's data into the lists the offline screens observe, and carries out
 * their actions. It registers with the tracker on creation and unregisters in onCleared. On each
 * change it rebuilds the grouped completed list, reloads the ongoing and per-video lists only if a
 * screen has loaded them, and then stamps downloadsChanged. Ids marked in edit mode stay in a set
 * until they are deleted or unmarked. Every load calls setValue, so loads and the change callback
 * must run on the main thread.
 */
package com.android.moonvideo.offline.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.core.offline.DownloadTracker;
import com.android.moonvideo.offline.model.DownloadInfo;
import com.android.moonvideo.offline.model.DownloadsInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The downloads as the offline screens show them: the completed ones grouped by video, with a
 * header row for the ongoing ones; the ids chosen for deletion in edit mode; and stop, start and
 * delete. Any change of the downloads reloads the list and is posted to getDownloadsChanged.
 */
public class OfflineViewModel extends ViewModel implements DownloadTracker.Listener {

    private final DownloadTracker tracker = MoonVideoApp.app.offlineHelper().getDownloadTracker();
    private final MutableLiveData<List<DownloadsInfo>> downloadsInfoCompleted = new MutableLiveData<>();
    private final MutableLiveData<Long> downloadsChanged = new MutableLiveData<>();
    private final MutableLiveData<List<DownloadInfo>> downloadInfoOngoing = new MutableLiveData<>();
    private final MutableLiveData<List<DownloadInfo>> specificDownloadsInfo = new MutableLiveData<>();
    /**
     * Insertion-ordered: marking an id twice keeps one entry, and deletion follows the order of
     * marking.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private int specificVideoType;
    /**
     * Null until a per-video list is loaded; while it is null, changes don't reload that list.
     */
    private String specificVideoId;

    public OfflineViewModel() {
        tracker.addListener(this);
    }

    public void loadDownloadsInfoCompleted() {
        List<DownloadsInfo> list = new ArrayList<>();
        int ongoing = tracker.getDownloadInfoOngoing().size();
        // The header row comes first, and only when something is ongoing. For example, 3 ongoing
        // downloads give a header with 3, then the completed groups.
        if (ongoing > 0) {
            list.add(new DownloadsInfo(ongoing));
        }
        list.addAll(tracker.getDownloadsInfoCompleted());
        downloadsInfoCompleted.setValue(list);
    }

    /** The downloads not completed yet: downloading, queued, stopped or failed. */
    public void loadDownloadInfoOngoing() {
        downloadInfoOngoing.setValue(tracker.getDownloadInfoOngoing());
    }

    public LiveData<List<DownloadInfo>> getDownloadInfoOngoingLiveData() {
        return downloadInfoOngoing;
    }

    /** The completed downloads of one video; later changes reload them. */
    public void loadSpecificDownloadsInfo(int videoType, String videoId) {
        specificVideoType = videoType;
        specificVideoId = videoId;
        specificDownloadsInfo.setValue(tracker.getSpecificDownloadsInfoCompleted(videoType, videoId));
    }

    public LiveData<List<DownloadInfo>> getSpecificDownloadsInfoLiveData() {
        return specificDownloadsInfo;
    }

    public LiveData<List<DownloadsInfo>> getDownloadsInfoCompletedLiveData() {
        return downloadsInfoCompleted;
    }

    public LiveData<Long> getDownloadsChanged() {
        return downloadsChanged;
    }

    public void deleteDownload(String contentId) {
        // Unmarked first, so a deleted id never stays selected.
        selected.remove(contentId);
        tracker.removeDownload(contentId);
    }

    public void deleteDownloads(Collection<String> contentIds) {
        // Iterates a copy, because deleteDownload removes ids from the very set that
        // deleteSelected passes in.
        for (String contentId : new ArrayList<>(contentIds)) {
            deleteDownload(contentId);
        }
    }

    /** Marks the downloads for deletion (checked) or unmarks them. */
    public void setVideoRecord(boolean checked, List<String> contentIds) {
        if (checked) {
            selected.addAll(contentIds);
        } else {
            selected.removeAll(contentIds);
        }
    }

    public void setVideoRecord(boolean checked, String contentId) {
        List<String> ids = new ArrayList<>();
        ids.add(contentId);
        setVideoRecord(checked, ids);
    }

    /** Deletes the marked downloads. */
    public void deleteSelected() {
        deleteDownloads(selected);
    }

    public void startDownload(String contentId) {
        tracker.startDownload(contentId);
    }

    public void stopDownload(String contentId) {
        tracker.stopDownload(contentId);
    }

    @Override
    public void onDownloadsChanged() {
        loadDownloadsInfoCompleted();
        // A null value means no screen has loaded the ongoing list yet, so it stays unloaded.
        if (downloadInfoOngoing.getValue() != null) {
            loadDownloadInfoOngoing();
        }
        if (specificVideoId != null) {
            loadSpecificDownloadsInfo(specificVideoType, specificVideoId);
        }
        // Posted last, after every list is reloaded, so its observers see the new lists; the value
        // is the time of the change.
        downloadsChanged.setValue(System.currentTimeMillis());
    }

    @Override
    protected void onCleared() {
        // Matches the addListener in the constructor, so the tracker keeps no cleared view model.
        tracker.removeListener(this);
    }
}
