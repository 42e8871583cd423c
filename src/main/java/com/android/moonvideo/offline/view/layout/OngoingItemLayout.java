/*
 * Renders one in-progress download row and turns taps into start, stop, delete or selection calls
 * on an OfflineViewModel. initViews inflates the layout once and caches its children, including an
 * OfflineStatusLayout that bindView refreshes with the same DownloadInfo. Each bind overwrites the
 * title, cover, byte count, status text, checkbox state and all listeners, so a reused row carries
 * nothing from its last item. Outside edit mode, a tap resumes a failed, stopped or queued
 * download and stops one that is downloading. On a non-Wi-Fi connection it asks first, unless a
 * stored MMKV flag allows it. isOpen reads the swipe state kept in EasySwipeMenuLayout's static
 * cache.
 */
package com.android.moonvideo.offline.view.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.moonvideo.R;
import com.android.moonvideo.offline.model.DownloadInfo;
import com.google.android.exoplayer2.offline.Download;
import com.android.moonvideo.offline.viewmodel.OfflineViewModel;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.uikit.easyswipemenu.EasySwipeMenuLayout;
import com.android.moonvideo.uikit.easyswipemenu.State;
import com.android.moonvideo.util.NetworkUtil;
import com.android.moonvideo.util.Util;
import com.bumptech.glide.Glide;
import com.tencent.mmkv.MMKV;

public class OngoingItemLayout extends FrameLayout {

    ImageView ivCover;
    CheckBox cbVideoRecord;
    TextView tvTitle;
    TextView tvSubtitle;
    TextView tvSubtitle2;
    TextView tvDelete;
    View layoutContent;
    EasySwipeMenuLayout easySwipeMenuLayout;
    View layoutCheckable;
    TextView tvSpeed;
    TextView tvStatus;
    OfflineStatusLayout offlineStatusLayout;

    public OngoingItemLayout(Context context) {
        super(context);
        initViews();
    }

