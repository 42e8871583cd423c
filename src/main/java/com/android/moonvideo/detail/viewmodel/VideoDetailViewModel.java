/*
 * Holds the state of a video detail screen in LiveData and runs the chain of loads behind it:
 * detail info, then the site list and the chosen site, then the episode, then the resolved play
 * URLs. Each step writes a numeric progress code through setState, which also keeps the previous
 * code in lastState so readers can compare the two. Repository results come back through RxJava
 * Observables whose callbacks call LiveData.setValue, so those results must be delivered on the
 * main thread. Local video records supply favorite state and a first-record snapshot. resetData
 * returns all of this to its starting values, including the static current site.
 */
package com.android.moonvideo.detail.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.DataItem;
import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.core.offline.DownloadRequestExtra;
import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.model.SiteInfo;
import com.android.moonvideo.detail.model.SiteInfoList;
import com.android.moonvideo.detail.model.Speed;
import com.android.moonvideo.detail.model.UrlItem;
import com.android.moonvideo.detail.model.UrlItemsList;
import com.android.moonvideo.detail.model.http.fetcher.AnalyzeFetcher;
import com.android.moonvideo.detail.model.http.fetcher.DetailInfoFetcher;
import com.android.moonvideo.detail.model.http.fetcher.SiteInfoFetcher;
import com.android.moonvideo.detail.model.http.request.AnalyzeRequest;
import com.android.moonvideo.detail.model.http.request.DetailInfoRequest;
import com.android.moonvideo.detail.model.repository.DetailInfoRepository;
import com.android.moonvideo.detail.model.repository.SiteInfoRepository;
import com.android.moonvideo.detail.model.repository.UrlInfoRepository;
import com.android.moonvideo.detail.view.layout.VideoSpeedLayout;
import com.android.moonvideo.projection.ProjectionUtils;
import com.android.moonvideo.util.ToastUtil;
import com.android.moonvideo.videorecord.model.VideoRecord;
import com.android.moonvideo.videorecord.model.VideoRecordRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Observers subscribe to the getters below; the Sync getters read current values directly for code
 * that cannot wait for a callback.
 */
public class VideoDetailViewModel extends ViewModel {
    private static final String TAG = "VideoDetailViewModel";
    private MutableLiveData<DetailInfo> loadDetailInfoMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<DetailInfo> pageRefreshDetailInfoMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<DetailInfo> siteRefreshDetailInfoMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<List<SiteInfo>> siteInfoListMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<SiteInfo> currentSiteInfoMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Episode> currentEpisodeMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<UrlItemsList> currentUrlItemsMutableLiveData  = new MutableLiveData<>();
    private MutableLiveData<Long> currentSeekToLiveData = new MutableLiveData<>();
    private MutableLiveData<VideoRecord> currentVideoRecordLiveData = new MutableLiveData<>();
    /**
     * Gets only the first record delivered after a reset, while currentVideoRecordLiveData gets
     * every emission.
     */
    private MutableLiveData<VideoRecord> currentVideoRecordLiveDataOneShot = new MutableLiveData<>();
    /**
     * Guards the one-shot record and is cleared only by resetData, so a later loadVideoRecord call
     * does not refill the one-shot value.
     */
    private boolean localVideoRecordChecked = false;
    private MutableLiveData<Boolean> favorVideoLiveData = new MutableLiveData<>();
    /**
     * Keeps the source of the last loadVideoRecord call so its observers can be detached when a
     * new source replaces it.
     */
    private LiveData<VideoRecord> lastVideoRecordLiveData;
    private long favorTimestamp;
    private MutableLiveData<Integer> detailInfoProcessState = new MutableLiveData<>();
    /**
     * Starts equal to the constructor's initial process state, so the first setState call records
     * 10000 as the previous state.
     */
    private int lastState = 10000;
    private MutableLiveData<Long> reAnalyzeTimestamp = new MutableLiveData<>();
    private int episodeIndex;
    public DetailInfo detailInfo;
    /**
     * Static, so every instance of this ViewModel shares it; setCurrentSiteInfo and resetData
     * write it and fetchUrlItemsList reads it to build the download extra.
     */
    public static SiteInfo sCurrentSiteInfo;

