/*
 * Lets the user pick episodes of one video to download for offline use. It reads the video type,
 * id and definition from its arguments and observes detail data on the activity-scoped
 * VideoDetailViewModel. Each non-empty episode list goes into EpisodeAdapter with a zero-based
 * page offset. Tapping an episode that is not yet downloaded shows a progress dialog and hands the
 * episode to the view model. When the view model publishes URL items, the fragment starts a
 * DownloadTracker download (asking first on a connected non-Wi-Fi network) and dismisses the
 * dialog. While resumed, it listens to the tracker so rows redraw as download state changes.
 */
package com.android.moonvideo.offline.view.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.core.offline.DownloadRequestExtra;
import com.android.moonvideo.core.offline.DownloadTracker;
import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.model.SiteInfo;
import com.android.moonvideo.detail.model.UrlItemsList;
import com.android.moonvideo.detail.view.layout.VideoPageInfoLayout;
import com.android.moonvideo.detail.view.layout.VideoPageInfoLayout.PageInfo;
import com.android.moonvideo.detail.view.layout.VideoSiteInfoLayout;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.util.NetworkUtil;
import com.android.moonvideo.videorecord.model.VideoRecord;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

/**
 * Acts as the DownloadTracker listener itself, but only between onResume and onPause.
 */
public class CacheEntryFragment extends BaseListFragment implements DownloadTracker.Listener {

    private int mVideoType;
    private String mVideoId;

    /**
     * Holds the last detail info that had at least one episode; the site-info observer reads it to
     * choose the initial selection.
     */
    private DetailInfo mDetailInfo;
    private DownloadTracker mDownloadTracker;
    private VideoDetailViewModel mVideoDetailViewModel;
    /**
     * Created lazily on the first episode change and reused afterwards; dismissed by the URL-items
     * observer.
     */
    private ProgressDialog mProgressDialog;
    private VideoPageInfoLayout mVideoPageInfoLayout;
    private VideoSiteInfoLayout mVideoSiteInfoLayout;
    /**
     * The definition key passed to getDefinitionUrl when a download starts, so every download from
     * this screen uses one definition.
     */
    private String definition;

    /**
     * These argument keys must match the ones onCreate reads; "definitionValue" is stored in the
     * definition field.
     */
    public static CacheEntryFragment newInstance(int videoType, String videoId, String definition) {
        CacheEntryFragment fragment = new CacheEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", videoType);
        bundle.putString("videoId", videoId);
        bundle.putString("definitionValue", definition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a null check, so the fragment must be built
        // through newInstance.
        mVideoType = getArguments().getInt("videoType");
        mVideoId = getArguments().getString("videoId");
        definition = getArguments().getString("definitionValue");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cache_entry;
    }

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);
        mDownloadTracker = MoonVideoApp.app.offlineHelper().getDownloadTracker();
        // Scoped to the activity rather than the fragment, so this is the same instance that other
        // code in that activity gets from ViewModelProviders.
        mVideoDetailViewModel = ViewModelProviders.of(mAct).get(VideoDetailViewModel.class);

        // Every id is 0, so the adapter has no load-more footer layout of its own.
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

        mVideoPageInfoLayout = convertView.findViewById(R.id.layout_video_page_info);
        mVideoPageInfoLayout.setVideoInfo(mVideoType, mVideoId);

        mVideoSiteInfoLayout = convertView.findViewById(R.id.layout_video_site_info);
        // Set before setVideoInfo, so the value is already in place if that call reads it.
        mVideoSiteInfoLayout.analyzeRequestOpType = 2;
        mVideoSiteInfoLayout.setVideoInfo(mVideoType, mVideoId);

