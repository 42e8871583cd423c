/*
 * Builds the home tab: a banner of focus items above a list of hot-channel videos, both fed by
 * HomeViewModel LiveData. initViews sets up the banner, starts the two fetches and observes their
 * results, and onRefresh repeats the same fetches. A refresh-finished signal stops the swipe
 * spinner. mFocusItems keeps the last banner list so the page-change and click callbacks, which
 * get only a position, can find the item; ad items report exposure once and report clicks through
 * AdViewModel. Banner autoplay follows onStart and onStop, and the banner is released in
 * onDestroy.
 */
package com.android.moonvideo.mainpage.view.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.MoonVideoApp;
import com.android.moonvideo.R;
import com.android.moonvideo.ads.model.AdFocusItem;
import com.android.moonvideo.ads.viewmodel.AdViewModel;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.core.GlideBannerImageLoader;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.mainpage.model.BannerItemList;
import com.android.moonvideo.mainpage.model.ChannelItemList;
import com.android.moonvideo.mainpage.model.FocusItem;
import com.android.moonvideo.mainpage.view.VideoListAdapter;
import com.android.moonvideo.mainpage.view.layout.TopToolbarLayout;
import com.android.moonvideo.mainpage.viewmodel.HomeViewModel;
import com.android.moonvideo.uikit.banner.Banner;
import com.android.moonvideo.uikit.banner.listener.OnBannerListener;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.util.NetworkUtil;
import com.android.moonvideo.util.Util;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseListFragment {

    /**
     * Both view models are got with this fragment as scope, so they live as long as the fragment.
     */
    private HomeViewModel mHomeViewModel;
    private AdViewModel adViewModel;
    private Banner mBanner;
    private TopToolbarLayout mTopToolbarLayout;
    /**
     * Last banner item list from the view model, or null until the first non-null result arrives.
     * The banner callbacks look items up here by position, so it must be the same list that was
     * passed to mBanner.update.
     */
    private List<FocusItem> mFocusItems;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mHomeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        adViewModel = ViewModelProviders.of(this).get(AdViewModel.class);
        mTopToolbarLayout = view.findViewById(R.id.layout_top_toolbar);
        mTopToolbarLayout.setTab(TopToolbarLayout.TopTab.HOME);

        mBanner = view.findViewById(R.id.banner);
        mBanner.setBannerStyle(5);
        // Banner height is the screen width W divided by 1.78 and truncated to int, so W = 1080
        // gives 606 pixels; the width fills the parent.
        mBanner.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (MoonVideoApp.W / 1.78f)));
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The size check drops a position that arrives before any list is set, or one past
                // the end of a shorter list that replaced it.
                if (mFocusItems != null && mFocusItems.size() > position) {
                    FocusItem item = mFocusItems.get(position);
                    // Only ads report exposure: videoType -1 marks an ad slot, and the item must
                    // also be an AdFocusItem to carry the handlers.
                    if (item.videoType == -1 && item instanceof AdFocusItem) {
                        // The flag is kept on the item itself, so swiping back to an ad already
                        // shown does not report it again.
                        if (!item.exposure) {
                            item.exposure = true;
                            // 2: ad exposure callback
                            adViewModel.handleAdCallback(mAct, ((AdFocusItem) item).handlers, 2);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The banner starts with an empty image list; the real items arrive later through update
        // in the banner observer.
        mBanner.setImages(new ArrayList<String>())
                .setImageLoader(new GlideBannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Clicks that come before the list arrives, or that fall past its end, are
                        // ignored.
                        if (mFocusItems == null || mFocusItems.size() <= position) {
                            return;
                        }
                        FocusItem item = mFocusItems.get(position);
                        // Dispatch by videoType: -1 is an ad opened in the system browser, 0 to 3
                        // open the detail page, and any other value falls back to the item's
                        // originUrl.
                        if (item.videoType == -1) {
                            if (item instanceof AdFocusItem) {
                                AdFocusItem ad = (AdFocusItem) item;
                                Util.openSystemBrowser(mAct, ad.landingPage.url, 0);
                                // 3: ad click callback
                                adViewModel.handleAdCallback(mAct, ad.handlers, 3);
                            }

                        } else if (item.videoType == 0 || item.videoType == 2
                                || item.videoType == 3 || item.videoType == 1) {
                            // On a network that is connected but not Wi-Fi the user must confirm
                            // before playback. With Wi-Fi, or with no connection at all, the
                            // detail page opens at once.
                            if (NetworkUtil.isConnected(getContext()) && !NetworkUtil.isWifiConnected(getContext())) {
                                String title = getResources().getString(R.string.dlg_title_play);
                                String positive = getResources().getString(R.string.dlg_button_play_go);
                                String negative = getResources().getString(R.string.dlg_button_play_cancel);
                                AlertDialog dialog = new AlertDialog(getContext(), title, positive, negative,
                                        AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        // The dialog reports which button closed it, and only the
                                        // continue button leads on. Touches outside are disabled,
                                        // so a tap beside the dialog cannot close it silently.
                                        if (dialog.getClickType() == R.id.button_continue) {
                                            // This uses the same route and extras as the direct
                                            // path below: an empty siteId, with
                                            // FLAG_ACTIVITY_NEW_TASK set in both places.
                                            ARouter.getInstance().build("/moon/detail")
                                                    .withString("videoId", item.videoId)
                                                    .withInt("videoType", item.videoType)
                                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    .withString("siteId", "")
                                                    .navigation();
                                        }
                                    }
                                });
                                dialog.setContentGravity(Gravity.NO_GRAVITY);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                ARouter.getInstance().build("/moon/detail")
                                        .withString("videoId", item.videoId)
                                        .withInt("videoType", item.videoType)
                                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .withString("siteId", "")
                                        .navigation();
                            }
                        } else {
                            // Both branches need a non-empty originUrl, so an item without one
                            // does nothing on click. While MoonConst.isUnderReview is set and
                            // localPlayer is not, the URL goes to the offline detail page with a
                            // null contentId; otherwise it goes to the H5 page.
                            if (MoonConst.isUnderReview && !MoonConst.localPlayer
                                    && !TextUtils.isEmpty(item.originUrl)) {
                                ARouter.getInstance().build("/moon/offline_detail")
                                        .withString("contentId", null)
                                        .withString("videoUrl", item.originUrl)
                                        .withString("videoTitle", item.title)
                                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .navigation();
                            } else if (!TextUtils.isEmpty(item.originUrl)) {
                                ARouter.getInstance().build("/moon/h5")
                                        .withString("url", item.originUrl)
                                        .navigation();
                            }
                        }
                    }
                }).start();

        // The first loads pass false; onRefresh repeats the same two calls with true.
        mHomeViewModel.fetchBannerItemList(mAct, false);
        mHomeViewModel.fetchHotChannelItemList(mAct, false);

        mHomeViewModel.getBannerItemList().observe(this, new Observer<BannerItemList>() {
            @Override
            public void onChanged(@Nullable BannerItemList data) {
                // A null result is ignored and leaves the current banner and mFocusItems in place.
                // An item list that is empty or null hides the banner.
                if (data != null) {
                    mFocusItems = data.items;
                    mBanner.update(data.items, data.titles);
                    if (data.items != null && !data.items.isEmpty()) {
                        mBanner.setVisibility(View.VISIBLE);
                    } else {
                        mBanner.setVisibility(View.GONE);
                    }
                }
            }
        });
        mHomeViewModel.getChannelItemList().observe(this, new Observer<ChannelItemList>() {
            @Override
            public void onChanged(@Nullable ChannelItemList data) {
                // The hot-channel list replaces the adapter data as a whole. Load-more is ended at
                // once because onLoadMoreRequested does nothing on this page.
                mAdapter.setNewData((List) data.list);
                mAdapter.loadMoreEnd();
            }
        });
        mHomeViewModel.isRefreshFinished().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long timestamp) {
                // Any refresh-finished signal stops the spinner; the timestamp it carries is not
                // read.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new VideoListAdapter(mAct);
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // mBanner is null until initViews has run, so autoplay only starts once the view exists;
        // onStop pauses it again.
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        if (mBanner != null) {
            // The banner is released before the superclass tears the fragment down.
            mBanner.releaseBanner();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        mHomeViewModel.fetchBannerItemList(mAct, true);
        mHomeViewModel.fetchHotChannelItemList(mAct, true);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Marks this page in ScreenshotInfo each time the fragment becomes visible; the other
        // pages write their own values.
        ScreenshotInfo.pageType = 1;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

}
