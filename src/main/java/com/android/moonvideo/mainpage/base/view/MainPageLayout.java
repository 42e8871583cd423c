/*
 * Hosts the main page's bottom tabs and their fragments in a FragmentTabHost taken from the
 * inflated layout. The constructor inflates the layout, fills three parallel arrays of fragment
 * classes, icons and labels, and adds one tab per entry, using each class's simple name as the tab
 * tag. A change listener records the selected index, and per-tab click listeners either switch
 * tabs or, on a repeated click, notify a CategoryFragment. The context must be a FragmentActivity,
 * because it is cast to one to reach the support fragment manager.
 */
package com.android.moonvideo.mainpage.base.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.view.fragments.CategoryFragment;
import com.android.moonvideo.mainpage.view.fragments.HomeFragment;
import com.android.moonvideo.mainpage.view.fragments.MyFragment;
import com.android.moonvideo.mainpage.view.fragments.OfflineCacheFragment;

/**
 * 首页 内层layout，承载底部 tab 与各 Fragment
 */
public class MainPageLayout extends FrameLayout {

    private FragmentTabHost mTabHost;



    /**
     * Index into mainFragments of the selected tab; it starts at 0, matching the first tab the
     * host shows, and only the tab-change listener updates it.
     */
    private int mCurrentFragmentIndex;//正在显示的Fragment

    private Context mContext;

    /**
     * Parallel arrays indexed by tab position; entry i of each describes the same tab, so they
     * must stay equal in length.
     */
    private Class[] mainFragments = null;
    private int[] tabResources = null;
    private String[] tabNameText = null;


    public MainPageLayout(Context context) {
        this(context, null);
    }

    public MainPageLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MainPageLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.initViews();
    }

    private void initViews() {
        this.mContext = this.getContext();

        inflate(getContext(), R.layout.layout_main_page_internal, this);
        initTabHost();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void loadMainFragments(){
        // With the first MoonConst flag true and localPlayer false, the offline-cache tab is left
        // out, giving three tabs; otherwise there are four.
        if(MoonConst.isUnderReview&&!MoonConst.localPlayer){
            this.mainFragments = new Class[]{HomeFragment.class,CategoryFragment.class, MyFragment.class};
            this.tabResources = new int[]{R.drawable.sl_tab_home, R.drawable.sl_tab_category,R.drawable.sl_tab_my};
            this.tabNameText = new String[]{"主页","频道","我的"};
        }else{
            this.mainFragments = new Class[]{HomeFragment.class,CategoryFragment.class,OfflineCacheFragment.class ,MyFragment.class};
            this.tabResources = new int[]{R.drawable.sl_tab_home, R.drawable.sl_tab_category,R.drawable.sl_tab_localcache,R.drawable.sl_tab_my};
            this.tabNameText = new String[]{"主页","频道","离线缓存","我的"};
        }


    }

    private void initTabHost() {
        this.mTabHost = findViewById(android.R.id.tabhost);
        // setup needs the fragment manager and the id of the container that holds tab fragments;
        // the cast fails if the context is not a FragmentActivity.
        this.mTabHost.setup(mContext, ((FragmentActivity) mContext).getSupportFragmentManager(), android.R.id.tabcontent);
        this.mTabHost.getTabWidget().setDividerDrawable(null);

        loadMainFragments();
        for (int i = 0; i < mainFragments.length; i++) {
            ItemTabView tabView = new ItemTabView(this.mContext, tabResources[i],tabNameText[i]);
            // The tag is the class's simple name; the tab host also uses it as the fragment tag,
            // which lets findFragmentByTag in the listeners find the fragment.
            TabHost.TabSpec tabSpec = this.mTabHost.newTabSpec(mainFragments[i].getSimpleName()).setIndicator(tabView);
            Bundle bundle = new Bundle();
            this.mTabHost.addTab(tabSpec, mainFragments[i], bundle);
        }

        this.mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                for (int i = 0; i < mainFragments.length; i++) {
                    if (tabId.equals(mainFragments[i].getSimpleName())) {
                        mCurrentFragmentIndex = i;
                        // Only a CategoryFragment is told it was selected; other fragments get no
                        // callback here.
                        Fragment fragment = ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentByTag(mainFragments[mCurrentFragmentIndex].getSimpleName());
                        if(fragment instanceof CategoryFragment){
                            ((CategoryFragment)fragment).onTabChecked();
                        }
                        break;
                    }
                }
            }
        });
        // 点击当前 tab 时通知频道页，否则切换 tab
        for(int i=0;i<mTabHost.getTabWidget().getTabCount();i++){
            final int goalFragment = i;
            // These click listeners replace the tab widget's default handling, so switching
            // happens only through setCurrentTab below; they are set after addTab so the child
            // views already exist.
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCurrentFragmentIndex==goalFragment){
                        FragmentActivity activity = (FragmentActivity)mContext;
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(mainFragments[goalFragment].getSimpleName());
                        if(fragment instanceof CategoryFragment){
                            ((CategoryFragment)fragment).onTabDoubleClicked();
                        }
                    }else{
                        // setCurrentTab fires onTabChanged, which updates mCurrentFragmentIndex;
                        // e.g. while on tab 0, clicking tab 2 switches, and clicking tab 2 again
                        // takes the repeated-click branch.
                        mTabHost.setCurrentTab(goalFragment);
                    }
                }
            });
        }
    }

}
