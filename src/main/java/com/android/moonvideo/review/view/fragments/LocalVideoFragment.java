/*
 * Shows the stored local videos in a single-column list and lets the user add more through a video
 * picker. A fragment-scoped view model observes every row of the table. Picked paths come back
 * through onActivityResult and are turned into entities and bulk inserted, and the table change
 * that follows makes the observer replace the list. Refresh and load-more do nothing because the
 * whole table is already loaded.
 */
package com.android.moonvideo.review.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseListFragment;
import com.android.moonvideo.photopicker.Matisse;
import com.android.moonvideo.photopicker.MimeType;
import com.android.moonvideo.photopicker.engine.impl.GlideEngine;
import com.android.moonvideo.photopicker.internal.entity.CaptureStrategy;
import com.android.moonvideo.photopicker.listener.OnSelectedListener;
import com.android.moonvideo.review.model.LocalVideo;
import com.android.moonvideo.review.model.LocalVideoRepository;
import com.android.moonvideo.review.view.LocalVideoAdapter;
import com.android.moonvideo.review.viewmodel.LocalVideoViewModel;
import com.android.moonvideo.review.viewmodel.LocalVideoViewModelFactory;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public class LocalVideoFragment extends BaseListFragment {
    public static final int REQ_VIDEO_PICKER = 1;

    private LocalVideoViewModel mLocalVideoViewModel;

    @Override
    protected void initViews(View container) {
        super.initViews(container);

        // The factory hands the repository singleton to the view model, which survives
        // configuration changes of this fragment.
        mLocalVideoViewModel = ViewModelProviders.of(this,
                new LocalVideoViewModelFactory(LocalVideoRepository.provideRepository(getContext()))).get(LocalVideoViewModel.class);
        // The window from 0 to Integer.MAX_VALUE covers every positive id, so the whole table is
        // returned; SQLite evaluates 0 + MAX_VALUE in 64-bit arithmetic, so nothing overflows.
        mLocalVideoViewModel.getLocalVideo(0, Integer.MAX_VALUE).observe(this, new Observer<List<LocalVideo>>() {
            @Override
            public void onChanged(@Nullable List<LocalVideo> localVideos) {
                // Each change replaces the whole list, and loadMoreEnd tells the adapter there is
                // no further page.
                mAdapter.setNewData(localVideos);
                mAdapter.loadMoreEnd();
            }
        });

        container.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for videos only, at most nine, with four thumbnails per row and
                // no camera capture; the selection returns through onActivityResult under
                // REQ_VIDEO_PICKER.
                Matisse.from(LocalVideoFragment.this)
                        .choose(MimeType.ofVideo(), true)
                        .showSingleMediaType(true)
                        .countable(true)
                        .capture(false)
                        .captureStrategy(new CaptureStrategy(true, mAct.getPackageName() + ".photopicker.fileprovider"))
                        .maxSelectable(9)
                        .spanCount(4)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .setOnSelectedListener(new OnSelectedListener() {
                            @Override
                            public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {

                            }
                        })
                        .theme(R.style.Matisse_Dracula)
                        .originalEnable(false)
                        .maxOriginalSize(10)
                        .forResult(REQ_VIDEO_PICKER);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_local_video;
    }

    @Override
    protected int getSpanCount() {
        // One column, so each video takes a full row.
        return 1;
    }

    @Override
    protected BaseMultiItemQuickAdapter createAdapter() {
        return new LocalVideoAdapter(mAct);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other requests are ignored.
        if (requestCode == REQ_VIDEO_PICKER && resultCode == Activity.RESULT_OK) {
            Matisse.obtainResult(data);
            List<String> paths = Matisse.obtainPathResult(data);
            // A null or empty path list writes nothing; a path that is already stored replaces its
            // row.
            if (paths != null && !paths.isEmpty()) {
                mLocalVideoViewModel.bulkInsert(LocalVideoViewModel.convert(paths));
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMoreRequested() {
    }
}
