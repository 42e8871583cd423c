/*
 * Builds the lower part of a video detail screen: a site-info view above a ViewPager whose pages
 * are labelled by a SmartTabLayout. setVideoInfo stores the video type and id, passes them to the
 * site-info view, then picks a tab list by type and hands it to setup, which installs a fresh
 * MainPagerAdapter. The adapter is an inner class and reads the outer mVideoType and mVideoId when
 * it creates fragments, so those fields must be set before the pager asks for pages. Each tab is a
 * key/title record, and the key decides which fragment the page becomes.
 */
package com.android.moonvideo.detail.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.moonvideo.R;
import com.android.moonvideo.detail.view.fragments.DetailIntroFragment;
import com.android.moonvideo.detail.view.fragments.EpisodesFragment;
import com.android.moonvideo.detail.view.fragments.VideoDetailRelatedFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailExtendLayout extends LinearLayout {

    protected VideoSiteInfoLayout mVideoSiteInfoLayout;
    protected ViewPager mPager;
    protected SmartTabLayout mTabs;

    /**
     * Written by setVideoInfo and read by MainPagerAdapter.getItem for the episode and related
     * fragments; until the first setVideoInfo call they hold 0 and null.
     */
    private int mVideoType;
    private String mVideoId;

    /**
     * Created once in initViews so that setup can remove and re-add this same instance, which
     * leaves exactly one registration however often setup runs.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public VideoDetailExtendLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoDetailExtendLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoDetailExtendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoDetailExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Runs from every constructor; the inflated layout must hold the ids layout_video_site_info,
     * pager and tabs, because a missing one leaves its field null and the later calls on it throw.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.detail_layout_video_detail_extend, this);
        mVideoSiteInfoLayout = findViewById(R.id.layout_video_site_info);

        mPager = findViewById(R.id.pager);
        mTabs = findViewById(R.id.tabs);

        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * The fields are assigned before setup so that the new adapter's getItem sees this video;
     * calling again replaces the adapter and tabs with ones for the new type.
     */
    public void setVideoInfo(int videoType, String videoId) {
        mVideoType = videoType;
        mVideoId = videoId;
        mVideoSiteInfoLayout.setVideoInfo(mVideoType, mVideoId);

        setup(getDefaultTabs(mVideoType));
    }

    /**
     * The returned order is both page order and tab order, e.g. type 1 gives episode at 0, intro
     * at 1 and related at 2, while type 0 starts with intro at 0.
     */
    protected List<RoomTab> getDefaultTabs(int videoType) {
        List<RoomTab> roomTabs = new ArrayList<>(3);
        // Type 0 gets two tabs (intro, related); any other type gets
        // three, with episodes first.
        if (videoType != 0) {
            roomTabs.add(new RoomTab(RoomTab.TAB_KEY_EPISODE, RoomTab.TAB_TITLE_EPISODE));
        }
        roomTabs.add(new RoomTab(RoomTab.TAB_KEY_DETAIL_INTRO, RoomTab.TAB_TITLE_DETAIL_INTRO));
        roomTabs.add(new RoomTab(RoomTab.TAB_KEY_RELATED, RoomTab.TAB_TITLE_RELATED));

        return roomTabs;
    }

    /**
     * The key selects the fragment in MainPagerAdapter.getItem and the title is the tab label from
     * getPageTitle; h5 is set only by the three-argument constructor and is not read in this
     * class.
     */
    public static class RoomTab {
        public static final String TAB_KEY_EPISODE = "episode";
        public static final String TAB_TITLE_EPISODE = "剧集";
        public static final String TAB_KEY_DETAIL_INTRO = "intro";
        public static final String TAB_TITLE_DETAIL_INTRO = "详情";
        public static final String TAB_KEY_RELATED = "related";
        public static final String TAB_TITLE_RELATED = "相关";
        public static final String TAB_KEY_H5 = "h5";


        public String key;
        public String title;
        public boolean h5;

        public RoomTab(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public RoomTab(String key, String title, boolean h5) {
            this.key = key;
            this.title = title;
            this.h5 = h5;
        }
    }

    /**
     * Non-static, so getItem reads the outer mVideoType and mVideoId at the moment a page is
     * created rather than when the adapter is built.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter {
        protected List<RoomTab> mRoomTabs;

        public MainPagerAdapter(FragmentManager fm, List<RoomTab> roomTabs) {
            super(fm);
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            if (roomTabs != null) {
                mRoomTabs = roomTabs;
            } else {
                mRoomTabs = new ArrayList<>(3);
            }
        }

        /**
         * notifyDataSetChanged makes the pager ask again for the count and pages; unlike the
         * constructor, this does not replace null, so tabs must be non-null.
         */
        public void setTabs(final List<RoomTab> tabs) {
            mRoomTabs = tabs;
            notifyDataSetChanged();
        }

        public List<RoomTab> getTabs() {
            return mRoomTabs;
        }

        /**
         * Out-of-range positions give null rather than an exception, e.g. pos 3 or -1 with three
         * tabs.
         */
        public RoomTab getTab(int pos) {
            if (pos >= 0 && pos < getCount()) {
                return mRoomTabs.get(pos);
            }
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position >= 0 && position < getCount()) {
                return mRoomTabs.get(position).title;
            }
            return null;
        }

        @Override
        public int getCount() {
            return mRoomTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The key must be non-null, since a switch on a null String throws; a key matching no
            // case returns null.
            String key = mRoomTabs.get(position).key;
            switch (key) {
                case RoomTab.TAB_KEY_DETAIL_INTRO:
                    return DetailIntroFragment.newInstance(position);

                case RoomTab.TAB_KEY_EPISODE:
                    return EpisodesFragment.newInstance(mVideoType, mVideoId, position);

                case RoomTab.TAB_KEY_RELATED:
                    return VideoDetailRelatedFragment.newInstance(mVideoType, mVideoId, position);
                case RoomTab.TAB_KEY_H5:
                    break;
            }
            return null;
        }
    }

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    private void setup(List<RoomTab> roomTabs) {
        // Detaching first makes the pager drop the previous adapter's pages before the new adapter
        // is attached.
        mPager.setAdapter(null);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), roomTabs);

        mPager.removeOnPageChangeListener(mPageChangeListener);
        mPager.addOnPageChangeListener(mPageChangeListener);
        // Keeps up to two pages on each side of the current one alive, so with at most three tabs
        // every fragment stays created while the user switches tabs.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the tab strip reads titles and count from the new adapter.
        mTabs.setViewPager(mPager);
    }

    public void onNewIntent(Intent intent) {

    }
}
