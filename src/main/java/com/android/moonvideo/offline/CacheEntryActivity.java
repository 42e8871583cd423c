/*
 * Opens the cache entry screen for one video. The screen loads the video's saved playback record,
 * builds paging and filter arguments from it, and fetches the detail info through
 * VideoDetailViewModel. It also hosts a CacheEntryFragment for the same video. onCreate reads the
 * injected fields, so injection has to happen first.
 */
package com.android.moonvideo.offline;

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
import com.android.moonvideo.detail.model.http.request.DetailInfoRequest;
import com.android.moonvideo.detail.view.layout.VideoPageInfoLayout.PageInfo;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.offline.view.fragments.CacheEntryFragment;
import com.android.moonvideo.videorecord.model.VideoRecord;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/moon/cache_entry")
public class CacheEntryActivity extends BaseActivity {

    @Autowired(name = "videoType")
    int mVideoType;

    @Autowired(name = "videoId")
    String mVideoId;

    private VideoDetailViewModel mVideoDetailViewModel;

    @Autowired(name = "siteId")
    String mSiteId;
    @Autowired(name = "definitionValue")
    String definition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate and before the fields feed loadVideoRecord and the
        // fragment. Without it, mVideoType would be 0 and the string fields null.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_entry);

        mVideoDetailViewModel = ViewModelProviders.of(this).get(VideoDetailViewModel.class);
        mVideoDetailViewModel.loadVideoRecord(this, String.valueOf(mVideoType), mVideoId);

        // Each emitted record turns into one detail request, and a null record means no saved
        // record, which starts at page 1.
        mVideoDetailViewModel.getCurrentVideoRecordOneShot().observe(this,
                new Observer<VideoRecord>() {
                    @Override
                    public void onChanged(@Nullable VideoRecord record) {
                        Map<String, String> urlArguments = new HashMap<>(4);
                        urlArguments.put("pageSize", String.valueOf(PageInfo.PAGE_SIZE));
                        if (record != null) {
                            // Gives the page that holds the last episode, using integer division.
                            // For example, with a page size of 20, episode_num 45 gives 45 / 20 +
                            // 1 = 3.
                            urlArguments.put("pageNum", String.valueOf(record.episode_num / PageInfo.PAGE_SIZE + 1));
                            if (!TextUtils.isEmpty(record.site_id)) {
                                urlArguments.put("siteId", record.site_id);
                            }
                            if (!TextUtils.isEmpty(record.year)) {
                                urlArguments.put("year", record.year);
                            }
                        } else {
                            urlArguments.put("pageNum", "1");
                        }

                        // Type 2 requests drop both paging keys, whatever the record held, but
                        // keep siteId and year.
                        if (mVideoType == 2) {
                            urlArguments.remove("pageNum");
                            urlArguments.remove("pageSize");
                        }

                        mVideoDetailViewModel.fetchDetailInfo(CacheEntryActivity.this,
                                new DetailInfoRequest(mVideoType, mVideoId, urlArguments));
                    }
                });

        // commitAllowingStateLoss lets the fragment swap go through even after state has been
        // saved, at the cost of possibly losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, CacheEntryFragment.newInstance(mVideoType, mVideoId, definition))
                .commitAllowingStateLoss();
    }
}
