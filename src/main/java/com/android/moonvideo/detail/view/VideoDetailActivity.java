/*
 * Hosts the video detail screen. On creation it injects the routed id, type and site from the
 * Intent, loads the saved watch record for that video, and uses the record to build the first
 * detail request (page, site, year, resume position). The shared VideoDetailViewModel holds the
 * detail, site, episode and seek state that VideoDetailLayout and the episode fragments observe. A
 * state value of 50000, onNewIntent and onDestroy each write a watch record back from that state.
 * onNewIntent reuses the same activity for another video, saving the old record before resetting
 * the view model.
 */
package com.android.moonvideo.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.model.SiteInfo;
import com.android.moonvideo.detail.model.http.request.DetailInfoRequest;
import com.android.moonvideo.detail.view.layout.VideoDetailLayout;
import com.android.moonvideo.detail.view.layout.VideoPageInfoLayout.PageInfo;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.projection.webserver.MyServer;
import com.android.moonvideo.videorecord.model.VideoRecord;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/moon/detail")
public class VideoDetailActivity extends BaseActivity {
    @Autowired(name = "videoId")
    public String mVideoId;
    @Autowired(name = "videoType")
    public int mVideoType;
    @Autowired(name = "siteId")
    public String mSiteId;

    private VideoDetailLayout mVideoDetailLayout;
    private VideoDetailViewModel mVideoDetailViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPageType = 3;
        super.onCreate(savedInstanceState);
        // Injection has to come before setVideoInfo and loadVideoRecord, which read mVideoId and
        // mVideoType.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_video_detail);
        mVideoDetailLayout = findViewById(R.id.layout_video_detail);
        mVideoDetailLayout.setVideoInfo(mVideoType, mVideoId);
        mVideoDetailViewModel = ViewModelProviders.of(this).get(VideoDetailViewModel.class);
        mVideoDetailViewModel.mVideoId = mVideoId;
        // The observer below on getCurrentVideoRecordOneShot builds the detail request from the
        // record it delivers, or from defaults when it is null.
        mVideoDetailViewModel.loadVideoRecord(this, String.valueOf(mVideoType), mVideoId);
        mVideoDetailViewModel.getCurrentVideoRecordOneShot().observe(this, new Observer<VideoRecord>() {
            @Override
            public void onChanged(@Nullable VideoRecord videoRecord) {
                Map<String, String> queries = new HashMap<>(4);
                queries.put("pageSize", String.valueOf(PageInfo.PAGE_SIZE));
                if (videoRecord != null) {
                    // Picks the page holding the last watched episode: with a PAGE_SIZE of 25,
                    // episode_num 30 gives 30 / 25 + 1 = 2, and episodes 0 through 24 give page 1.
                    queries.put("pageNum", String.valueOf(videoRecord.episode_num / PageInfo.PAGE_SIZE + 1));
                    if (!TextUtils.isEmpty(videoRecord.site_id)) {
                        queries.put("siteId", videoRecord.site_id);
                    }
                    if (!TextUtils.isEmpty(videoRecord.year)) {
                        queries.put("year", videoRecord.year);
                    }

                    // Puts the resume position on the activity's own Intent, so later reads
                    // through getIntent() can find it.
                    getIntent().putExtra("videoSeekTo", videoRecord.seek_to);
                } else {
                    queries.put("pageNum", "1");
                }
                // For video type 2 the paging parameters are dropped, so that request carries
                // neither pageNum nor pageSize.
                if (mVideoType == 2) {
                    queries.remove("pageNum");
                    queries.remove("pageSize");
                }

                mVideoDetailViewModel.fetchDetailInfo(VideoDetailActivity.this, new DetailInfoRequest(mVideoType, mVideoId, queries));
            }
        });
        mVideoDetailViewModel.getState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                // When the view model reports state 50000, the current playback state is saved as
                // a watch record.
                if (state.intValue() == 50000) {
                    insertVideoRecord();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so the injection below and later getIntent calls see the new
        // extras.
        setIntent(intent);
        ARouter.getInstance().inject(this);
        // Saves the previous video's record while the view model still holds its state; resetData
        // then clears that state before the new video loads.
        insertVideoRecord();
        mVideoDetailViewModel.resetData();
        mVideoDetailLayout.onNewIntent(intent);
        mVideoDetailLayout.setVideoInfo(mVideoType, mVideoId);
        mVideoDetailViewModel.loadVideoRecord(this, String.valueOf(mVideoType), mVideoId);
    }


    /**
     * Launches the screen with the same three extras the ARouter injector reads.
     */
    public static void startActivity(Context context, int videoType, String siteId, String videoId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("videoType", videoType);
        intent.putExtra("siteId", siteId);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        mVideoDetailLayout.onResume();
        super.onResume();
        // Publishes the current channel and video ids to the static ScreenshotInfo fields each
        // time the screen comes to the front.
        ScreenshotInfo.channelId = String.valueOf(mVideoType);
        ScreenshotInfo.videoId = mVideoId;
    }

    @Override
    protected void onPause() {
        mVideoDetailLayout.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The record is saved before the layout is torn down.
        insertVideoRecord();
        mVideoDetailLayout.onDestroy();
        // Posts an M3u8Event on the default EventBus as the screen goes away.
        EventBus.getDefault().post(new MyServer.M3u8Event(""));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The layout gets the back press first; the activity only closes when the layout returns
        // false.
        if (mVideoDetailLayout.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds a VideoRecord from the view model's current site, detail, episode, request, episode
     * index, seek position and favorite state, and saves it. Nothing is written unless site,
     * detail, episode and request are all non-null, so a call before the detail has loaded does
     * nothing.
     */
    private void insertVideoRecord() {
        SiteInfo currentSiteInfo = mVideoDetailViewModel.getCurrentSiteInfoSync();
        DetailInfo detailInfo = mVideoDetailViewModel.getDetailInfoSync();
        Episode currentEpisode = mVideoDetailViewModel.getCurrentEpisodeSync();
        DetailInfoRequest detailInfoRequestSync = mVideoDetailViewModel.getDetailInfoRequestSync();
        int episodeIndexSync = mVideoDetailViewModel.getEpisodeIndexSync();
        long currentSeekToSync = mVideoDetailViewModel.getCurrentSeekToSync();
        boolean currentFavorState = mVideoDetailViewModel.getCurrentFavorStateSync();
        long favorTimestamp = mVideoDetailViewModel.getFavorTimestampSync();
        if (currentSiteInfo != null && detailInfo != null && currentEpisode != null && detailInfoRequestSync != null) {
            VideoRecord videoRecord = VideoRecord.get(currentSiteInfo, detailInfo, currentEpisode, detailInfoRequestSync, episodeIndexSync,
                    currentSeekToSync, currentFavorState, favorTimestamp);
            mVideoDetailViewModel.insertVideoRecord(this, videoRecord);
        }
    }
}
