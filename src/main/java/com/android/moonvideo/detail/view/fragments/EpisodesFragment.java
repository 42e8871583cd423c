/*
 * Shows one page of episodes for the detail screen, as a grid or, for video type 2, as a
 * single-column list, with an ad row appended when the fragment's index is 0. It shares the
 * activity's VideoDetailViewModel. Three detail LiveData (initial, site change, page change) feed
 * onDetailInfoChanged, which numbers and displays the page, and the site list restores the
 * selection from the saved watch record. Tapping an episode records its absolute index and passes
 * the episode back to the view model.
 */
package com.android.moonvideo.detail.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.model.SiteInfo;
import com.android.moonvideo.detail.view.layout.VideoPageInfoLayout;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.videorecord.model.VideoRecord;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * EpisodesFragment, 剧集选择页面
 */
public class EpisodesFragment extends BaseListFragment {
    /**
     * Index given by the creator; it is -1 when the argument is absent, and 0 adds the bottom ad
     * row.
     */
    private int mIndex;
    private int mVideoType;
    private String mVideoId;

    /**
     * Latest detail that has at least one episode, kept so the site-list observer can pick the
     * selected episode from it.
     */
    private DetailInfo mDetailInfo;

    private VideoPageInfoLayout mVideoPageInfoLayout;
    private VideoDetailViewModel mVideoDetailViewModel;