    public OngoingItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OngoingItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OngoingItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called by every constructor, so all twelve views, the nested OfflineStatusLayout included,
     * are found before the first bindView.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_ongoing_item_internal, this);
        this.ivCover = findViewById(R.id.iv_cover);
        this.cbVideoRecord = findViewById(R.id.cb_video_record);
        this.tvTitle = findViewById(R.id.tv_title);
        this.tvSubtitle = findViewById(R.id.tv_subtitle);
        this.tvSubtitle2 = findViewById(R.id.tv_subtitle2);
        this.tvDelete = findViewById(R.id.right_menu_delete);
        this.layoutContent = findViewById(R.id.content);
        this.easySwipeMenuLayout = findViewById(R.id.layout_es);
        this.layoutCheckable = findViewById(R.id.layout_checkable);
        this.tvSpeed = findViewById(R.id.tv_speed);
        this.tvStatus = findViewById(R.id.tv_status);
        this.offlineStatusLayout = findViewById(R.id.layout_offline_status);
    }

    /**
     * item, item.download and item.downloadRequestExtra must be non-null. The listeners read
     * item.download when tapped, so they act on the state the object holds at that moment, not at
     * bind time.
     */
    public void bindView(final OfflineViewModel offlineViewModel,
                         final DownloadInfo item, final boolean isEditMode) {
        Glide.with(getContext()).load(item.downloadRequestExtra.cover).into(ivCover);
        String title;
        // A videoType of 2 shows only albumTitle. Any other value joins title and albumTitle with
        // no separator: title "E1" and albumTitle "Show" give "E1Show", and a null part appears as
        // the text null.
        if (item.downloadRequestExtra.videoType == 2) {
            title = item.downloadRequestExtra.albumTitle;
        }
        else {
            title = item.downloadRequestExtra.title + item.downloadRequestExtra.albumTitle;
        }
        tvTitle.setText(title);
        // Shows the bytes received so far, not the total size, so the figure grows only as the row
        // is rebound.
        tvSubtitle.setText(Util.downloadDisplaySize(item.download.getBytesDownloaded()));
        // download states: 0 queued, 1 stopped, 2 downloading, 3 completed, 4 failed
        if (item.download.state == Download.STATE_COMPLETED) {
            tvStatus.setText(R.string.download_state_finished);
        } else if (item.download.state == Download.STATE_FAILED) {
            tvStatus.setText(R.string.download_state_error);
        } else if (item.download.state == Download.STATE_STOPPED) {
            tvStatus.setText(R.string.download_state_stopped);
        } else if (item.download.state == Download.STATE_QUEUED) {
            tvStatus.setText(R.string.download_state_queued);
        } else {
            // Downloading, and any state not tested above such as removing or restarting, shows
            // the ongoing text.
            tvStatus.setText(R.string.download_state_onging);
        }

        // The status widget reads the same item, so its ring and icon match the text set above.
        offlineStatusLayout.bindView(item);

        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes this single download by its request id, unlike the grouped rows, which
                // send a list.
                offlineViewModel.deleteDownload(item.download.request.id);
            }
        });

        // The listener of the item this row showed before goes first, so restoring the saved
        // state touches no other item.
        cbVideoRecord.setOnCheckedChangeListener(null);
        cbVideoRecord.setChecked(item.checked);

        // Right swipes are off in both modes; edit mode also resets the menu and blocks left
        // swipes.
        easySwipeMenuLayout.setCanRightSwipe(false);
        if (isEditMode) {
            easySwipeMenuLayout.resetStatus();
            easySwipeMenuLayout.setCanLeftSwipe(false);
            layoutCheckable.setVisibility(View.VISIBLE);

            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling fires the listener installed below, which updates item.checked;
                    // setVideoRecord then gets the new state together with this one request id.
                    cbVideoRecord.setChecked(!cbVideoRecord.isChecked());
                    offlineViewModel.setVideoRecord(cbVideoRecord.isChecked(), item.download.request.id);
                }
            });

            // Keeps item.checked in step with the box, so rebinding this item restores its
            // selection.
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
            // No checked-change listener exists in this mode, so this untick does not clear
            // item.checked.
            cbVideoRecord.setChecked(false);
            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Failed, stopped and queued downloads are started and downloading ones are
                    // stopped. Completed downloads and any other state make the tap do nothing.
                    if (item.download.state == Download.STATE_FAILED || item.download.state == Download.STATE_STOPPED || item.download.state == Download.STATE_QUEUED) {
                        // on mobile data, ask before downloading unless the user already allowed it
                        if (NetworkUtil.isConnected(OngoingItemLayout.this.getContext())
                                && !NetworkUtil.isWifiConnected(OngoingItemLayout.this
                                .getContext())
                                && !MMKV.defaultMMKV().decodeBool("kv_download_3g4g",
                                false)) {
                            String title = getResources().getString(R.string.dlg_title_download);
                            String positive = getResources().getString(R.string.dlg_button_download);
                            String negative = getResources().getString(R.string
                                    .dlg_button_download_cancel);
                            // The decision is made in the dismiss listener: the download starts
                            // only when the dismissal came from the continue button. Cancel, or
                            // any other dismissal, leaves the download as it was.
                            final AlertDialog dialog = new AlertDialog(OngoingItemLayout.this.getContext(), title, positive, negative, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (dialog.getClickType() == R.id.button_continue) {
                                        offlineViewModel.startDownload(item.download.request.id);
                                    }
                                }
                            });
                            dialog.setContentGravity(Gravity.NO_GRAVITY);
                            // An outside tap cannot close the dialog, so it stays up until it is
                            // dismissed another way.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        } else {
                            // Reached on Wi-Fi, when the kv_download_3g4g flag allows mobile
                            // downloads, or with no connection at all; in each case the download
                            // starts without asking.
                            offlineViewModel.startDownload(item.download.request.id);
                        }
                    } else if (item.download.state == Download.STATE_DOWNLOADING) {
                        offlineViewModel.stopDownload(item.download.request.id);
                    }
                }
            });
        }
    }

    /**
     * Asks EasySwipeMenuLayout's static cache rather than this row's easySwipeMenuLayout, so every
     * row gets the same answer. A null cache counts as closed, and any state other than CLOSE
     * returns true.
     */
    public boolean isOpen() {
        if (EasySwipeMenuLayout.getStateCache() != null
                && EasySwipeMenuLayout.getStateCache() != State.CLOSE) {
            return true;
        }
        return false;
    }
}
