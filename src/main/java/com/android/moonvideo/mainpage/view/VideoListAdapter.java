/*
 * RecyclerView adapter for a grid that mixes section headers, video cards and two kinds of ad
 * frame, each item choosing its layout by getItemType. The span lookup lets headers and ad frames
 * fill a row while videos share one, and convert binds only headers and videos to their custom
 * layouts.
 */
package com.android.moonvideo.mainpage.view;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.model.BaseResourceItem;
import com.android.moonvideo.mainpage.model.ResourceItem;
import com.android.moonvideo.mainpage.model.ResourcesSectionHeader;
import com.android.moonvideo.mainpage.view.layout.VideoItemLayout;
import com.android.moonvideo.mainpage.view.layout.VideoSectionHeaderLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class VideoListAdapter extends BaseMultiItemQuickAdapter<BaseResourceItem, BaseViewHolder> {

    public VideoListAdapter(Activity activity) {
        // Starts with no data; items are supplied later through the base adapter's data methods.
        super(null);

        // These type numbers must match what each BaseResourceItem returns from getItemType: 0
        // header, 1 video, 2 and 3 the two ad frame layouts.
        addItemType(0, R.layout.layout_item_card_header);
        addItemType(1, R.layout.layout_item_video);
        addItemType(2, R.layout.layout_item_ad_frame_homel);
        addItemType(3, R.layout.layout_item_ad_frame_channel);

        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                BaseResourceItem item = getItem(position);
                if (item == null) {
                    return -1;
                }
                // headers and ad frames take the full row of three spans
                switch (item.getItemType()) {
                    // Example in a three-span grid: a header followed by five videos gives a full
                    // header row, a row of three videos, then a row holding the last two.
                    case 1:
                        return 1;
                    case 0:
                    case 2:
                    case 3:
                        return 3;
                    default:
                        return 1;
                }
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, BaseResourceItem item) {
        switch (item.getItemType()) {
            case 0:
                VideoSectionHeaderLayout sectionHeaderLayout =
                        helper.getView(R.id.layout_video_section_header);
                sectionHeaderLayout.bindView((ResourcesSectionHeader) item);
                break;
            case 1:
                VideoItemLayout videoItemLayout =
                        helper.getView(R.id.layout_video_item);
                videoItemLayout.bindView((ResourceItem) item);
                break;
            // Types 2 and 3 get no binding here, so their ad frame layouts show as inflated.
            default:
                break;
        }
    }
}