        // refresh types: 0 = first load, 1 = site refresh, 2 = page refresh
        mVideoDetailViewModel.getDetailInfo().observe(mAct, new Observer<DetailInfo>() {
            @Override
            public void onChanged(@Nullable DetailInfo detailInfo) {
                // First-load updates can clear the list when empty; the other two update types
                // never clear it.
                onDetailInfoChanged(0, detailInfo);
            }
        });
        mVideoDetailViewModel.getSiteRefreshDetailInfo().observe(mAct, new Observer<DetailInfo>() {
            @Override
            public void onChanged(@Nullable DetailInfo detailInfo) {
                onDetailInfoChanged(1, detailInfo);
            }
        });
        mVideoDetailViewModel.getPageRefreshDetailInfo().observe(mAct, new Observer<DetailInfo>() {
            @Override
            public void onChanged(@Nullable DetailInfo detailInfo) {
                onDetailInfoChanged(2, detailInfo);
            }
        });
        convertView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not only this fragment.
                mAct.finish();
            }
        });

        convertView.findViewById(R.id.tv_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ongoing-downloads screen by its router path.
                ARouter.getInstance().build("/moon/offline_ongoing").navigation();
            }
        });

        // Picks the initial highlighted episode once site info exists. Both the site list and the
        // loaded episode list must be non-empty. needChangeEpisode is false, so no download or
        // dialog is triggered here.
        mVideoDetailViewModel.getSiteInfoList().observe(mAct, new Observer<List<SiteInfo>>() {
            @Override
            public void onChanged(@Nullable List<SiteInfo> siteInfos) {
                if (siteInfos == null || siteInfos.size() <= 0) {
                    return;
                }
                if (mDetailInfo == null || mDetailInfo.episodes.size() <= 0) {
                    return;
                }
                VideoRecord videoRecord = mVideoDetailViewModel.getCurrentVideoRecordOneShotSync();
                // Restores the watched episode only if it is past the first and below the total.
                // Its index in the loaded page is episode_num modulo PAGE_SIZE; with a page size
                // of 20, episode 23 maps to index 3. Otherwise the first episode is highlighted.
                if (videoRecord != null && videoRecord.episode_num > 0 && mDetailInfo.total > videoRecord.episode_num) {
                    ((EpisodeAdapter) mAdapter).setItemSelected(videoRecord.episode_num, mDetailInfo.episodes.get(videoRecord.episode_num % PageInfo.PAGE_SIZE), false);
                } else {
                    ((EpisodeAdapter) mAdapter).setItemSelected(0, mDetailInfo.episodes.get(0), false);
                }
            }
        });
        mVideoDetailViewModel.getCurrentUrlItems().observe(mAct, new Observer<UrlItemsList>() {
            @Override
            public void onChanged(UrlItemsList urlItemsList) {
                // The UrlItemsList argument is not read; everything needed for the download comes
                // from the view model's current request extra.
                final DownloadRequestExtra requestExtra = mVideoDetailViewModel.getCurrentDownloadRequestExtra();
                if (requestExtra != null) {
                    final String contentId = requestExtra.getContentId();
                    // Content already downloaded is skipped, so re-selecting it starts nothing.
                    if (!mDownloadTracker.isDownloaded(contentId)) {
                        // Only a connected, non-Wi-Fi network asks for confirmation; with no
                        // connection at all the else branch starts the download directly.
                        if (NetworkUtil.isConnected(getContext())
                                && !NetworkUtil.isWifiConnected(getContext())) {
                            String title = getResources().getString(R.string.dlg_title_download);
                            String positive = getResources().getString(R.string.dlg_button_download);
                            String negative = getResources().getString(R.string.dlg_button_download_cancel);
                            final AlertDialog dialog = new AlertDialog(getContext(), title, positive, negative, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                            // The download starts only if the dialog was closed through the
                            // continue button; any other dismissal leaves nothing queued.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (dialog.getClickType() == R.id.button_continue) {
                                        mDownloadTracker.startDownload(contentId, Uri.parse(requestExtra.getDefinitionUrl(definition)), requestExtra.getBiz(), "", MoonVideoApp.app.offlineHelper().buildRenderersFactory(false), requestExtra.m3u8);
                                    }
                                }
                            });
                            dialog.setContentGravity(Gravity.NO_GRAVITY);
                            // Prevents dismissing the prompt by tapping outside it, so the user
                            // must choose a button.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            // Same call as in the dialog branch, made without asking.
                            mDownloadTracker.startDownload(contentId, Uri.parse(requestExtra.getDefinitionUrl(definition)), requestExtra.getBiz(), "", MoonVideoApp.app.offlineHelper().buildRenderersFactory(false), requestExtra.m3u8);
                        }
                    }
                }

                // Dismisses the progress dialog even when there was no request extra or the
                // content was already downloaded, skipping it once the activity is finishing.
                if (mProgressDialog != null && mAct != null && !mAct.isFinishing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Handles all three update kinds. Null or empty data clears the list only on the first load,
     * so a failed refresh keeps the episodes already shown. A site refresh resets the highlight to
     * the first episode. pageNum is turned zero-based in place on the received object, so a value
     * of 3 becomes 2 and rows start at 2 × pageSize + 1.
     */
    private void onDetailInfoChanged(int refreshType, DetailInfo detailInfo) {
        if (detailInfo == null || detailInfo.episodes.size() <= 0) {
            if (refreshType == 0) {
                mAdapter.setNewData(null);
            }
            return;
        }
        mDetailInfo = detailInfo;
        // The page layout receives the same refresh type, so it can tell the three update kinds
        // apart.
        mVideoPageInfoLayout.setVideoDetail(refreshType, detailInfo);
        if (1 == refreshType) {
            ((EpisodeAdapter) mAdapter).setItemSelected(0, mDetailInfo.episodes.get(0), false);
        }
        if (detailInfo.pageNum > 0) {
            detailInfo.pageNum--;
        }
        ((EpisodeAdapter) mAdapter).setNewData(detailInfo.pageNum, detailInfo.pageSize, detailInfo.episodes);
        // Tells the adapter no further pages follow, since paging does not go through the
        // load-more mechanism.
        mAdapter.loadMoreEnd();
    }

    @Override
    protected int getSpanCount() {
        // Type 2 shows one item per row; every other type uses a five-column grid.
        return mVideoType == 2 ? 1 : 5;
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new EpisodeAdapter(mAct);
    }

    /**
     * Does nothing; the list is filled only by the view-model observers.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDownloadsChanged() {
        // Rebinds every row so convert reads the tracker state again.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so tracker callbacks arrive only while the
        // screen is visible.
        mDownloadTracker.addListener(this);
    }

    @Override
    public void onPause() {
        mDownloadTracker.removeListener(this);
        super.onPause();
    }

    /**
     * A non-static inner class, so rows read the fragment's tracker, video id, view model and
     * progress dialog directly. selectedPos is an absolute episode index across pages, not a
     * position in the current list.
     */
    public class EpisodeAdapter extends BaseMultiItemQuickAdapter<Episode, BaseViewHolder> {

        private Context context;
        private int pageNum;
        private int pageSize;
        /**
         * Starts at 0, so the first episode is highlighted until another selection is made.
         */
        private int selectedPos = 0;

        /**
         * Starts with no data; each episode type is mapped to its own row layout.
         */
        public EpisodeAdapter(Activity context) {
            super(null);
            this.context = context;
            addItemType(Episode.EPISODE_NORMAL, R.layout.layout_item_episode2);
            addItemType(Episode.EPISODE_VARIETY, R.layout.layout_item_episode_variety2);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Episode item) {
            // Tracker state is keyed by a content id built from the episode and this screen's
            // video id.
            String contentId = item.getContentId(mVideoId);
            ImageView ivDownloading = helper.getView(R.id.iv_downloading);
            switch (item.getItemType()) {
                case Episode.EPISODE_NORMAL:
                    TextView tvEpisode = helper.getView(R.id.tv_episode);
                    // Shows the 1-based absolute episode number: with pageNum 2, pageSize 30 and
                    // adapter position 4 this gives 2 × 30 + 4 + 1 = 65.
                    tvEpisode.setText(String.valueOf(pageNum * pageSize + helper.getAdapterPosition() + 1));

                    // Completed downloads take priority, disabling the number and hiding the icon
                    // whether or not the row is selected.
                    if (mDownloadTracker.isDownloadCompleted(contentId)) {
                        tvEpisode.setEnabled(false);
                        ivDownloading.setVisibility(View.INVISIBLE);
                        ivDownloading.setImageResource(0);
                    } else if (mDownloadTracker.isDownloading(contentId) || pageNum * pageSize + helper.getAdapterPosition() == selectedPos) {
                        tvEpisode.setEnabled(true);
                        // Downloading and selected gives selected text with the white icon;
                        // downloading alone gives unselected text with the orange icon; selected
                        // alone gives selected text and no icon.
                        if (mDownloadTracker.isDownloading(contentId) && pageNum * pageSize + helper.getAdapterPosition() == selectedPos) {
                            tvEpisode.setSelected(true);
                            ivDownloading.setVisibility(View.VISIBLE);
                            ivDownloading.setImageResource(R.drawable.ic_download_ongoing_white);
                        } else if (mDownloadTracker.isDownloading(contentId)) {
                            tvEpisode.setSelected(false);
                            ivDownloading.setVisibility(View.VISIBLE);
                            ivDownloading.setImageResource(R.drawable.ic_download_ongoing_orange);
                        } else {
                            tvEpisode.setSelected(true);
                            ivDownloading.setVisibility(View.INVISIBLE);
                            ivDownloading.setImageResource(0);
                        }
                    } else {
                        tvEpisode.setEnabled(true);
                        tvEpisode.setSelected(false);

                        ivDownloading.setVisibility(View.INVISIBLE);
                        ivDownloading.setImageResource(0);
                    }
                    // The listener is set on every bind, so it captures the item and holder of the
                    // latest bind.
                    tvEpisode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the absolute index and needChangeEpisode true, which may
                            // start a download.
                            setItemSelected(pageNum * pageSize + helper.getAdapterPosition(), item, true);
                        }
                    });
                    break;
                // Follows the same state rules as normal episodes, except that both downloading
                // cases use the orange icon.
                case Episode.EPISODE_VARIETY:
                    TextView tvTime = helper.getView(R.id.tv_time);
                    tvTime.setText(item.date);
                    TextView tvTitle = helper.getView(R.id.tv_title);
                    tvTitle.setText(item.title);

                    if (mDownloadTracker.isDownloadCompleted(contentId)) {
                        tvTitle.setEnabled(false);
                        ivDownloading.setVisibility(View.INVISIBLE);
                        ivDownloading.setImageResource(0);
                    } else if (mDownloadTracker.isDownloading(contentId) || pageNum * pageSize + helper.getAdapterPosition() == selectedPos) {
                        tvTitle.setEnabled(true);
                        if (mDownloadTracker.isDownloading(contentId) && pageNum * pageSize + helper.getAdapterPosition() == selectedPos) {
                            tvTitle.setSelected(true);
                            ivDownloading.setVisibility(View.VISIBLE);
                            ivDownloading.setImageResource(R.drawable.ic_download_ongoing_orange);
                        } else if (mDownloadTracker.isDownloading(contentId)) {
                            tvTitle.setSelected(false);
                            ivDownloading.setVisibility(View.VISIBLE);
                            ivDownloading.setImageResource(R.drawable.ic_download_ongoing_orange);
                        } else {
                            tvTitle.setSelected(true);
                            ivDownloading.setVisibility(View.INVISIBLE);
                            ivDownloading.setImageResource(0);
                        }
                    } else {
                        tvTitle.setEnabled(true);
                        tvTitle.setSelected(false);
                        ivDownloading.setVisibility(View.INVISIBLE);
                        ivDownloading.setImageResource(0);
                    }

                    // The whole variety row is clickable, not only its title.
                    helper.getView(R.id.fl_episode_variety).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setItemSelected(pageNum * pageSize + helper.getAdapterPosition(), item, true);
                        }
                    });
                    break;
            }
        }

        /**
         * Stores the page offset before replacing the data, so rows bound from the new list use
         * the new offset.
         */
        public void setNewData(int pageNum, int pageSize, List<Episode> data) {
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.setNewData(data);
        }

        /**
         * Updates selectedPos and redraws every row so the highlight moves. Only a user-driven
         * change for content that is not downloaded shows the progress dialog and passes the
         * episode to the view model; the URL-items observer later dismisses the dialog.
         */
        public void setItemSelected(int pos, Episode episode, boolean needChangeEpisode) {
            selectedPos = pos;
            notifyDataSetChanged();
            if (needChangeEpisode && !mDownloadTracker.isDownloaded(episode.getContentId(mVideoId))) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mAct);
                    // The message tells the user a download is in progress and asks them to wait.
                    mProgressDialog.setMessage("正在下载，请稍等");
                }
                mProgressDialog.show();
                mVideoDetailViewModel.setCurrentEpisode(pos, episode);
            }
        }
    }
}
