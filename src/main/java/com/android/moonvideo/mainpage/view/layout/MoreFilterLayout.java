/*
 * Filter row used inside the more-filters popup. It has the same buttons as CommonFilterLayout but
 * sizes them to their text. Each pick is both sent as a filter request and reported to an
 * IFilterSelectListener, so the popup can close.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.android.moonvideo.mainpage.model.ChannelFilter;

/**
 * 更多热门TAB列表
 */
public class MoreFilterLayout extends CommonFilterLayout {
    IFilterSelectListener filterSelectListener;

    public MoreFilterLayout(Context context) {
        super(context);
    }

    public MoreFilterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreFilterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreFilterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public void setOnFilterSelectListener(IFilterSelectListener listener) {
        filterSelectListener = listener;
    }

    public interface IFilterSelectListener {
        void onFilterSelected(ChannelFilter filter);
    }

    /**
     * Order matters: the inherited handler sends the filter request first, then any popup this row
     * opened itself is closed, and only then is the listener told. The popup field is set only by
     * this row's own more button, which stays hidden when setData gets no more filters, as it does
     * in the popup rows.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        super.onCheckedChanged(radioGroup, checkedId);
        if (mMoreFilterAttachPopup != null) {
            mMoreFilterAttachPopup.dismiss();
        }
        if(filterSelectListener !=null){
            RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
            ChannelFilter filterData = (ChannelFilter) radioButton.getTag();
            filterSelectListener.onFilterSelected(filterData);
        }
    }

    /**
     * Sizes each button to its text with 4dp padding instead of the fixed quarter-width cell.
     */
    @Override
    protected boolean isItemWrapContent() {
        return true;
    }
}
