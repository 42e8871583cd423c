/*
 * Lists the channels in a single-type list and marks the selected one. It reads a starting channel
 * id from its arguments, asks the activity-scoped ChannelsVideoModel to fetch channels, and
 * observes two LiveData values: the channel list, which replaces the adapter data and ends
 * load-more, and the channel id, which goes to the adapter before every row rebinds. Tapping a row
 * writes that channel's id into the model, so the selection comes back through the id observer
 * here and reaches any other observer of the same model.
 */
package com.android.moonvideo.mainpage.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.mainpage.model.ChannelItem2;
import com.android.moonvideo.mainpage.model.ChannelItem2List;
import com.android.moonvideo.mainpage.view.layout.ChannelItemLayout;
import com.android.moonvideo.mainpage.viewmodel.ChannelsVideoModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 频道列表页
 */
public class ChannelsFragment extends BaseListFragment {

    public static final String ARG_CHANNEL_ID = "channelId";

    private String mChannelId;
    private ChannelsVideoModel mChannelsVideoModel;

    /**
     * Use this factory rather than the constructor, because onCreate reads the id from the
     * arguments Bundle set here.
     */
    public static ChannelsFragment newInstance(String channelId) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannelId = getArguments().getString(ARG_CHANNEL_ID);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_channels;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Obtained from the activity, not this fragment, so it is the instance shared with other
        // fragments of the activity that ask for it the same way.
        mChannelsVideoModel =
                ViewModelProviders.of(mAct).get(ChannelsVideoModel.class);
        mChannelsVideoModel.fetchChannels(getContext());

        mAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return 0;
            }

            @Override
            protected int getLoadingViewId() {
                return 0;
            }

            @Override
            protected int getLoadFailViewId() {
                return 0;
            }

            @Override
            protected int getLoadEndViewId() {
                return 0;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped id is stored locally and published; rows rebind only when the id
                // observer below fires.
                mChannelId = ((ChannelItem2) mAdapter.getItem(position)).id;
                mChannelsVideoModel.setChannelId(mChannelId);
            }
        });
        mChannelsVideoModel.getChannelId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String channelId) {
                ((ChannelsAdapter) mAdapter).setChannelId(channelId);
                mAdapter.notifyDataSetChanged();
            }
        });
        mChannelsVideoModel.getChannels().observe(this, new Observer<ChannelItem2List>() {
            @Override
            public void onChanged(@Nullable ChannelItem2List result) {
                mAdapter.setNewData(result.channels);
                // Channels arrive as one full list, so load-more is ended right away.
                mAdapter.loadMoreEnd();
            }
        });

    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new ChannelsAdapter(mAct);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Adapter with the single item type 0; it keeps the current channel id and passes it with
     * every item to ChannelItemLayout.bindView.
     */
    static class ChannelsAdapter extends BaseMultiItemQuickAdapter<ChannelItem2, BaseViewHolder> {

        private String mChannelId;

        public ChannelsAdapter(Activity activity) {
            super(null);

            addItemType(0, R.layout.layout_item_channels);
        }

        public void setChannelId(String channelId) {
            this.mChannelId = channelId;
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelItem2 item) {
            // Items of any other type are left unbound.
            if (item.getItemType() == 0) {
                ChannelItemLayout channelItem =
                        helper.getView(R.id.layout_channel_item);
                channelItem.bindView(item, mChannelId);
            }
        }

    }

}
