/*
 * Shows a list of video resolutions, with an optional title and cancel entry, for use as a
 * dialog's content. The adapter colours the selected row in the app's main colour and every other
 * row black or white, depending on isLightMode. setTitleText reads isLightMode at the moment it is
 * called, so callers set that flag first; rows read it each time they are bound. Row clicks go to
 * a listener the caller supplies, and the cancel entry dismisses a dialog held only through a weak
 * reference.
 */
package com.android.moonvideo.detail.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.moonvideo.R;
import com.android.moonvideo.detail.model.UrlItem;
import com.android.moonvideo.uikit.ratiolayout.widget.RatioFrameLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoDefinitionLayout extends RatioFrameLayout {

    public RecyclerView       recyclerView;
    public BaseQuickAdapter<UrlItem.Resolution, BaseViewHolder> adapter;
    /**
     * True gives black rows and a gray title; false gives white for both.
     */
    public boolean isLightMode = false;
    private TextView titleView;

    public VideoDefinitionLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoDefinitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoDefinitionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VideoDefinitionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_definition_internal, this);
        recyclerView = findViewById(R.id.definitionList);
        titleView = findViewById(R.id.title);

        // Each row is bound from one Resolution: its desc becomes the text, and the colour is
        // chosen per bind, so a changed selected flag shows after the list is rebound.
        adapter = new BaseQuickAdapter<UrlItem.Resolution, BaseViewHolder>(R.layout.layout_item_definition) {
            @Override
            protected void convert(BaseViewHolder helper, UrlItem.Resolution item) {
                helper.setText(R.id.definition_text, item.desc);

                // Selection wins over light mode; a selected row is always in the main colour.
                if (item.selected) {
                    helper.setTextColor(R.id.definition_text, getResources().getColor(R.color.app_main_color));
                } else {
                    if (isLightMode) {
                        helper.setTextColor(R.id.definition_text, getResources().getColor(R.color.black));
                    } else {
                        helper.setTextColor(R.id.definition_text, getResources().getColor(R.color.white));
                    }
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<UrlItem.Resolution> data) {
        // Replaces the adapter's whole list; a click position indexes into this list.
        adapter.setNewData(data);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Sets the text and makes the title visible on every call; the colour follows isLightMode as
     * it is at this moment.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);

        if (isLightMode) {
            titleView.setTextColor(getResources().getColor(R.color.gray_80));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setCancel(final AppCompatDialog bottomSheetDialog) {
        // The click listener keeps only a weak reference, so this view does not keep the dialog
        // alive; once the dialog is collected, a click does nothing.
        final WeakReference<AppCompatDialog> dialogWeakReference = new WeakReference<AppCompatDialog>(bottomSheetDialog);
        View cancelEntry = findViewById(com.android.moonvideo.R.id.cancel);
        // The cancel entry is made visible only when a dialog is supplied.
        cancelEntry.setVisibility(VISIBLE);
        cancelEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDialog dialog = dialogWeakReference.get();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
