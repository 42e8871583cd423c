/*
 * One row of a favorites or watch-history list, with a cover, title, subtitle, selection checkbox
 * and a swipe-revealed delete button. Each constructor calls initViews, which inflates the
 * internal layout into this frame and caches its child views. bindView then fills those views from
 * a VideoRecord and sets listeners according to the record type and edit mode. A row can be bound
 * again for another item, so both branches of bindView set the click handler, checkbox state,
 * swipe flags and checkable visibility. In edit mode, tapping the row toggles selection and
 * reports it to the view model; otherwise it opens the detail screen, asking first on a non-Wi-Fi
 * connection.
 */
package com.android.moonvideo.videorecord.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.R;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.uikit.easyswipemenu.EasySwipeMenuLayout;
import com.android.moonvideo.util.AppUtil;
import com.android.moonvideo.util.NetworkUtil;
import com.android.moonvideo.videorecord.model.VideoRecord;
import com.android.moonvideo.videorecord.viewmodel.VideoRecordViewModel;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class VideoRecordLayout extends FrameLayout {
    ImageView ivCover;
    CheckBox cbVideoRecord;
    TextView tvTitle;
    TextView tvSubtitle;
    TextView tvDelete;
    View layoutContent;
    View layoutCheckable;
    EasySwipeMenuLayout easySwipeMenuLayout;
    /**
     * Gap between the history timestamp icon and the subtitle text: 4dp converted to pixels once,
     * in initViews.
     */
    int compoundDrawablePadding;

    public VideoRecordLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoRecordLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoRecordLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoRecordLayout(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        compoundDrawablePadding = AppUtil.dipToPixels(getContext(), 4);
        // Passing this as the root attaches the inflated views as children of this FrameLayout, so
        // the findViewById calls below search those children.
        inflate(getContext(), R.layout.layout_video_record_internal, this);
        ivCover = findViewById(R.id.iv_cover);
        cbVideoRecord = findViewById(R.id.cb_video_record);
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        tvDelete = findViewById(R.id.right_menu_delete);
        layoutContent = findViewById(R.id.content);
        easySwipeMenuLayout = findViewById(R.id.layout_es);
        layoutCheckable = findViewById(R.id.layout_checkable);
    }

    public void bindView(final VideoRecordViewModel videoRecordViewModel, final String videoRecordType, final VideoRecord item, boolean editMode) {
        tvTitle.setText(item.title);
        Glide.with(getContext()).load(item.cover).into(ivCover);
        // Favorites show item.tips with no icon and no padding, clearing what a history binding
        // may have set; history shows record_subtitle with the seek position formatted by
        // stringForTime, plus the timestamp icon. Any other type leaves the subtitle as it was.
        if ("favor".equals(videoRecordType)) {
            tvSubtitle.setText(item.tips);
            tvSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvSubtitle.setCompoundDrawablePadding(0);
        } else if ("history".equals(videoRecordType)) {
            // seek_to is cast to int before formatting, so a value above Integer.MAX_VALUE wraps.
            tvSubtitle.setText(getContext().getString(R.string.videorecord_timestamp, item.record_subtitle, CommonUtil.stringForTime((int) item.seek_to)));
            tvSubtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timestamp, 0, 0, 0);
            tvSubtitle.setCompoundDrawablePadding(compoundDrawablePadding);
        }
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("favor".equals(videoRecordType)) {
                    // Only the flag that matches this list's type is cleared, so deleting from
                    // favorites leaves is_record untouched, and the reverse.
                    item.is_favor = false;
                } else if ("history".equals(videoRecordType)) {
                    item.is_record = false;
                }
                videoRecordViewModel.deleteVideoRecord(getContext(), item);
            }
        });
        // The listener of the item this row showed before goes first, so restoring the saved
        // state touches no other item.
        cbVideoRecord.setOnCheckedChangeListener(null);
        cbVideoRecord.setChecked(item.checked);
        // Right swipe is never allowed; left swipe, which reveals the delete button, is allowed
        // only outside edit mode.
        easySwipeMenuLayout.setCanRightSwipe(false);
        if (editMode) {
            easySwipeMenuLayout.resetStatus();
            easySwipeMenuLayout.setCanLeftSwipe(false);
            layoutCheckable.setVisibility(View.VISIBLE);
            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the box fires the checked listener set below, which writes
                    // item.checked, and then the new state goes to the view model with the
                    // video_id.
                    cbVideoRecord.setChecked(!cbVideoRecord.isChecked());
                    videoRecordViewModel.setVideoRecord(cbVideoRecord.isChecked(), item.video_id);
                }
            });
            // Set only after setChecked(item.checked), so restoring the bound state does not write
            // back into the item.
            cbVideoRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.checked = isChecked;
                }
            });
        } else {
            easySwipeMenuLayout.setCanLeftSwipe(true);
            layoutCheckable.setVisibility(View.GONE);
            // The checked listener is still cleared at this point, so unchecking the hidden box
            // leaves item.checked unchanged.
            cbVideoRecord.setChecked(false);
            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks first only when connected but not on Wi-Fi, as on mobile data. With no
                    // connection, or on Wi-Fi, it opens the detail screen at once.
                    if (NetworkUtil.isConnected(getContext()) &&
                            !NetworkUtil.isWifiConnected(getContext())) {
                        String title = getResources().getString(R.string.dlg_title_play);
                        String positive = getResources().getString(R.string.dlg_button_play_go);
                        String negative = getResources().getString(R.string.dlg_button_play_cancel);
                        final AlertDialog dialog = new AlertDialog(getContext(), title,
                                positive, negative, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Opens the detail screen only when the dismissal came from the
                                // continue button. Any other dismissal does nothing, and touching
                                // outside cannot dismiss the dialog because of
                                // setCanceledOnTouchOutside(false).
                                int type = dialog.getClickType();
                                if (type == R.id.button_continue) {
                                    // navigation() is given no context, so the new-task flag lets
                                    // the activity start outside an activity task;
                                    // Integer.parseInt throws NumberFormatException if video_type
                                    // is not a decimal integer.
                                    ARouter.getInstance()
                                            .build("/moon/detail")
                                            .withString("videoId", item.video_id)
                                            .withInt("videoType", Integer.parseInt(item.video_type))
                                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .withString("siteId", item.site_id)
                                            .navigation();
                                }
                            }
                        });
                        dialog.setContentGravity(Gravity.NO_GRAVITY);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // Same route and extras as the continue path in the dialog, without the
                        // prompt.
                        ARouter.getInstance()
                                .build("/moon/detail")
                                .withString("videoId", item.video_id)
                                .withInt("videoType", Integer.parseInt(item.video_type))
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("siteId", item.site_id)
                                .navigation();
                    }
                }
            });
        }
    }
}