    public ArrayList<Speed> speedList = VideoSpeedLayout.getSpeedList();
    /**
     * Takes the fifth entry of the speed list as the default, so that list must hold at least five
     * items.
     */
    public Speed currentSpeed = VideoSpeedLayout.getSpeedList().get(4);
    //画质相关参数：选项列表、当前选项、链接组合列表、视频id
    public List<UrlItem.Resolution> resolutions;
    public UrlItem.Resolution currentResolution;
    public UrlItemsList itemsList;
    public String mVideoId;

    private DetailInfoRequest detailInfoRequest;
    private AnalyzeRequest analyzeRequest;

    //download extra
    private DownloadRequestExtra currentDownloadRequestExtra;

    /**
     * Seeds the state and the seek position so getCurrentState and setState can unbox a value
     * before any load has run.
     */
    public VideoDetailViewModel() {
        detailInfoProcessState.setValue(10000);
        currentSeekToLiveData.setValue(0L);
    }

    /**
     * setValue must run on the main thread, so every caller of this method, including the Rx
     * callbacks, must run there too.
     */
    @MainThread
    private void setState(int state) {
        // detailInfoProcessState is never set to null in this class, so unboxing the previous
        // value here always has a value to read.
        lastState = detailInfoProcessState.getValue();
        detailInfoProcessState.setValue(state);
    }

    /**
     * Stores req so getDetailInfoRequestSync can return it, then subscribes once to the
     * repository. req.refreshType picks which of the three detail LiveData receives the result,
     * and a matching state is set first so observers of the state see it before the data.
     */
    public void fetchDetailInfo(final Context context, final DetailInfoRequest req) {
        this.detailInfoRequest = req;
        DetailInfoRepository detailInfoRepository = DetailInfoRepository.provideRepository(context, DetailInfoFetcher.provideFetcher(context));
        Observable<DataItem<DetailInfo>> result = detailInfoRepository.getOnce(req);
        result.subscribe(new Action1<DataItem<DetailInfo>>() {
            @Override
            public void call(DataItem<DetailInfo> item) {
                // A null item or null data sets failure state 21111. A refreshType other than 0, 1
                // or 2 leaves both the state and detailInfo unchanged.
                if (item != null && item.data != null) {
                    // refreshType: 0 first load, 1 site refresh, 2 page refresh
                    switch (req.refreshType) {
                        case 0:
                            setState(20001);
                            loadDetailInfoMutableLiveData.setValue(item.data);
                            detailInfo = item.data;
                            break;
                        case 1:
                            setState(20002);
                            siteRefreshDetailInfoMutableLiveData.setValue(item.data);
                            detailInfo = item.data;
                            break;
                        case 2:
                            setState(20003);
                            pageRefreshDetailInfoMutableLiveData.setValue(item.data);
                            detailInfo = item.data;
                            break;
                    }
                } else {
                    setState(21111);
                }
            }
        });
    }

    /**
     * Sets every LiveData to null except the process state, which goes back to 10000. That null
     * means getCurrentSeekToSync falls back to 0 and not to the constructor's 0L. Also clears the
     * static site, which is seen by every instance.
     */
    public void resetData() {
        loadDetailInfoMutableLiveData.setValue(null);
        pageRefreshDetailInfoMutableLiveData.setValue(null);
        siteRefreshDetailInfoMutableLiveData.setValue(null);
        siteInfoListMutableLiveData.setValue(null);
        currentSiteInfoMutableLiveData.setValue(null);
        currentEpisodeMutableLiveData.setValue(null);
        currentUrlItemsMutableLiveData.setValue(null);
        currentSeekToLiveData.setValue(null);
        lastState = 10000;
        detailInfoProcessState.setValue(10000);
        currentVideoRecordLiveData.setValue(null);
        currentVideoRecordLiveDataOneShot.setValue(null);
        localVideoRecordChecked = false;
        favorVideoLiveData.setValue(null);
        favorTimestamp = 0L;
        episodeIndex = 0;
        detailInfo = null;
        sCurrentSiteInfo = null;
        detailInfoRequest = null;
        currentDownloadRequestExtra = null;
    }

