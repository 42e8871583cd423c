/*
 * Shows one channel's filtered video list. The channel id and name arrive as route extras, the
 * name becomes the title, and a SubChannelWithFilterFragment for that id fills the container. A
 * ChannelsVideoModel scoped to this activity fetches the channel list, and once a non-empty list
 * arrives the activity pushes its channel id into that model.
 */
package com.android.moonvideo.mainpage.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.mainpage.model.ChannelItem2List;
import com.android.moonvideo.mainpage.view.fragments.SubChannelWithFilterFragment;
import com.android.moonvideo.mainpage.viewmodel.ChannelsVideoModel;

@Route(path = "/moon/sub_channel")
public class SubChannelActivity extends BaseActivity {

    @Autowired(name = "channelId")
    String mChannelId;
    @Autowired(name = "channelName")
    String mChannelName;

    private ChannelsVideoModel mChannelsVideoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base activity is
        // created.
        mPageType = 2;
        super.onCreate(savedInstanceState);
        // Injection must run before setTitle and the fragment creation below, or both would see
        // null channel fields.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_sub_channel);
        setTitle(mChannelName);
        mChannelsVideoModel = ViewModelProviders.of(this).get(ChannelsVideoModel.class);
        mChannelsVideoModel.fetchChannels(this);
        mChannelsVideoModel.getChannels().observe(this, new Observer<ChannelItem2List>() {
            @Override
            public void onChanged(@Nullable ChannelItem2List result) {
                if (result == null || result.channels.isEmpty()) {
                    return;
                }
                mChannelsVideoModel.setChannelId(mChannelId);
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SubChannelWithFilterFragment.newInstance(mChannelId))
                .commitAllowingStateLoss();
    }

}
