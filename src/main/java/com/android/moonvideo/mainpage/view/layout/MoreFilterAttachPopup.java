/*
 * Popup anchored to the "more" button that lists extra filter groups, one MoreFilterLayout row per
 * MoreFilter. Rows send picks to the same OnSelectFilterRequest as the outer filter row and then
 * report back to this popup, which closes itself on each pick. The list can be swapped with
 * setFilters both before and after the popup's views exist.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.model.ChannelFilter;
import com.android.moonvideo.mainpage.model.MoreFilter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.AttachPopupView;

import java.util.List;

/**
 * 全部热门Tab弹窗
 */
public class MoreFilterAttachPopup extends AttachPopupView implements MoreFilterLayout.IFilterSelectListener {
    private List<MoreFilter> mFilters;
    private CommonFilterLayout.OnSelectFilterRequest mSelectFilterRequest;
    protected BaseMultiItemQuickAdapter mAdapter;
    protected RecyclerView mRecyclerView;

    public MoreFilterAttachPopup(@NonNull Context context, List<MoreFilter> moreFilters, CommonFilterLayout.OnSelectFilterRequest selectFilterRequest) {
        super(context);
        mFilters = moreFilters;
        mSelectFilterRequest = selectFilterRequest;
    }

    /**
     * The RecyclerView comes from the layout named by getImplLayoutId. The adapter starts from
     * whatever list mFilters holds when this runs.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        mAdapter = new MoreFiltersAdapter(mFilters);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Compares by reference, so passing the same list object again does nothing even if its
     * contents changed. Before onCreate the adapter is null and only the field is replaced;
     * onCreate then picks up the new list.
     */
    public void setFilters(List<MoreFilter> moreFilters) {
        if (mFilters != moreFilters) {
            mFilters = moreFilters;
            if (mAdapter != null) {
                mAdapter.setNewData(mFilters);
            }
        }
    }

    /**
     * Called by a row after it has already sent its filter request, so closing here is the last
     * step of a pick.
     */
    @Override
    public void onFilterSelected(ChannelFilter filter) {
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_more_filters;
    }

    /**
     * Maps item type 0 to the row layout; convert fills only that type.
     */
    class MoreFiltersAdapter extends BaseMultiItemQuickAdapter<MoreFilter, BaseViewHolder> {
        public MoreFiltersAdapter(List<MoreFilter> data) {
            super(data);
            addItemType(0, R.layout.layout_item_filters);
        }

        @Override
        protected void convert(BaseViewHolder helper, MoreFilter item) {
            switch (item.getItemType()) {
                case 0:
                    // Each bind rebuilds the row's buttons from subFilters with no nested more
                    // filters, so rows never show a more button. It also resets both of the row's
                    // listeners to this popup's.
                    MoreFilterLayout layout = helper.getView(R.id.layout_more_filter);
                    layout.setData(item.subFilters, null);
                    layout.setOnSelectFilterRequest(mSelectFilterRequest);
                    layout.setOnFilterSelectListener(MoreFilterAttachPopup.this);
                    break;

            }
        }
    }
}
