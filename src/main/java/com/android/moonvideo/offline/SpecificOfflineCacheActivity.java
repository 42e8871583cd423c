/*
 * Screen that hosts a SpecificOfflineCacheFragment for one video. It takes the type, id and title
 * from the route through injection and passes them into the fragment's factory method.
 */
package com.android.moonvideo.offline;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.offline.view.fragments.SpecificOfflineCacheFragment;

@Route(path = "/moon/offline_specific_offline_cache")
public class SpecificOfflineCacheActivity extends BaseActivity {

    @Autowired(name = "videoType")
    int mVideoType;

    @Autowired(name = "videoId")
    String mVideoId;

    @Autowired(name = "videoTitle")
    String mVideoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the fields are read below. Without it, the fragment would get a
        // type of 0 and null strings.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_specific_offline_cache);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, SpecificOfflineCacheFragment.newInstance(mVideoType, mVideoId, mVideoTitle))
                .commitAllowingStateLoss();
    }
}
