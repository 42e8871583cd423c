/*
 * Bottom action bar of the video detail screen, with back, download, favourite and share entries
 * driven by the host activity's shared VideoDetailViewModel. Observers keep local copies of the
 * current episode, url list, resolutions and share info. Download is enabled only once a non-empty
 * url list arrives, and the error state and onNewIntent disable it again. A download click opens a
 * resolution picker for video type 0 and otherwise routes to the cache entry page. Picking a
 * resolution downloads a matching url at once, or asks the view model to analyze that definition
 * and downloads when the next list arrives. The layout listens to the DownloadTracker while
 * attached to a window.
 */
package com.android.moonvideo.detail.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.core.offline.DownloadRequestExtra;
import com.android.moonvideo.core.offline.DownloadTracker;
import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.model.UrlItem;
import com.android.moonvideo.detail.model.UrlItemsList;
import com.android.moonvideo.detail.model.http.request.AnalyzeRequest;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.projection.ScreenWidthDialog;
import com.android.moonvideo.share.ShareUtil;
import com.android.moonvideo.share.model.ShareInfo;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.util.NetworkUtil;
import com.android.moonvideo.util.ToastUtil;
import com.android.moonvideo.videorecord.model.VideoRecord;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class VideoDetailBottomActionLayout extends FrameLayout implements View.OnClickListener, DownloadTracker.Listener {

    /**
     * Log tag for download diagnostics.
     */
    public static final String TAG_DOWNLOAD = "download";

    /**
     * The host activity, used as lifecycle owner and view model scope; the cast fails for any
     * context that is not a BaseActivity.
     */
    private BaseActivity                           context;
    private VideoDetailViewModel                   videoDetailViewModel;
    private DownloadTracker                        downloadTracker;
    private View                                   mDownloadEntry;
    private View                                   mShareEntry;
    private ImageView                              mIvFavor;
    private Episode                                mEpisode;
    private ShareInfo                              shareInfo;
    /**
     * Set only through setVideoInfo and 0 until then; 0 selects the picker and in-app download,
     * any other value the cache entry route.
     */
    private int                                    mVideoType;
    private String                                 mVideoId;
    /**
     * Taken from the last non-empty url list and null before one arrives; the picker both shows
     * and indexes into this list.
     */
    private List<UrlItem.Resolution>               resolutions;
    private UrlItemsList                           urlItemsList;

    public VideoDetailBottomActionLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoDetailBottomActionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoDetailBottomActionLayout(Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoDetailBottomActionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        context = (BaseActivity) getContext();
        downloadTracker =
                MoonVideoApp.app.offlineHelper().getDownloadTracker();
        videoDetailViewModel = ViewModelProviders.of(context).get(VideoDetailViewModel.class);
        inflate(getContext(), R.layout.detail_layout_bottom_action, this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mDownloadEntry = findViewById(R.id.iv_download);
        mDownloadEntry.setOnClickListener(this);
        // Starts disabled so no download can begin before a url list with at least one entry is
        // known.
        mDownloadEntry.setEnabled(false);
        mIvFavor = findViewById(R.id.iv_favor);
        mIvFavor.setOnClickListener(this);
        findViewById(R.id.iv_follow).setOnClickListener(this);
        mShareEntry = findViewById(R.id.iv_share);
        mShareEntry.setOnClickListener(this);

        videoDetailViewModel.getCurrentVideoRecord().observe(context, new Observer<VideoRecord>() {
            @Override
            public void onChanged(@Nullable VideoRecord videoRecord) {
                if (videoRecord != null) {
                    mIvFavor.setSelected(videoRecord.is_favor);
                } else {
                    mIvFavor.setSelected(false);
                }
            }
        });

        videoDetailViewModel.getCurrentEpisode().observe(context, new Observer<Episode>() {
            @Override
            public void onChanged(Episode episode) {
                mEpisode = episode;
            }
        });

        videoDetailViewModel.getCurrentUrlItems().observe(context, new Observer<UrlItemsList>() {
            @Override
            public void onChanged(@Nullable UrlItemsList urlItemsList) {
                // Null or empty lists are ignored, so the previous resolutions, list and enabled
                // state stay as they were.
                if (urlItemsList != null && urlItemsList.urls.size() > 0) {
                    VideoDetailBottomActionLayout.this.resolutions = urlItemsList.resolutions;
                    VideoDetailBottomActionLayout.this.urlItemsList = urlItemsList;
                    mDownloadEntry.setEnabled(true);
                }
            }
        });

        videoDetailViewModel.getState().observe(context, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // 51111: analyze error, downloading is not possible
                if (51111 == integer) {
                    mDownloadEntry.setEnabled(false);
                }
            }
        });

        videoDetailViewModel.getDetailInfo().observe(context, new Observer<DetailInfo>() {
            @Override
            public void onChanged(DetailInfo detailInfo) {
                // Share is shown only when share info carries a non-empty url; otherwise the old
                // shareInfo is kept but its entry is hidden.
                if (detailInfo != null && detailInfo.shareInfo != null && !TextUtils.isEmpty(detailInfo.shareInfo.url)) {
                    shareInfo = detailInfo.shareInfo;
                    mShareEntry.setVisibility(VISIBLE);
                } else {
                    mShareEntry.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Must be called by the host for non-zero video types to take the routing branch in onClick
     * and onClickDownload.
     */
    public void setVideoInfo(int videoType, String videoId) {
        mVideoType = videoType;
        mVideoId = videoId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ((Activity)getContext()).finish();
                break;
            case R.id.iv_download:
                DownloadRequestExtra downloadRequestExtra = videoDetailViewModel.getCurrentDownloadRequestExtra();
                // A null extra from the view model makes the download click do nothing.
                if (downloadRequestExtra != null) {
                    if (mVideoType == 0) {
                        // For type 0 the user picks a definition first; onSelect then decides how
                        // the download starts.
                        showBottomDialog();
                    } else {
                        ARouter.getInstance()
                                .build("/moon/cache_entry")
                                .withInt("videoType", downloadRequestExtra.videoType)
                                .withString("videoId", downloadRequestExtra.videoId)
                                .withString("siteId", downloadRequestExtra.siteId)
                                .navigation();
                    }
                }
                break;
            case R.id.iv_favor:
                videoDetailViewModel.toggleFavorVideo(context);
                break;
            case R.id.iv_share:
                if (shareInfo != null) {
                    ShareUtil.showShare(getContext(), shareInfo);
                }
        }
    }

    /**
     * isLightMode is set before setTitleText because the title colour is read at that call.
     */
    private void showBottomDialog() {
        VideoDefinitionLayout bottomSheetLayout = new VideoDefinitionLayout(getContext());
        bottomSheetLayout.isLightMode = true;
        bottomSheetLayout.setTitleText(getResources().getString(R.string.detail_definition_select));
        bottomSheetLayout.setData(resolutions);

        final ScreenWidthDialog dialog = new ScreenWidthDialog(getContext());
        bottomSheetLayout.setCancel(dialog);
        dialog.setContentView(bottomSheetLayout);
        dialog.show();
        bottomSheetLayout.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog is dismissed before the selection is handled, so each click closes
                // the picker.
                dialog.dismiss();
                // The bound check uses the resolutions field as it is at click time, which can
                // differ from the list shown if a new url list arrived while the picker was open.
                if (position < resolutions.size()) {
                    UrlItem.Resolution resolution = resolutions.get(position);
                    onSelect(resolution);
                }
            }
        });
    }

    /**
     * Scans the held url list for a url whose resolution value equals the chosen one. On a match
     * it downloads at once. Otherwise, for instance when the user picks a value no url carries, it
     * requests a new analysis for that definition and waits for its result.
     */
    private void onSelect(final UrlItem.Resolution resolution) {
        UrlItem found = null;
        if (urlItemsList != null && urlItemsList.urls != null) {
            for (UrlItem item : urlItemsList.urls) {
                // Each url item is expected to carry a resolution with a non-null value; only
                // whether a match exists matters, not which one.
                if (item.resolution.value.equals(resolution.value)) {
                    found = item;
                }
            }
        }

        if (found != null) {
            onClickDownload(resolution.value);
        } else {
            AnalyzeRequest analyzeRequest = videoDetailViewModel.getAnalyzeRequest();
            // The definition is written into the request object the view model returned, before it
            // is passed back to fetchUrlItemsList.
            analyzeRequest.definition = resolution.value;
            videoDetailViewModel.fetchUrlItemsList(getContext(), analyzeRequest);
            // Downloads once, on the first list delivered after the one already held; the other
            // observers of the url list stay.
            final UrlItemsList held = videoDetailViewModel.getCurrentUrlItems().getValue();
            // observe replays the current value at once while the activity is active; the identity
            // check on held skips that replay, so only a newly published list triggers the
            // download.
            videoDetailViewModel.getCurrentUrlItems().observe(context, new Observer<UrlItemsList>() {
                @Override
                public void onChanged(UrlItemsList urlItemsList) {
                    if (urlItemsList == held) {
                        return;
                    }
                    // Removed before downloading so this one-shot observer fires a single time.
                    videoDetailViewModel.getCurrentUrlItems().removeObserver(this);
                    onClickDownload(resolution.value);
                }
            });
        }
    }

    /**
     * definition is a resolution value; getDefinitionUrl maps it to the url passed to the tracker.
     */
    private void onClickDownload(String definition) {
        DownloadRequestExtra downloadRequestExtra = videoDetailViewModel.getCurrentDownloadRequestExtra();

        if (downloadRequestExtra != null) {
            final String contentId = downloadRequestExtra.getContentId();
            Log.d(TAG_DOWNLOAD, "contentId: " + contentId);
            if (mVideoType == 0) {
                // A content id the tracker already holds only shows a toast; no second download
                // starts.
                if (downloadTracker.isDownloaded(contentId)) {
                    ToastUtil.show(MoonVideoApp.app, R.string.download_not_null);
                } else {
                    // Only a connected non-Wi-Fi network asks for confirmation; on Wi-Fi, or with
                    // no connection, the download starts directly.
                    if (NetworkUtil.isConnected(getContext()) && !NetworkUtil.isWifiConnected(getContext())) {
                        String title = getResources().getString(R.string.dlg_title_download);
                        String positive = getResources().getString(R.string.dlg_button_download);
                        String negative = getResources().getString(R.string.dlg_button_download_cancel);
                        final AlertDialog dialog = new AlertDialog(getContext(), title, positive, negative, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dismissed) {
                                // Only the continue button starts the download; dismissal by any
                                // other button does nothing.
                                if (dialog.getClickType() == R.id.button_continue) {
                                    downloadTracker.startDownload(contentId, Uri.parse(downloadRequestExtra.getDefinitionUrl(definition)),
                                            downloadRequestExtra.getBiz(), "",
                                            MoonVideoApp.app.offlineHelper().buildRenderersFactory(false), downloadRequestExtra.m3u8);

                                    ToastUtil.show(MoonVideoApp.app,
                                            getResources().getString(R.string.download_ongoing, downloadRequestExtra.title));
                                }
                            }
                        });
                        dialog.setContentGravity(Gravity.NO_GRAVITY);
                        // Touching outside cannot dismiss the dialog, so the dismiss listener runs
                        // only after a button choice or a back press.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        downloadTracker.startDownload(contentId, Uri.parse(downloadRequestExtra.getDefinitionUrl(definition)),
                                downloadRequestExtra.getBiz(), "",
                                MoonVideoApp.app.offlineHelper().buildRenderersFactory(false), downloadRequestExtra.m3u8);
                        ToastUtil.show(MoonVideoApp.app,
                                getResources().getString(R.string.download_ongoing, downloadRequestExtra.title));
                    }
                }
            } else {
                // Non-zero types hand the chosen definition to the cache entry page instead of
                // downloading here.
                ARouter.getInstance()
                        .build("/moon/cache_entry")
                        .withInt("videoType", downloadRequestExtra.videoType)
                        .withString("videoId", downloadRequestExtra.videoId)
                        .withString("siteId", downloadRequestExtra.siteId)
                        .withString("definitionValue", definition)
                        .navigation();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        // A new intent disables download until the next non-empty url list re-enables it.
        mDownloadEntry.setEnabled(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so the tracker holds this view only while
        // it is attached to a window.
        downloadTracker.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        downloadTracker.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDownloadsChanged() {

    }
}
