/*
 * Base of the app's fragments: each instance inflates its layout and runs initViews once, and
 * later onCreateView calls hand back the same view. The visibility hooks combine the resume and
 * pause lifecycle with hiding and showing.
 */
package com.android.moonvideo.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A screen part with its layout, built once: a tab that is detached and attached again keeps its
 * views. onFragmentVisible/InVisible follow resume, pause and hiding.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mAct;
    private View mContentView;

    protected abstract int getLayoutRes();

    protected abstract void initViews(View contentView);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context throws ClassCastException.
        mAct = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view may still sit in its old container. It is detached first because a view that
        // has a parent can't be added again.
        if (mContentView == null) {
            mContentView = inflater.inflate(getLayoutRes(), container, false);
            initViews(mContentView);
        } else if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentInVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is not reported visible on resume; it becomes visible through
        // onHiddenChanged.
        if (!isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs even for a hidden fragment, so onFragmentInVisible can come twice in a row.
        onFragmentInVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentInVisible();
        } else {
            onFragmentVisible();
        }
    }
}