    /**
     * Loads the full site catalogue, not filtered by any parameter, and keeps only the sites named
     * in siteIds, in the order of siteIds.
     */
    public void fetchSiteInfoList(final Context context, final List<String> siteIds) {
        SiteInfoRepository siteInfoRepository = SiteInfoRepository.provideRepository(context, SiteInfoFetcher.provideFetcher(context));
        Observable<DataItem<SiteInfoList>> result = siteInfoRepository.getOnce(NonParam.INSTANCE);
        result.subscribe(new Action1<DataItem<SiteInfoList>>() {
            @Override
            public void call(DataItem<SiteInfoList> item) {
                // On a null result nothing is published and the state stays where it was.
                if (item != null && item.data != null) {
                    // Example: siteIds [b, a, x] against catalogue items [a, b] gives [b, a]. The
                    // unknown x is dropped, and a repeated id adds the same SiteInfo twice because
                    // each id is searched for on its own.
                    List<SiteInfo> sites = new ArrayList<>(siteIds.size());
                    for (String siteId : siteIds) {
                        for (SiteInfo info : item.data.items) {
                            if (siteId.equals(info.id)) {
                                sites.add(info);
                                break;
                            }
                        }
                    }
                    setState(30001);
                    siteInfoListMutableLiveData.setValue(sites);
                }
            }
        });
    }

    /**
     * Writes the static copy as well as the LiveData so that fetchUrlItemsList can read the site
     * without going through observers.
     */
    public void setCurrentSiteInfo(SiteInfo siteInfo) {
        sCurrentSiteInfo = siteInfo;
        currentSiteInfoMutableLiveData.setValue(siteInfo);
        setState(30002);
    }

    /**
     * The index is kept apart from the Episode so getEpisodeIndexSync can return it later.
     */
    public void setCurrentEpisode(int episodeIndex, Episode episode) {
        this.episodeIndex = episodeIndex;
        currentEpisodeMutableLiveData.setValue(episode);
        setState(40001);
    }

    /**
     * Sets state 50000 before the request, so observers can show that URL resolution is under way
     * until 50001 or 51111 arrives.
     */
    public void fetchUrlItemsList(final Context context, final AnalyzeRequest req) {
        this.analyzeRequest = req;
        setState(50000);
        UrlInfoRepository urlInfoRepository = UrlInfoRepository.provideRepository(context, new AnalyzeFetcher(context));
        Observable<DataItem<UrlItemsList>> result = urlInfoRepository.getOnce(req);
        result.subscribe(new Action1<DataItem<UrlItemsList>>() {
            @Override
            public void call(DataItem<UrlItemsList> item) {
                // A result counts as success only when its payload text is non-empty.
                if (item != null && item.data != null && !TextUtils.isEmpty(item.data.payload)) {
                    setState(50001);
                    // Stamps the requested episode onto every returned URL so each item carries
                    // its episode on its own.
                    if (req.episode != null) {
                        for (UrlItem urlItem : item.data.urls) {
                            urlItem.episode = req.episode;
                        }
                    }
                    // A download extra is built only when detail info, the current episode, the
                    // current site and at least one URL are all present. Otherwise the previous
                    // extra stays in place.
                    if (detailInfo != null && currentEpisodeMutableLiveData.getValue() != null
                            && sCurrentSiteInfo != null && item.data.urls.size() > 0) {
                        // The first URL decides the extra's main link, its M3U8 flag and its
                        // headers, while the full URL list is attached on the next lines.
                        UrlItem firstItem = item.data.urls.get(0);
                        DownloadRequestExtra downloadRequestExtra = new DownloadRequestExtra(detailInfo.videoType,
                                sCurrentSiteInfo.id, detailInfo.videoId, currentEpisodeMutableLiveData.getValue().episode,
                                currentEpisodeMutableLiveData.getValue().albumTitle, detailInfo.title,
                                firstItem.url, firstItem.isM3U8Type(),
                                firstItem.requestHeaders, firstItem.segRequestHeaders, detailInfo.thumbnailImage);
                        downloadRequestExtra.urls = item.data.urls;
                        setCurrentDownloadRequestExtra(downloadRequestExtra);
                    }
                    // The extra is set before the URL list is published, so an observer of the URL
                    // list already finds the matching extra.
                    currentUrlItemsMutableLiveData.setValue(item.data);
                } else {
                    // When a definition was requested, a failure only shows a toast and the state
                    // stays at 50000. Only a request with no definition reaches failure state
                    // 51111.
                    if (!TextUtils.isEmpty(req.definition)) {
                        ToastUtil.show(MoonVideoApp.app, R.string.detail_definition_failure);
                    } else {
                        setState(51111);
                    }
                }
            }
        });
    }


