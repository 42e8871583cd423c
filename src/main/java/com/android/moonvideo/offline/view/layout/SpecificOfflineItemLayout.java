/*
 * Renders one downloaded item in a list scoped to a single video's cache, backed by one
 * DownloadInfo rather than a group. As in the other rows, initViews inflates the layout and caches
 * its children once. Each bindView then rewrites the text, cover, checkbox and every listener for
 * the current item. Edit mode turns taps into selection updates sent to OfflineViewModel under
 * this item's request id. Otherwise left swipes are allowed, delete removes this one download, and
 * a tap opens the detail page through ARouter.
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
import com.android.moonvideo.offline.viewmodel.OfflineViewModel;
import com.android.moonvideo.uikit.easyswipemenu.EasySwipeMenuLayout;
import com.android.moonvideo.util.AppUtil;
import com.android.moonvideo.util.Util;
import com.bumptech.glide.Glide;

public class SpecificOfflineItemLayout extends FrameLayout {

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
     * 4dp converted to pixels for the current display density, set before the layout is inflated.
     */
    int compoundDrawablePadding;

    public SpecificOfflineItemLayout(Context context) {
        super(context);
        initViews();
    }

    public SpecificOfflineItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpecificOfflineItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SpecificOfflineItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called by every constructor, so the cached views exist before any bindView. Each id must be
     * present in the inflated layout, or its field stays null.
     */
    private void initViews() {
        compoundDrawablePadding = AppUtil.dipToPixels(getContext(), 4.0f);
        inflate(getContext(), R.layout.layout_specific_offline_item_internal, this);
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
     * item, item.download and item.downloadRequestExtra must be non-null. The listeners capture
     * item, and a later bind replaces all of them with listeners for the new item.
     */
    public void bindView(final OfflineViewModel offlineViewModel,
                         final DownloadInfo item, final boolean isEditMode) {
        String title;
        // A videoType of 2 shows only albumTitle. Otherwise title and albumTitle are joined with
        // no separator: "E2" and "Show" give "E2Show".
        if (item.downloadRequestExtra.videoType == 2) {
            title = item.downloadRequestExtra.albumTitle;
        }
        else {
            title = item.downloadRequestExtra.title + item.downloadRequestExtra.albumTitle;
        }
        tvTitle.setText(title);
        Glide.with(getContext()).load(item.downloadRequestExtra.cover).into(ivCover);
        // Shows the bytes downloaded so far, read from the Download at bind time.
        tvSubtitle.setText(Util.downloadDisplaySize(item.download.getBytesDownloaded()));

        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this one download, by its request id.
                offlineViewModel.deleteDownload(item.download.request.id);
            }
        });

        // The listener of the item this row showed before is taken off, and this bind installs
        // its own later, so restoring the saved state goes through no listener.
        cbVideoRecord.setOnCheckedChangeListener(null);
        cbVideoRecord.setChecked(item.checked);

        // Right swipes stay off; only left swipes follow isEditMode, and edit mode also resets the
        // menu first.
        easySwipeMenuLayout.setCanRightSwipe(false);
        if (isEditMode) {
            easySwipeMenuLayout.resetStatus();
            easySwipeMenuLayout.setCanLeftSwipe(false);
            layoutCheckable.setVisibility(View.VISIBLE);

            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle fires the listener installed below, so item.checked is updated
                    // before setVideoRecord receives the new state and this request id.
                    cbVideoRecord.setChecked(!cbVideoRecord.isChecked());
                    offlineViewModel.setVideoRecord(cbVideoRecord.isChecked(), item.download.request.id);
                }
            });

            // Keeps item.checked matching the box, so the selection returns when this item is
            // bound again.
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
            // With no checked-change listener in this mode, this untick leaves item.checked
            // unchanged for the next edit-mode bind.
            cbVideoRecord.setChecked(false);
            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the request id, the URL and downloadRequestExtra.title alone, not the
                    // joined or album title shown in the row.
                    ARouter.getInstance().build("/moon/offline_detail")
                            .withString("contentId", item.download.request.id)
                            .withString("videoUrl", item.downloadRequestExtra.url)
                            .withString("videoTitle", item.downloadRequestExtra.title)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                }
            });
        }
    }
}
