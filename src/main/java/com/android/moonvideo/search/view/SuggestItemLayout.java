/*
 * A suggestion row with one title. bindView shows a keyword and sets a click handler that passes
 * that keyword to SearchViewModel.setKeyword with the given activity.
 */
package com.android.moonvideo.search.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.moonvideo.R;
import com.android.moonvideo.search.model.KeywordItem;
import com.android.moonvideo.search.viewmodel.SearchViewModel;

public class SuggestItemLayout extends FrameLayout {
    private TextView mTvTitle;

    public SuggestItemLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SuggestItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SuggestItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SuggestItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_suggest_item_internal, this);

        mTvTitle = findViewById(R.id.tv_title);
    }

    public void bindView(final FragmentActivity activity,
                         final SearchViewModel viewModel,
                         final KeywordItem item) {

        mTvTitle.setText(item.keyword);

        // Binding again replaces the previous listener, so a reused row always searches for its
        // latest item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.setKeyword(activity, item.keyword);
            }
        });
    }
}