    /**
     * Resolves URLs like fetchUrlItemsList but hands the first URL to ProjectionUtils.action
     * instead of publishing the list. It does not store req, set state 50000, or build a download
     * extra, though success still sets 50001.
     */
    public void fetchUrlListProjection(final Context context, final AnalyzeRequest req) {
        UrlInfoRepository urlInfoRepository = UrlInfoRepository.provideRepository(context,
                new AnalyzeFetcher(context));
        Observable<DataItem<UrlItemsList>> result = urlInfoRepository.getOnce(req);
        result.subscribe(new Action1<DataItem<UrlItemsList>>() {
            @Override
            public void call(DataItem<UrlItemsList> item) {
                if (item != null && item.data != null && !TextUtils.isEmpty(item.data.payload)) {
                    setState(50001);
                    if (req.episode != null) {
                        for (UrlItem urlItem : item.data.urls) {
                            urlItem.episode = req.episode;
                        }
                    }
                    UrlItemsList urlItemsList = item.data;
                    // A successful payload with no URLs shows the same toast as a failed
                    // definition request.
                    if (urlItemsList.urls != null && urlItemsList.urls.size() > 0) {
                        ProjectionUtils.action(urlItemsList.urls.get(0).url);
                    } else {
                        ToastUtil.show(MoonVideoApp.app, R.string.detail_definition_failure);
                    }
                } else {
                    // A failure with no definition requested is silent here and does not change
                    // the state.
                    if (!TextUtils.isEmpty(req.definition)) {
                        ToastUtil.show(MoonVideoApp.app, R.string.detail_definition_failure);
                    }
                }
            }
        });
    }

    /**
     * Each call publishes the current time, so observers receive a new value every time and can
     * trigger a fresh URL resolution.
     */
    public void reAnalyzeTimestamp() {
        reAnalyzeTimestamp.setValue(System.currentTimeMillis());
    }

    public void setCurrentSeekTo(long seek) {
        currentSeekToLiveData.setValue(seek);
    }

    public MutableLiveData<DetailInfo> getDetailInfo() {
        return loadDetailInfoMutableLiveData;
    }

    public MutableLiveData<DetailInfo> getPageRefreshDetailInfo() {
        return pageRefreshDetailInfoMutableLiveData;
    }

    public MutableLiveData<DetailInfo> getSiteRefreshDetailInfo() {
        return siteRefreshDetailInfoMutableLiveData;
    }

    public MutableLiveData<List<SiteInfo>> getSiteInfoList() {
        return siteInfoListMutableLiveData;
    }

    public MutableLiveData<SiteInfo> getCurrentSiteInfo() {
        return currentSiteInfoMutableLiveData;
    }

    public MutableLiveData<Episode> getCurrentEpisode() {
        return currentEpisodeMutableLiveData;
    }

    public MutableLiveData<UrlItemsList> getCurrentUrlItems() {
        return currentUrlItemsMutableLiveData;
    }

    public MutableLiveData<Integer> getState() {
        return detailInfoProcessState;
    }

    public MutableLiveData<Long> getReAnalyzeTimestamp() {
        return reAnalyzeTimestamp;
    }

    public MutableLiveData<Long> getCurrentSeekTo() {
        return currentSeekToLiveData;
    }

    public int getLastState() {
        return lastState;
    }

    /**
     * Unboxes the state, which this class never sets to null.
     */
    public int getCurrentState() {
        return detailInfoProcessState.getValue();
    }

    /**
     * Filled only by a successful fetchDetailInfo and cleared by resetData.
     */
    public DetailInfo getDetailInfoSync() {
        return detailInfo;
    }

    public DetailInfoRequest getDetailInfoRequestSync() {
        return detailInfoRequest;
    }

