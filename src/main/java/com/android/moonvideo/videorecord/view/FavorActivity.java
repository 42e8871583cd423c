/*
 * Shows the favorites list and lets the user switch it in and out of edit mode. onCreate inflates
 * the screen and puts a VideoRecordFragment built with the "favor" type into the container. It
 * then wires the header text so that each tap flips mEditMode, swaps the label between cancel and
 * edit, and passes the new flag to the fragment.
 */
package com.android.moonvideo.videorecord.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseActivity;

/**
 * Registered with ARouter under this path, so other screens open it by route rather than by class.
 */
@Route(path = "/moon/favor")
public class FavorActivity extends BaseActivity {
    TextView mTvEditOrCancel;
    /**
     * Starts false, so the first tap enters edit mode and shows the cancel label.
     */
    boolean mEditMode;
    VideoRecordFragment videoRecordFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor);
        videoRecordFragment = VideoRecordFragment.newInstance("favor");
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, videoRecordFragment).commitAllowingStateLoss();
        mTvEditOrCancel = findViewById(R.id.tv_edit_or_cancel);
        mTvEditOrCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditMode = !mEditMode;
                mTvEditOrCancel.setText(mEditMode ? R.string.videorecord_cancel : R.string.videorecord_edit);
                videoRecordFragment.setEditMode(mEditMode);
            }
        });
    }
}
