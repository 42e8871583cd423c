/*
 * Renders one row of the finished-downloads list for a DownloadsInfo group and its list of
 * DownloadInfo entries, and sends the row's taps to an OfflineViewModel. Each constructor calls
 * initViews, which inflates the internal layout once and caches its child views. bindView may then
 * run many times as the row is reused for other items. Each bind overwrites the text, cover,
 * checkbox state and every click listener, so nothing from the previous item is left behind. In
 * edit mode a tap toggles selection and reports the group's content ids. Otherwise left swipes are
 * allowed and a tap navigates through ARouter.
 */
package com.android.moonvideo.offline.view.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.offline.model.DownloadInfo;
import com.android.moonvideo.offline.model.DownloadsInfo;
import com.android.moonvideo.offline.viewmodel.OfflineViewModel;
import com.android.moonvideo.uikit.easyswipemenu.EasySwipeMenuLayout;
import com.android.moonvideo.util.AppUtil;
import com.android.moonvideo.util.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class OfflineItemLayout extends FrameLayout {

    ImageView ivCover;
    CheckBox cbVideoRecord;
    TextView tvTitle;
    TextView tvSubtitle;
    TextView tvSubtitle2;
    TextView tvDelete;
    View layoutContent;
    EasySwipeMenuLayout easySwipeMenuLayout;
    View layoutCheckable;
    /**
     * 4dp converted to pixels for the current display density, set in initViews before the layout
     * is inflated.
     */
    int compoundDrawablePadding;

    public OfflineItemLayout(Context context) {
        super(context);
        initViews();
    }

    public OfflineItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OfflineItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OfflineItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor ends here, so the child views exist whether the row is built from code or
     * from XML. The lookups depend on inflate having attached the layout under this FrameLayout
     * first. An id missing from that layout leaves its field null, and bindView would then throw.
     */
    private void initViews() {
        compoundDrawablePadding = AppUtil.dipToPixels(getContext(), 4.0f);
        inflate(getContext(), R.layout.layout_offline_item_internal, this);
        this.ivCover = findViewById(R.id.iv_cover);
        this.cbVideoRecord = findViewById(R.id.cb_video_record);
        this.tvTitle = findViewById(R.id.tv_title);
        this.tvSubtitle = findViewById(R.id.tv_subtitle);
        this.tvSubtitle2 = findViewById(R.id.tv_subtitle2);
        this.tvDelete = findViewById(R.id.right_menu_delete);
        this.layoutContent = findViewById(R.id.content);
        this.easySwipeMenuLayout = findViewById(R.id.layout_es);
        this.layoutCheckable = findViewById(R.id.layout_checkable);
    }

    /**
     * item and item.downloadInfos must be non-null, since both the delete and the selection
     * listeners iterate the list. The closures capture item and offlineViewModel, so the next bind
     * replaces them simply by installing new listeners.
     */
    public void bindView(final OfflineViewModel offlineViewModel,
                         final DownloadsInfo item, final boolean isEditMode) {
        tvTitle.setText(item.title);
        Glide.with(getContext()).load(item.cover).into(ivCover);
        tvSubtitle.setText(Util.downloadDisplaySize(item.size));
        // Non-movie groups show their video count. Movies hide that line with INVISIBLE rather
        // than GONE, so it keeps its space and the text around it does not move between the two
        // kinds.
        if (!item.isMovie()) {
            tvSubtitle2.setVisibility(View.VISIBLE);
            tvSubtitle2.setText(getContext().getString(R.string.download_num_of_video, item.numOfVideo));
        }
        else {
            tvSubtitle2.setVisibility(View.INVISIBLE);
        }

        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the request id of every DownloadInfo in list order, so one tap deletes
                // the whole group. An empty group sends an empty list.
                List<String> contentIds = new ArrayList<>(item.downloadInfos.size());
                for (DownloadInfo downloadInfo : item.downloadInfos) {
                    contentIds.add(downloadInfo.download.request.id);
                }
                offlineViewModel.deleteDownloads(contentIds);
            }
        });

        // The listener of the item this row showed before is taken off, and this bind installs
        // its own later, so restoring the saved state goes through no listener.
        cbVideoRecord.setOnCheckedChangeListener(null);
        cbVideoRecord.setChecked(item.checked);

        // Right swipes are off in both modes; only left swipes depend on isEditMode.
        easySwipeMenuLayout.setCanRightSwipe(false);
        if (isEditMode) {
            // Edit mode resets the swipe menu and forbids left swipes, so selection taps do not
            // mix with a swipe.
            easySwipeMenuLayout.resetStatus();
            easySwipeMenuLayout.setCanLeftSwipe(false);
            layoutCheckable.setVisibility(View.VISIBLE);

            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle fires the checked-change listener installed below, so
                    // item.checked is updated before setVideoRecord receives the new state. The
                    // ids are rebuilt on each click from the current downloadInfos.
                    cbVideoRecord.setChecked(!cbVideoRecord.isChecked());
                    List<String> contentIds = new ArrayList<>(item.downloadInfos.size());
                    for (DownloadInfo downloadInfo : item.downloadInfos) {
                        contentIds.add(downloadInfo.download.request.id);
                    }
                    offlineViewModel.setVideoRecord(cbVideoRecord.isChecked(), contentIds);
                }
            });

            // Keeps item.checked in step with the box, so the selection comes back when the row is
            // later rebound to this item.
            cbVideoRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.checked = isChecked;
                }
            });
        }
        else {
            easySwipeMenuLayout.setCanLeftSwipe(true);
            layoutCheckable.setVisibility(View.GONE);
            // No checked-change listener is attached in this mode, so unticking here leaves
            // item.checked as it was; the saved selection reappears at the next edit-mode bind.
            cbVideoRecord.setChecked(false);
            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A movie opens the detail page using only its first DownloadInfo's request id
                    // and URL; with an empty list the tap does nothing. Any other group opens the
                    // cache page, keyed by videoId and videoType.
                    if (item.isMovie()) {
                        if (item.downloadInfos.size() > 0) {
                            DownloadInfo downloadInfo = item.downloadInfos.get(0);
                            ARouter.getInstance().build("/moon/offline_detail")
                                    .withString("videoTitle", item.title)
                                    .withString("contentId", downloadInfo.download.request.id)
                                    .withString("videoUrl", downloadInfo.downloadRequestExtra.url)
                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                        }
                     }
                    else {
                        ARouter.getInstance().build("/moon/offline_specific_offline_cache")
                                .withString("videoId", item.videoId)
                                .withInt("videoType", item.videoType)
                                .withString("videoTitle", item.title)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                    }
                }
            });
        }
    }
}
