/*
 * Shows one radio button per playback site on a video detail page and keeps the shared
 * VideoDetailViewModel in step with the chosen site and episode. Observers registered while the
 * view is built drive the flow: detail info triggers a site list fetch, the site list rebuilds the
 * buttons and picks a current site, and each current episode becomes an AnalyzeRequest that
 * fetches playable URLs. Checking another button sets the current site and fetches detail info for
 * that site. The hosting Context must be a BaseActivity, and setVideoInfo should be called before
 * a site is picked, since both request types read mVideoType and mVideoId.
 */
package com.android.moonvideo.detail.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.Episode;
import com.android.moonvideo.detail.model.SiteInfo;
import com.android.moonvideo.detail.model.http.request.AnalyzeRequest;
import com.android.moonvideo.detail.model.http.request.DetailInfoRequest;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.extend.AnyXKt;
import com.android.moonvideo.mainpage.view.layout.SecondClickRadioButton;
import com.android.moonvideo.projection.ProjectionUtils;
import com.android.moonvideo.util.AppUtil;
import com.android.moonvideo.videorecord.model.VideoRecord;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频详情页的播放源选择View
 */

public class VideoSiteInfoLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener{

    /**
     * Pixel sizes for the 28dp square buttons and their 15dp right margin, computed once from the
     * device density.
     */
    private int dip28, dip15;
    private RadioGroup radioGroup;
    private VideoDetailViewModel videoDetailViewModel;
    /**
     * The hosting Context, used as lifecycle owner for the observers, as the ViewModel scope and
     * for Glide loads.
     */
    private BaseActivity lifecycleOwner;
    /**
     * Latest values delivered by the observers; mSiteInfo changes only through the current-site
     * LiveData.
     */
    private DetailInfo mDetailInfo;
    private SiteInfo mSiteInfo;
    private Episode mEpisode;
    private int mVideoType;
    private String mVideoId;
    /**
     * First argument of every AnalyzeRequest built here; it is public, so callers can change it
     * before the next episode arrives.
     */
    public int analyzeRequestOpType = 1;