    public static EpisodesFragment newInstance(int videoType, String videoId, int index) {
        EpisodesFragment fragment = new EpisodesFragment();
        Bundle args = new Bundle();
        args.putInt("videoType", videoType);
        args.putString("videoId", videoId);
        args.putInt("indexId", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoType = getArguments().getInt("videoType");
        // Absent arguments read as 0 for videoType, -1 for indexId and null for videoId;
        // getArguments() itself must be non-null, which newInstance provides.
        mIndex = getArguments().getInt("indexId", -1);
        mVideoId = getArguments().getString("videoId");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Scoped to the activity, so this fragment shares one instance with VideoDetailActivity
        // and its layout.
        mVideoDetailViewModel = ViewModelProviders.of(mAct).get(VideoDetailViewModel.class);
        // Every layout id here is 0, so the adapter's load-more footer has no layout of its own.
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

        mVideoPageInfoLayout = view.findViewById(R.id.layout_video_page_info);
        mVideoPageInfoLayout.setVideoInfo(mVideoType, mVideoId);

        // The int passed to onDetailInfoChanged tells the sources apart: 0 for the initial detail,
        // 1 after a site switch, 2 after a page switch.
        mVideoDetailViewModel.getDetailInfo().observe(EpisodesFragment.this, new Observer<DetailInfo>() {
            @Override
            public void onChanged(@Nullable DetailInfo detailInfo) {
                onDetailInfoChanged(0, detailInfo);
            }
        });

        mVideoDetailViewModel.getSiteRefreshDetailInfo().observe(EpisodesFragment.this, new Observer<DetailInfo>() {
            @Override
            public void onChanged(@Nullable DetailInfo detailInfo) {
                onDetailInfoChanged(1, detailInfo);
            }
        });

        mVideoDetailViewModel.getPageRefreshDetailInfo().observe(EpisodesFragment.this, new Observer<DetailInfo>() {
            @Override
            public void onChanged(@Nullable DetailInfo detailInfo) {
                onDetailInfoChanged(2, detailInfo);
            }
        });

        mVideoDetailViewModel.getSiteInfoList().observe(this, new Observer<List<SiteInfo>>() {
            @Override
            public void onChanged(@Nullable List<SiteInfo> siteInfos) {
                if (siteInfos != null && siteInfos.size() > 0) {
                    try {
                        // Runs only when a detail page is already present; if the site list
                        // arrives first, nothing is selected here.
                        if (mDetailInfo != null && mDetailInfo.episodes.size() > 0) {
                            VideoRecord videoRecord = mVideoDetailViewModel.getCurrentVideoRecordOneShotSync();
                            if (videoRecord != null) {
                                // A saved episode below total is reselected by its absolute
                                // number, using the item at episode_num % PAGE_SIZE on the loaded
                                // page, e.g. 30 % 25 = 5. Episode 0, or one not below total, falls
                                // back to the first item.
                                if (videoRecord.episode_num > 0 && mDetailInfo.total > videoRecord.episode_num) {
                                    ((EpisodeAdapter) mAdapter).setItemSelected(videoRecord.episode_num,
                                            mDetailInfo.episodes.get(videoRecord.episode_num % VideoPageInfoLayout.PageInfo.PAGE_SIZE));
                                } else {
                                    ((EpisodeAdapter) mAdapter).setItemSelected(0, mDetailInfo.episodes.get(0));
                                }
                            } else {
                                ((EpisodeAdapter) mAdapter).setItemSelected(0, mDetailInfo.episodes.get(0));
                            }
                        }
                    } catch (Exception e) {
                        // An index outside the loaded episodes throws here and is only logged.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A null or empty detail is ignored, except from source 0, where it clears the list.
     */
    private void onDetailInfoChanged(int type, DetailInfo detailInfo) {
        if (detailInfo != null && detailInfo.episodes.size() > 0) {
            mDetailInfo = detailInfo;
            mVideoPageInfoLayout.setVideoDetail(type, mDetailInfo);
            // After a site switch the first episode of the new list is selected and sent to the
            // view model.
            if (1 == type) {
                ((EpisodeAdapter) mAdapter).setItemSelected(0, mDetailInfo.episodes.get(0));
            }
            // Turns the server's 1-based page into a 0-based one for numbering, e.g. page 2
            // becomes 1, so labels start at 1 * 25 + 1 = 26. The detail itself keeps its page, so
            // a detail delivered again is numbered the same.
            int pageNum = mDetailInfo.pageNum;
            if (pageNum > 0) {
                pageNum--;
            }
            ((EpisodeAdapter) mAdapter).setNewData(pageNum, mDetailInfo.pageSize, mDetailInfo.episodes);
            // Marks loading as finished right away, since onLoadMoreRequested loads nothing.
            mAdapter.loadMoreEnd();
        } else {
            if (type == 0) {
                mAdapter.setNewData(null);
            }
        }
    }

    @Override
    protected int getSpanCount() {
        // Type 2 shows one item per row and the rest use 5 columns; this is also the span the ad
        // row takes.
        return mVideoType == 2 ? 1 : 5;
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new EpisodeAdapter(mAct);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_episodes;
    }

    public class EpisodeAdapter extends BaseMultiItemQuickAdapter<Episode, BaseViewHolder> {
        private Context context;
        /**
         * pageNum is 0-based here, so pageNum * pageSize is the absolute index of this page's
         * first item.
         */
        private int pageNum, pageSize;
        /**
         * Absolute episode index, not a position within the page; it starts at 0, so the first
         * episode is highlighted by default.
         */
        private int selectedPos = 0;

        public EpisodeAdapter(Activity context) {
            super(null);
            this.context = context;
            addItemType(Episode.EPISODE_NORMAL, R.layout.layout_item_episode);
            addItemType(Episode.EPISODE_VARIETY, R.layout.layout_item_episode_variety);
            addItemType(Episode.BOTTOM_AD, R.layout.layout_item_ad_frame_detail);

            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    Episode item = getItem(position);
                    if (item == null) return -1;
                    // The ad row spans the whole row, and each episode takes one cell.
                    return item.getItemType() == Episode.BOTTOM_AD ? EpisodesFragment.this.getSpanCount() : 1;
                }
            });
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Episode item) {
            switch (item.getItemType()) {
                case Episode.EPISODE_NORMAL:
                    TextView tvEpisode = helper.getView(R.id.tv_episode);
                    // The label is the 1-based absolute number: with pageNum 1 and pageSize 25,
                    // position 3 shows 1 * 25 + 1 + 3 = 29.
                    tvEpisode.setText(String.valueOf((pageNum * pageSize) + 1 + helper.getAdapterPosition()));
                    // Highlights the item whose absolute index matches selectedPos, so a selection
                    // on another page highlights nothing on this one.
                    if ((pageNum * pageSize) + helper.getAdapterPosition() == selectedPos) {
                        tvEpisode.setSelected(true);
                    } else {
                        tvEpisode.setSelected(false);
                    }

                    tvEpisode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the absolute index, the same value the highlight check
                            // compares against.
                            setItemSelected(pageNum * pageSize + helper.getAdapterPosition(), item);
                        }
                    });
                    break;
                case Episode.BOTTOM_AD:
                    break;
                // Variety items show a date and title instead of a number, but select by the same
                // absolute index.
                case Episode.EPISODE_VARIETY:
                    // 设置item文本
                    TextView timeTextView = helper.getView(R.id.tv_time);
                    timeTextView.setText(item.date);
                    TextView tvTitle = helper.getView(R.id.tv_title);
                    tvTitle.setText(item.title);
                    if ((pageNum * pageSize) + helper.getAdapterPosition() == selectedPos) {
                        tvTitle.setSelected(true);
                    } else {
                        tvTitle.setSelected(false);
                    }

                    helper.getView(R.id.fl_episode_variety).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setItemSelected(pageNum * pageSize + helper.getAdapterPosition(), item);
                        }
                    });
                    break;
            }
        }

        public void setNewData(int pageNum, int pageSize, List<Episode> data) {
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            // Each episode's item type is overwritten according to mVideoType, so the layout
            // follows the video type rather than the server data.
            for (Episode episode : data) {
                if (mVideoType == 2) { // 综艺回放
                    episode.itemType = Episode.EPISODE_VARIETY;
                } else {
                    episode.itemType = Episode.EPISODE_NORMAL;
                }
            }
            // Only the fragment created with index 0 gets an ad row at the end.
            if (mIndex == 0) {
                Episode ad = new Episode();
                ad.itemType = Episode.BOTTOM_AD;
                // The ad is appended to a copy, so the DetailInfo's episodes list stays without it.
                data = new ArrayList<>(data);
                data.add(ad);
            }
            // Calls the base adapter's setNewData(List), which replaces the shown items.
            setNewData(data);
        }

        public void setItemSelected(int pos, Episode episode) {
            selectedPos = pos;
            // Rebinds every row so both the old and the new highlight update, then tells the view
            // model which episode is current.
            notifyDataSetChanged();
            mVideoDetailViewModel.setCurrentEpisode(pos, episode);
        }
    }
}
