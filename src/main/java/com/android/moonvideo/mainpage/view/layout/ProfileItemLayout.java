/*
 * Shows one profile menu entry, an icon and a title, and on click acts on the item's id. Depending
 * on the id it navigates with ARouter to history, favourites, settings or about, opens the app's
 * store page for rating, or shares the share info from locally cached app info. The constants are
 * the string ids compared against item.id; an id with no branch in the click handler gets no
 * action.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.DataItem;
import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.base.model.AppInfo;
import com.android.moonvideo.mainpage.base.model.AppInfoFetcher;
import com.android.moonvideo.mainpage.base.model.AppInfoRepository;
import com.android.moonvideo.mainpage.model.ProfileItem;
import com.android.moonvideo.share.ShareUtil;
import com.android.moonvideo.util.Util;
import com.bumptech.glide.Glide;

import rx.functions.Action1;

/**
 * profile item layout
 */
public class ProfileItemLayout extends FrameLayout {
    /**
     * Ids are compared as strings with equals, so item.id must match exactly; for example, "4"
     * opens settings.
     */
    public static final String ROUTE_ID_HISTORY = "0";
    public static final String ROUTE_ID_FAVOR = "1";
    public static final String ROUTE_ID_STAR = "2";
    public static final String ROUTE_ID_RATING = "3";
    public static final String ROUTE_ID_SETTINGS = "4";
    public static final String ROUTE_ID_ABOUT = "5";
    public static final String ROUTE_ID_REC = "6";
    public static final String ROUTE_ID_LOCAL = "7";
    public static final String PROFILE_ID_GESTURE_PASSWORD = "8";
    public static final String ROUTE_ID_SHARE = "9";
    private ImageView mIvProfile;
    private TextView mTvTitle;

    public ProfileItemLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ProfileItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProfileItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_profile_item_internal, this);
        mIvProfile = findViewById(R.id.iv_profile);
        mTvTitle = findViewById(R.id.tv_title);
    }

    /**
     * Each call replaces the click listener with one bound to this item, so a reused view always
     * acts for its latest item. Calling equals on the constant means a null item.id does not
     * throw; it just matches nothing. For the icon, a non-zero resource id wins over the URL.
     */
    public void bindView(final ProfileItem item) {
        mTvTitle.setText(item.name);
        if (item.getResNormalIcon() != 0) {
            mIvProfile.setImageResource(item.getResNormalIcon());
        } else {
            Glide.with(getContext()).load(item.normalIconUrl).into(mIvProfile);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ROUTE_ID_HISTORY.equals(item.id)) {
                    ARouter.getInstance().build("/moon/history").navigation();
                } else if (ROUTE_ID_FAVOR.equals(item.id)) {
                    ARouter.getInstance().build("/moon/favor").navigation();
                } else if (ROUTE_ID_SETTINGS.equals(item.id)) {
                    ARouter.getInstance().build("/moon/settings").navigation();
                } else if (ROUTE_ID_ABOUT.equals(item.id)) {
                    ARouter.getInstance().build("/moon/about").navigation();
                } else if (ROUTE_ID_RATING.equals(item.id)) {
                    // Casts the context to Activity, so this entry needs the view to be created
                    // with an Activity context.
                    Util.shareAppShop((Activity) getContext(), "com.example.moonvideo");
                } else if (ROUTE_ID_SHARE.equals(item.id)) {
                    // Reads the cached app info from the repository's local source. The share
                    // sheet opens only when the emitted item and its data are both non-null;
                    // otherwise the tap does nothing.
                    AppInfoRepository.provideRepository(getContext(), AppInfoFetcher.provideFetcher(getContext()))
                            .local(NonParam.INSTANCE).subscribe(new Action1<DataItem<AppInfo>>() {
                        @Override
                        public void call(DataItem<AppInfo> appInfoDataItem) {
                            if (appInfoDataItem != null && appInfoDataItem.data != null) {
                                ShareUtil.showShare(getContext(), appInfoDataItem.data.shareInfo);
                            }
                        }
                    });
                }
            }
        });
    }
}
