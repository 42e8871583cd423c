/*
 * Shows a row of radio buttons that split a video's episodes into pages of 25, or into years for
 * type 2, and requests that slice of detail info when the user checks one. setVideoDetail takes a
 * DetailInfo, hides the view when there is nothing to split, builds PageInfo entries and passes
 * them to setRadioGroup, which rebuilds the buttons and preselects one. onCheckedChanged reads the
 * checked button's PageInfo tag and asks the activity-scoped VideoDetailViewModel for detail info
 * with load mode 2, the same mode for which setRadioGroup keeps the existing buttons. setVideoInfo
 * must come before setVideoDetail, since the type picks the paging, and setVideoDetail before any
 * selection, since the request reads mDetailInfo.
 */
package com.android.moonvideo.detail.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.detail.model.DetailInfo;
import com.android.moonvideo.detail.model.http.request.DetailInfoRequest;
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel;
import com.android.moonvideo.mainpage.view.layout.SecondClickRadioButton;
import com.android.moonvideo.util.AppUtil;
import com.android.moonvideo.videorecord.model.VideoRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPageInfoLayout extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Pixel sizes are computed once in initViews: each button is 70 by 35 dp with a 15 dp right
     * margin.
     */
    private int dip70;
    private int dip15;

    /**
     * The context must be a FragmentActivity, or the cast throws; the view model comes from that
     * activity, so it is shared with other views of the same activity.
     */
    private FragmentActivity lifecycleOwner;


    private int mVideoType;
    private String mVideoId;

    /**
     * Last value given to setVideoDetail; onCheckedChanged reads its currentSiteId for every
     * request.
     */
    private DetailInfo mDetailInfo;

    private VideoDetailViewModel videoDetailViewModel;

    public VideoPageInfoLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoPageInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPageInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPageInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        lifecycleOwner = (FragmentActivity) getContext();
        videoDetailViewModel = ViewModelProviders.of(lifecycleOwner).get(VideoDetailViewModel.class);

        dip15 = AppUtil.dipToPixels(getContext(), 15.0F);
        dip70 = AppUtil.dipToPixels(getContext(), 70.0F);
        inflate(getContext(), R.layout.detail_layout_video_page_info, this);
        radioGroup = this.findViewById(R.id.filter_parent);
    }

    public void setVideoInfo(int videoType, String videoId) {
        mVideoType = videoType;
        mVideoId = videoId;
    }

    /**
     * Example: checking the third page button sends pageNum 3 and pageSize 25, while checking a
     * year button for 2010 sends year 2010; both also send the current siteId.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = group.findViewById(group.getCheckedRadioButtonId());
        PageInfo pageInfo = (PageInfo) radioButton.getTag();

        DetailInfoRequest request;
        Map<String, String> param = new HashMap<>(4);
        if (pageInfo.pageType == PageInfo.TYPE_BY_PAGE) {
            param.put("pageNum", String.valueOf(pageInfo.pageNo));
            param.put("pageSize", String.valueOf(PageInfo.PAGE_SIZE));
            param.put("siteId", mDetailInfo.currentSiteId);
            request = new DetailInfoRequest(mVideoType, mVideoId, param, 2);
        } else {
            param.put("year", String.valueOf(pageInfo.pageNo));
            param.put("siteId", mDetailInfo.currentSiteId);
            request = new DetailInfoRequest(mVideoType, mVideoId, param, 2);
        }
        videoDetailViewModel.fetchDetailInfo(getContext(), request);
    }

    /**
     * The listener is detached before buttons are rebuilt and checked, so the preselection below
     * sends no request, and it is attached again at the end.
     */
    private void setRadioGroup(int loadMode, List<PageInfo> data) {
        // load mode 2 keeps the current buttons
        if (loadMode == 2)
            return;

        radioGroup.removeAllViews();
        radioGroup.setOnCheckedChangeListener(null);

        VideoRecord videoRecord = videoDetailViewModel.getCurrentVideoRecordOneShotSync();
        boolean hasVideoRecord = videoRecord != null;
        boolean selected = false;
        for (int i = 0; i < data.size(); i++) {
            SecondClickRadioButton radioButton = new SecondClickRadioButton(getContext());
            initRadioStyle(radioButton, data.get(i));
            // only load mode 0 preselects the page of the last watched record
            if (!selected && hasVideoRecord && loadMode == 0) {
                PageInfo pageInfo = data.get(i);
                if (pageInfo.pageType == PageInfo.TYPE_BY_YEAR) {
                    // Years are compared as text, because for year pages pageTitle is
                    // year.toString().
                    if (pageInfo.pageTitle.equals(videoRecord.year)) {
                        radioButton.setChecked(true);
                        selected = true;
                    }
                } else if (pageInfo.pageType == PageInfo.TYPE_BY_PAGE) {
                    // Example: episode_num 30 gives 30 / 25 + 1 = 2, the 26-50 button; 24 gives
                    // page 1 and 25 gives page 2.
                    if (pageInfo.pageNo == (videoRecord.episode_num / PageInfo.PAGE_SIZE + 1)) {
                        radioButton.setChecked(true);
                        selected = true;
                    }
                }
            }
        }
        // Falls back to the first button, if there is one.
        if (!selected && radioGroup.getChildCount() > 0) {
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The tag holds the PageInfo that onCheckedChanged casts back, and the label comes from its
     * toString, which is pageTitle.
     */
    private void initRadioStyle(SecondClickRadioButton radioButton, Object object) {
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(dip70, dip70 / 2);
        layoutParams.rightMargin = dip15;
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setPadding(0, 0, 0, 0);
        radioButton.setText(object.toString());
        // An empty drawable hides the radio circle, so the selected state shows only through the
        // selector background and text color.
        radioButton.setButtonDrawable(new BitmapDrawable());
        radioButton.setTag(object);
        radioButton.setMaxLines(1);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        radioButton.setEllipsize(TextUtils.TruncateAt.END);
        radioButton.setTextColor(getResources().getColorStateList(R.color.sl_tab_color_item_episode));
        radioButton.setBackgroundResource(R.drawable.bg_item_episode_selector);
        radioGroup.addView(radioButton, layoutParams);
    }


    /**
     * data and its yearsInfo must be non-null; the view is hidden only when there are no episodes
     * and no years.
     */
    public void setVideoDetail(int loadMode, DetailInfo data) {
        mDetailInfo = data;
        if (data.total <= 0 && data.yearsInfo.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Type 2 is paged by the years of the current site; all
            // others are paged by total episode count.
            if (mVideoType == 2) {
                List<Integer> years = data.getYearsBySiteId(data.currentSiteId);
                // A null year list is treated as empty, which yields no buttons.
                List<PageInfo> dataSource = PageInfo.getPageInfo(years == null ? new ArrayList<Integer>() : years);
                setRadioGroup(loadMode, dataSource);
            } else {
                List<PageInfo> dataSource = PageInfo.getPageInfo(data.total);
                setRadioGroup(loadMode, dataSource);
            }
        }
    }


    public static class PageInfo {
        public static final int PAGE_SIZE = 25;
        public static final int TYPE_BY_PAGE = 0;
        public static final int TYPE_BY_YEAR = 1;

        public int pageType;
        // 排序的编号 展示的时候 1-25 这种
        public int pageNo;
        // 展示的时候title，1-25集或者2010等
        public String pageTitle;

        public PageInfo(int pageNo, String pageTitle) {
            this.pageNo = pageNo;
            this.pageTitle = pageTitle;
            this.pageType = TYPE_BY_PAGE;
        }

        public PageInfo(int pageType, int pageNo, String pageTitle) {
            this.pageType = pageType;
            this.pageNo = pageNo;
            this.pageTitle = pageTitle;
        }

        /**
         * Example: total 60 gives 3 pages titled 1-25, 26-50 and 51-60; total 50 gives 2 pages;
         * total 0 gives an empty list.
         */
        public static List<PageInfo> getPageInfo(int total) {
            int pageCount = total % PAGE_SIZE != 0 ? total / PAGE_SIZE + 1 : total / PAGE_SIZE;
            List<PageInfo> list = new ArrayList<>(pageCount);
            for (int i = 1; i <= pageCount; i++) {
                list.add(new PageInfo(i, (((i - 1) * PAGE_SIZE + 1) + "-" + (pageCount == i ? total : (PAGE_SIZE * i)))));
            }
            return list;
        }

        /**
         * Each year becomes a TYPE_BY_YEAR entry whose pageNo is the year itself, which
         * onCheckedChanged sends as the year parameter; a null element throws when unboxed.
         */
        public static List<PageInfo> getPageInfo(List<Integer> years) {
            List<PageInfo> list = new ArrayList<>(years.size());
            for (Integer year : years) {
                list.add(new PageInfo(TYPE_BY_YEAR, year, year.toString()));
            }
            return list;
        }

        @Override
        public String toString() {
            return pageTitle;
        }
    }
}
