/*
 * Shows profile entries as a single-column list fed by ProfileViewModel. initViews fetches the
 * profile once, swaps in a load-more view with no resources and observes the result. Each result
 * replaces the adapter data and ends load-more. Refresh and load-more requests do nothing, so the
 * list changes only when the view model publishes new data.
 */
package com.android.moonvideo.mainpage.view.fragments;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.mainpage.model.ProfileItem;
import com.android.moonvideo.mainpage.model.ProfileItemList;
import com.android.moonvideo.mainpage.view.layout.ProfileItemLayout;
import com.android.moonvideo.mainpage.viewmodel.ProfileViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class MyFragment extends BaseListFragment {

    ProfileViewModel profileViewModel;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        profileViewModel.fetchProfile(getContext(), false);
        // Empty load-more view: the profile list never pages
        mAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                // All four ids are 0, so this view names no layout and no child views.
                return 0;
            }

            @Override
            protected int getLoadEndViewId() {
                return 0;
            }

            @Override
            protected int getLoadFailViewId() {
                return 0;
            }

            @Override
            protected int getLoadingViewId() {
                return 0;
            }
        });
        profileViewModel.getProfile().observe(this, new Observer<ProfileItemList>() {
            @Override
            public void onChanged(@Nullable ProfileItemList data) {
                // Each result replaces the whole list and ends load-more, since this list has no
                // further pages.
                mAdapter.setNewData(data.items);
                mAdapter.loadMoreEnd();
            }
        });
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new ProfilesAdapter(mAct);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    protected int getSpanCount() {
        // Using one column makes each profile entry span the full width.
        return 1;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Records this page in ScreenshotInfo whenever it becomes visible.
        ScreenshotInfo.pageType = 7;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my;
    }

    /**
     * Has a single view type, 0, bound through ProfileItemLayout. It starts with no data until
     * setNewData is called.
     */
    static class ProfilesAdapter extends BaseMultiItemQuickAdapter<ProfileItem, BaseViewHolder> {

        public ProfilesAdapter(Activity activity) {
            super(null);
            addItemType(0, R.layout.layout_item_profile);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProfileItem item) {
            // Items of any other type get no binding and keep whatever the layout shows by
            // default.
            switch (item.getItemType()) {
                case 0:
                    ProfileItemLayout layout = helper.getView(R.id.layout_profile_item);
                    layout.bindView(item);
                    break;
            }
        }
    }
}