    public SiteInfo getCurrentSiteInfoSync() {
        return currentSiteInfoMutableLiveData.getValue();
    }

    public Episode getCurrentEpisodeSync() {
        return currentEpisodeMutableLiveData.getValue();
    }

    /**
     * Returns 0 when the seek value is null, which is the case after resetData.
     */
    public long getCurrentSeekToSync() {
        return currentSeekToLiveData.getValue() != null ? currentSeekToLiveData.getValue() : 0;
    }

    /**
     * Returns false until a record has been loaded, because the favorite LiveData starts out
     * empty.
     */
    public boolean getCurrentFavorStateSync() {
        return favorVideoLiveData.getValue() != null ? favorVideoLiveData.getValue() : false;
    }

    public long getFavorTimestampSync() {
        return favorTimestamp;
    }

    public int getEpisodeIndexSync() {
        return episodeIndex;
    }

    public VideoRecord getVideoRecordSync() {
        return currentVideoRecordLiveData.getValue();
    }

    public VideoRecord getCurrentVideoRecordOneShotSync() {
        return currentVideoRecordLiveDataOneShot.getValue();
    }

    /**
     * Detaches the observers tied to the previous source before observing a new one, so switching
     * videoId or sourceId does not leave two sources writing the same LiveData. The observer
     * follows the activity lifecycle.
     */
    public void loadVideoRecord(BaseActivity activity, String videoId, String sourceId) {
        if (lastVideoRecordLiveData != null) {
            lastVideoRecordLiveData.removeObservers(activity);
        }
        VideoRecordRepository repository = VideoRecordRepository.provideRepository(activity);
        lastVideoRecordLiveData = repository.getVideoRecord(videoId, sourceId);
        lastVideoRecordLiveData.observe(activity, new Observer<VideoRecord>() {
            @Override
            public void onChanged(@Nullable VideoRecord videoRecord) {
                // A missing record means not favorited, but favorTimestamp keeps any earlier value
                // in that case.
                if (videoRecord != null) {
                    favorVideoLiveData.setValue(videoRecord.is_favor);
                    favorTimestamp = videoRecord.favor_ts;
                    Log.d(TAG, videoRecord.toString());
                } else {
                    favorVideoLiveData.setValue(false);
                }
                //notify
                currentVideoRecordLiveData.setValue(videoRecord);
                // the one-shot live data only receives the first local video record
                if (!localVideoRecordChecked) {
                    currentVideoRecordLiveDataOneShot.setValue(videoRecord);
                }
                localVideoRecordChecked = true;
            }
        });
    }

    public LiveData<VideoRecord> getCurrentVideoRecordOneShot() {
        return currentVideoRecordLiveDataOneShot;
    }

    public LiveData<VideoRecord> getCurrentVideoRecord() {
        return currentVideoRecordLiveData;
    }

    /**
     * Flips the favorite flag on the currently loaded record in place, stamps favor_ts, and saves
     * it. If no record has been loaded, it does nothing.
     */
    public void toggleFavorVideo(Context context) {
        if (getVideoRecordSync() != null) {
            VideoRecord record = getVideoRecordSync();
            record.is_favor = !record.is_favor;
            record.favor_ts = System.currentTimeMillis();
            insertVideoRecord(context, record);
        }
    }

    /**
     * Sets record_ts to the current time on every insert, so each save also updates the record
     * time.
     */
    public void insertVideoRecord(final Context context, VideoRecord record) {
        record.record_ts = System.currentTimeMillis();
        VideoRecordRepository repository = VideoRecordRepository.provideRepository(context);
        repository.insert(record);
    }

    /**
     * Also set by fetchUrlItemsList after a successful resolve, and cleared by resetData.
     */
    public void setCurrentDownloadRequestExtra(DownloadRequestExtra requestExtra) {
        this.currentDownloadRequestExtra = requestExtra;
    }

    public DownloadRequestExtra getCurrentDownloadRequestExtra() {
        return currentDownloadRequestExtra;
    }

    /**
     * Returns the request stored by the last fetchUrlItemsList call. fetchUrlListProjection does
     * not change it.
     */
    public AnalyzeRequest getAnalyzeRequest() {
        return analyzeRequest;
    }
}
