/*
 * Builds a vertical video card with a cover image, a title and an optional tip badge, and sends
 * taps to a page chosen by the item's video type. Every constructor calls initViews, which
 * inflates the layout from getLayoutRes into this view and looks up the child views, so a subclass
 * can swap the layout by overriding getLayoutRes as long as it keeps the same ids. bindView runs
 * after construction. On each call it fills the views and replaces the click listener, so a reused
 * card always navigates for the item bound last.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.model.ResourceItem;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.android.moonvideo.util.NetworkUtil;
import com.bumptech.glide.Glide;

public class VideoItemLayout extends LinearLayout {

    protected ImageView mIvCover;
    protected TextView mTvName;
    /**
     * Optional child: bindView checks it for null, so a layout from getLayoutRes may leave out
     * R.id.rating, while the cover and name views are used unchecked.
     */
    protected TextView mTvRating;

    public VideoItemLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Runs inside the superclass constructor chain, before any subclass field initializers, so an
     * override of getLayoutRes cannot rely on subclass instance fields.
     */
    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // which is why the findViewById calls below can find them.
        inflate(getContext(), getLayoutRes(), this);
        mIvCover = findViewById(R.id.iv_cover);
        mTvName = findViewById(R.id.tv_name);
        mTvRating = findViewById(R.id.rating);

    }

    /**
     * Bind view with data. Do simple work here.
     * @param item Resource Item
     */
    public void bindView(final ResourceItem item) {
        mTvName.setText(item.title);

        Glide.with(getContext())
                .load(item.thumbnailImage)
                .into(mIvCover);

        if (mTvRating != null) {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE, so an empty tip hides
            // the badge without shifting the other views.
            if (TextUtils.isEmpty(item.tip)) {
                mTvRating.setVisibility(INVISIBLE);
            } else {
                mTvRating.setVisibility(VISIBLE);
            }
            // Text is set in both branches, so a reused card loses the previous item's tip when
            // the new tip is empty.
            mTvRating.setText(item.tip);
        }

        // The listener captures the final item, so a tap uses the data from this bind, and the
        // next bindView replaces it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video types 0-3 open the detail page, anything else opens the origin URL
                if (item.videoType == 0 || item.videoType == 2
                        || item.videoType == 3 || item.videoType == 1) {

                    // A confirmation dialog appears only on a metered connection (connected but
                    // not on Wi-Fi). With Wi-Fi or no connection at all, the else branch opens the
                    // detail page at once.
                    if (NetworkUtil.isConnected(getContext()) && !NetworkUtil.isWifiConnected(getContext())) {
                        //提示使用流量
                        String title = getResources().getString(R.string.dlg_title_play);
                        String positive = getResources().getString(R.string.dlg_button_play_go);
                        String negative = getResources().getString(R.string.dlg_button_play_cancel);
                        final AlertDialog dialog = new AlertDialog(getContext(), title,
                                positive, negative, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                        // Navigation waits for dismissal and reads which button closed the dialog.
                        // Only R.id.button_continue opens the detail page, and any other dismissal
                        // does nothing.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                int clickType = dialog.getClickType();
                                if (clickType == R.id.button_continue) {
                                    // Same route and extras as the direct branch below, with
                                    // siteId always passed as an empty string.
                                    ARouter.getInstance()
                                            .build("/moon/detail")
                                            .withString("videoId", item.videoId)
                                            .withInt("videoType", item.videoType)
                                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .withString("siteId", "")
                                            .navigation();
                                }
                            }
                        });
                        dialog.setContentGravity(Gravity.NO_GRAVITY);
                        // Outside touches cannot close the dialog, so it ends only through a
                        // button or other dismissal.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        ARouter.getInstance()
                                .build("/moon/detail")
                                .withString("videoId", item.videoId)
                                .withInt("videoType", item.videoType)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("siteId", "")
                                .navigation();
                    }
                }
                else{
                    // For other video types, this branch needs isUnderReview set, localPlayer
                    // unset and a non-empty originUrl. The URL then plays on the offline detail
                    // route with a null contentId, which makes that page use full play rather than
                    // offline mode.
                    if (MoonConst.isUnderReview && !MoonConst.localPlayer && !TextUtils.isEmpty(item.originUrl)) {
                        ARouter.getInstance()
                                .build("/moon/offline_detail")
                                .withString("contentId", null)
                                .withString("videoUrl", item.originUrl)
                                .withString("videoTitle", item.title)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                    } else {
                        // Otherwise originUrl opens on the web route, and an empty originUrl makes
                        // the tap do nothing.
                        if (!TextUtils.isEmpty(item.originUrl)) {
                            ARouter.getInstance()
                                    .build("/moon/h5")
                                    .withString("url", item.originUrl)
                                    .navigation();
                        }
                    }

                }
            }
        });
    }

    /**
     * Give a child layout identity to alter layout
     * @return layout res
     */
    @LayoutRes
    protected int getLayoutRes() {
        // Default card layout. It must contain iv_cover and tv_name, and rating is optional.
        return R.layout.layout_item_video_internal;
    }
}