    public VideoSiteInfoLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoSiteInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoSiteInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoSiteInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Throws ClassCastException when the view is created with a Context that is not a
        // BaseActivity.
        lifecycleOwner = (BaseActivity) getContext();
        dip15 = AppUtil.dipToPixels(getContext(), 15);
        dip28 = AppUtil.dipToPixels(getContext(), 28);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.detail_layout_video_site_info, this);
        radioGroup = findViewById(R.id.filter_parent);
        // Scoped to the activity, so this view shares one ViewModel instance with other views of
        // the same activity.
        videoDetailViewModel = ViewModelProviders.of(lifecycleOwner).get(VideoDetailViewModel.class);
        videoDetailViewModel.getDetailInfo().observe(lifecycleOwner, detailInfo -> {
            mDetailInfo = detailInfo;
            // An empty siteIds list skips the fetch and leaves the existing buttons in place.
            if (detailInfo != null && !detailInfo.siteIds.isEmpty()) {
                videoDetailViewModel.fetchSiteInfoList(getContext(), detailInfo.siteIds);
            }
        });
        videoDetailViewModel.getSiteRefreshDetailInfo().observe(lifecycleOwner, detailInfo -> setCurrentEpisodeForMovies());
        videoDetailViewModel.getSiteInfoList().observe(lifecycleOwner, siteInfos -> {
            // Buttons are rebuilt first because that picks the current site that
            // setCurrentEpisodeForMovies then matches against mSiteInfo.
            setRadioGroup(siteInfos);
            setCurrentEpisodeForMovies();
        });
        videoDetailViewModel.getCurrentSiteInfo().observe(lifecycleOwner, currentSite -> mSiteInfo = currentSite);
        videoDetailViewModel.getCurrentEpisode().observe(lifecycleOwner, episode -> {
            // Without a current site that has a play config there is no configType for the
            // request, so the episode is dropped and mEpisode keeps its previous value.
            if (mSiteInfo == null || mSiteInfo.playConfigs.size() <= 0) {
                return;
            }

            mEpisode = episode;
            // Only the first play config's type is used, whatever the number of configs.
            AnalyzeRequest request = new AnalyzeRequest(analyzeRequestOpType
                    , mSiteInfo.playConfigs.get(0).configType, mVideoType, episode.episodeId, episode.url, episode);
            //视频投屏时，切换源的视频url
            if (ProjectionUtils.mSelectInfo != null && ProjectionUtils.projectionVideo != null
                    && videoDetailViewModel.detailInfo != null && !TextUtils.isEmpty(ProjectionUtils.projectionVideo.videoId)
                    && ProjectionUtils.projectionVideo.videoId.equals(videoDetailViewModel.detailInfo.videoId)
                    && videoDetailViewModel.getAnalyzeRequest() != null) {
                // When the projected video is the one shown here and an analyze request already
                // exists, projection URLs are fetched as well; the normal URL fetch below runs in
                // every case.
                videoDetailViewModel.fetchUrlListProjection(getContext(), request);
            }
            videoDetailViewModel.fetchUrlItemsList(getContext(), request);
        });
        videoDetailViewModel.getReAnalyzeTimestamp().observe(lifecycleOwner, timestamp -> {
            // Nothing is re-sent until an episode has passed the play-config check above.
            if (null == mEpisode) return;
            // Setting a copy of the last episode runs the episode observer again, which builds a
            // fresh AnalyzeRequest.
            videoDetailViewModel.setCurrentEpisode(0, mEpisode.copyOf());
        });
    }

    /**
     * 如果是电影，则选取当前播放源对应的剧集（默认第0条）
     */
    private void setCurrentEpisodeForMovies() {
        // Type 0 is the movie case in the comment above. It is also the value
        // before setVideoInfo is called.
        if (mVideoType == 0) {
            // Skipped until detail info with episodes and a current site have both arrived.
            if (mDetailInfo == null || mDetailInfo.episodes.size() == 0 || mSiteInfo == null)
                return;
            // Falls back to the first episode when no siteId matches; with episodes for sites A
            // and B, current site B picks the second and site C picks the first.
            Episode episode = mDetailInfo.episodes.get(0);
            for (Episode ep : mDetailInfo.episodes) {
                if (mSiteInfo.id.equals(ep.siteId)) {
                    episode = ep;
                    break;
                }
            }
            videoDetailViewModel.setCurrentEpisode(0, episode);
        }
    }

    private void setRadioGroup(List<SiteInfo> siteInfos) {
        // The listener is detached while rebuilding so the setChecked calls below do not reach
        // onCheckedChanged and start a detail fetch.
        radioGroup.removeAllViews();
        radioGroup.setOnCheckedChangeListener(null);
        if (siteInfos == null || siteInfos.isEmpty())
            return;
        // The last play record; when its site_id is not empty, it chooses the first checked
        // button.
        VideoRecord videoRecord = videoDetailViewModel.getCurrentVideoRecordOneShotSync();
        boolean isValid = null != videoRecord && !TextUtils.isEmpty(videoRecord.site_id);
        boolean defaultChecked = false;
        // The loop does not stop at a match, so if several sites share the record's id, the last
        // one ends as the current site.
        for (int i = 0; i < siteInfos.size(); i++) {
            SecondClickRadioButton radioButton = new SecondClickRadioButton(getContext());
            initRadioStyle(radioButton, siteInfos.get(i));
            SiteInfo siteInfo = siteInfos.get(i);
            if (isValid && videoRecord.site_id.equals(siteInfo.id)) {
                radioButton.setChecked(true);
                videoDetailViewModel.setCurrentSiteInfo(siteInfos.get(i));
                defaultChecked = true;
            }
        }
        // With no matching record, the first button and first site become the default.
        if (!defaultChecked) {
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            videoDetailViewModel.setCurrentSiteInfo(siteInfos.get(0));
        }
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void initRadioStyle(SecondClickRadioButton radioButton, SiteInfo siteInfo) {
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(dip28, dip28);
        radioParams.rightMargin = dip15;
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setPadding(0, 0, 0, 0);
        // An empty drawable replaces the radio circle, so only the background icon shows.
        BitmapDrawable drawable = new BitmapDrawable();
        radioButton.setButtonDrawable(drawable);
        // The tag carries the SiteInfo that onCheckedChanged reads back.
        radioButton.setTag(siteInfo);
        setRadioButtonSelectorDrawable(radioButton, siteInfo.normalIconUrl, siteInfo.selectedIconUrl);
        radioGroup.addView(radioButton, radioParams);
    }

    /**
     * Loads the unchecked icon first and, only after it arrives, the checked icon; the
     * StateListDrawable becomes the background once both succeed. A failure at either step sets
     * the unknown-site icon, and a failed first load means the checked icon is never requested.
     */
    private void setRadioButtonSelectorDrawable(RadioButton radioButton, final String normalUrl, final String checkedUrl) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        Observable.create((ObservableOnSubscribe<Drawable>) emitter -> {
            // When this returns null no load starts and nothing is emitted, so the button keeps no
            // background.
            if (AnyXKt.getSecurityFragmentActivity(lifecycleOwner) != null) {
                Glide.with(lifecycleOwner).load(normalUrl).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        emitter.onNext(resource);
                        emitter.onComplete();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        radioButton.setBackgroundResource(R.mipmap.ic_siteinfo_unknown);
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Drawable>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Drawable drawable) {
                        // The negated attribute makes this the image for the unchecked state.
                        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (AnyXKt.getSecurityFragmentActivity(lifecycleOwner) != null) {
                            Glide.with(lifecycleOwner).load(checkedUrl).into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    stateListDrawable.addState(new int[]{android.R.attr.state_checked}, resource);
                                    // The background is set only here, after both states are in
                                    // the drawable.
                                    radioButton.setBackground(stateListDrawable);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    radioButton.setBackgroundResource(R.mipmap.ic_siteinfo_unknown);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button is looked up from the group's current state and its tag gives the
        // site.
        RadioButton rb = group.findViewById(group.getCheckedRadioButtonId());
        SiteInfo siteInfo = (SiteInfo) rb.getTag();
        videoDetailViewModel.setCurrentSiteInfo(siteInfo);
        Map<String, String> params = new HashMap<>(4);
        params.put("siteId", siteInfo.id);
        // The siteId parameter asks for detail info of the chosen site.
        DetailInfoRequest detailInfoRequest = new DetailInfoRequest(mVideoType, mVideoId, params, 1);
        videoDetailViewModel.fetchDetailInfo(getContext(), detailInfoRequest);
    }

    /**
     * Stores the type and id that the analyze and detail requests read.
     */
    public void setVideoInfo(int videoType, String videoId) {
        mVideoType = videoType;
        mVideoId = videoId;
    }
}
