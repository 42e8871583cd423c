/*
 * Hosts the channel tab: a channel list child is shown first, and picking a channel switches the
 * same container to a filtered sub-channel child. The switch is driven by the channel id LiveData
 * of a ChannelsVideoModel scoped to the host activity. Tab check or double-tap returns to the list
 * by hiding and showing, not replacing, so each child keeps its state.
 */
package com.android.moonvideo.mainpage.view.fragments;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseFragment;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.mainpage.view.layout.TopToolbarLayout;
import com.android.moonvideo.mainpage.viewmodel.ChannelsVideoModel;

public class CategoryFragment extends BaseFragment {

    private ChannelsVideoModel mChannelsVideoModel;
    private TopToolbarLayout mTopToolbarLayout;
    private ChannelsFragment mChannelsFragment;
    private SubChannelWithFilterFragment mSubChannelFragment;

    /**
     * Starts empty, so both children are created with an empty channel id in initViews.
     */
    private String mChannelId = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews(View contentView) {
        mChannelsVideoModel = ViewModelProviders.of(mAct).get(ChannelsVideoModel.class);
        mTopToolbarLayout = contentView.findViewById(R.id.layout_top_toolbar);
        mTopToolbarLayout.setTab(TopToolbarLayout.TopTab.CHANNELS);

        // Both children are created up front but only the list is added; the sub-channel child is
        // added on the first selection.
        mChannelsFragment = ChannelsFragment.newInstance(mChannelId);
        mSubChannelFragment = SubChannelWithFilterFragment.newInstance(mChannelId);

        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, mChannelsFragment)
                .commitAllowingStateLoss();

        // LiveData delivers a value it already holds when observing starts, so if the model
        // already has a channel id the sub-channel view appears at once.
        mChannelsVideoModel.getChannelId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String channelId) {
                mChannelId = channelId;
                FragmentTransaction transaction =
                        getChildFragmentManager().beginTransaction();
                // The isAdded checks let one transaction serve both the first selection, which
                // adds the child, and later ones, which only show it.
                if (mChannelsFragment.isAdded()) {
                    transaction.hide(mChannelsFragment);
                }
                if (mSubChannelFragment.isAdded()) {
                    transaction.show(mSubChannelFragment).commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.fl_container, mSubChannelFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    public void onTabChecked() {
        switchToChannelsFragment();
    }

    public void onTabDoubleClicked() {
        switchToChannelsFragment();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        ScreenshotInfo.pageType = 2;
    }

    private void switchToChannelsFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Null checks cover calls that arrive before initViews has created the children.
        if (mSubChannelFragment != null && mSubChannelFragment.isAdded()) {
            transaction.hide(mSubChannelFragment);
        }
        if (mChannelsFragment != null && mChannelsFragment.isAdded()) {
            transaction.show(mChannelsFragment);
        }
        transaction.commitAllowingStateLoss();
    }

}
