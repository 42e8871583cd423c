/*
 * Shows a row of single-choice filter buttons plus an optional "more" button that opens an
 * attached popup of further filter groups. setData rebuilds the buttons from the channel filters
 * and checks the first one without reporting it. It wires the more button only when more filters
 * exist. After that, each change of the checked button is forwarded to the OnSelectFilterRequest
 * set by the caller, using the ChannelFilter kept in the button's tag. Subclasses change button
 * sizing through isItemWrapContent, and MoreFilterLayout reuses this class inside the popup.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.model.ChannelFilter;
import com.android.moonvideo.mainpage.model.MoreFilter;
import com.android.moonvideo.util.AppUtil;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class CommonFilterLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    /**
     * Copy of the filters currently shown, refilled on each rebuild; its size reaching 1 marks the
     * first button.
     */
    List<ChannelFilter> alwaysShowFilterList = new ArrayList<>();
    RadioGroup filterGroup;
    View filterMore;
    /**
     * Created on the first tap of the more button and reused afterwards, so one popup instance
     * serves every later opening.
     */
    protected MoreFilterAttachPopup mMoreFilterAttachPopup;
    private OnSelectFilterRequest onSelectFilterRequest;
    private int dip15, dip4;
    /**
     * Static, so it is shared by every instance and rewritten by each one's initViews.
     */
    public static int itemFilterWidth = 0;

    public CommonFilterLayout(Context context) {
        super(context);
        initViews();
    }

    public CommonFilterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonFilterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonFilterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The context must be an Activity because of the cast used for the screen size. The XPopup
     * animation duration set here is a library-wide setting, not one for this popup alone.
     */
    private void initViews() {
        XPopup.setAnimationDuration(200);
        inflate(getContext(), R.layout.layout_common_filter_internal, this);
        filterGroup = findViewById(R.id.filter_parent);
        filterMore = findViewById(R.id.filter_more);
        // A quarter of the screen width left after 110dp. For example, a 1080px screen at 3x
        // density gives (1080 - 330) / 4 = 187px.
        itemFilterWidth = (AppUtil.getScreenSize((Activity) getContext()).width() - AppUtil.dipToPixels(getContext(), 110)) / 4;
        dip15 = AppUtil.dipToPixels(getContext(), 15);
        dip4 = AppUtil.dipToPixels(getContext(), 4);
    }

    /**
     * Hides the whole view first, so null or empty channel filters leave it gone and leave the
     * previous buttons in place. The click handler captures this call's moreFilters and pushes
     * them into an existing popup on the next tap, so a reused popup shows the latest list.
     */
    public void setData(List<ChannelFilter> channelFilters, final List<MoreFilter> moreFilters) {
        setVisibility(GONE);
        if (channelFilters == null || channelFilters.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        final boolean hasMoreFilters = moreFilters != null && !moreFilters.isEmpty();
        if (!hasMoreFilters) {
            addRadioButton(channelFilters, hasMoreFilters);
            filterMore.setVisibility(GONE);
        } else {
            addRadioButton(channelFilters, hasMoreFilters);
            filterMore.setVisibility(VISIBLE);
            filterMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoreFilterAttachPopup == null) {
                        mMoreFilterAttachPopup = new MoreFilterAttachPopup(getContext(), moreFilters, onSelectFilterRequest);
                    } else {
                        mMoreFilterAttachPopup.setFilters(moreFilters);
                    }
                    new XPopup.Builder(getContext())
                            .atView(v)
                            .asCustom(mMoreFilterAttachPopup)
                            .show();
                }
            });
        }
    }

    /**
     * 给RadioButton赋值并添加到RadioGroup中
     */
    private void addRadioButton(List<ChannelFilter> filters, boolean hasMoreFilters) {
        // Removing the listener before adding buttons keeps the automatic check of the first
        // button from reaching onCheckedChanged, so a rebuild never issues a filter request. The
        // listener is reattached only once all buttons exist.
        alwaysShowFilterList.clear();
        filterGroup.removeAllViews();
        filterGroup.setOnCheckedChangeListener(null);
        for (int i = 0; i < filters.size(); i++) {
            alwaysShowFilterList.add(filters.get(i));
            SecondClickRadioButton radioButton = new SecondClickRadioButton(getContext());
            initRadioStyle(radioButton, filters, i, hasMoreFilters);
            // True only on the first pass, so exactly the first filter starts checked. The button
            // is already in the group by now, so the group records it as the checked one.
            if (alwaysShowFilterList.size() == 1) {
                radioButton.setChecked(true);
            }
        }
        filterGroup.setOnCheckedChangeListener(this);
    }


    /**
     * Fixed-size items are itemFilterWidth wide and 0.344 of that high; for example, 187px wide
     * gives (int) 64.3 = 64px high. Wrap-content items size to their text with 4dp padding
     * instead. Every button gets a 15dp left margin and only the last also gets a right one, so
     * the row ends with the same gap it starts with.
     */
    private void initRadioStyle(SecondClickRadioButton radioButton, List<ChannelFilter> filters, int i, boolean hasMoreFilters) {
        RadioGroup.LayoutParams layoutParams = null;
        if (isItemWrapContent()) {
            layoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RadioGroup.LayoutParams(itemFilterWidth, (int) (itemFilterWidth * 0.344));
        }
        layoutParams.leftMargin = dip15;
        //最后一个要加个右边距
        if (i == filters.size() - 1) {
            layoutParams.rightMargin = dip15;
        }
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setText(filters.get(i).name);
        if (isItemWrapContent()) {
            radioButton.setPadding(dip4, dip4, dip4, dip4);
        } else {
            radioButton.setPadding(0, 0, 0, 0);
        }
        // An empty drawable replaces the radio circle, leaving only the selector background and
        // the colour state list to show the checked state.
        radioButton.setButtonDrawable(new BitmapDrawable());
        // The tag carries the ChannelFilter that onCheckedChanged reads back.
        radioButton.setTag(filters.get(i));
        radioButton.setMaxLines(1);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        radioButton.setEllipsize(TextUtils.TruncateAt.END);
        radioButton.setTextColor(getResources().getColorStateList(R.color.text_color_item_filter));
        radioButton.setBackgroundResource(R.drawable.bg_item_filter_selector);
        filterGroup.addView(radioButton, layoutParams);
    }

    public void setOnSelectFilterRequest(OnSelectFilterRequest onSelectFilterRequest) {
        this.onSelectFilterRequest = onSelectFilterRequest;
    }

    /**
     * Looks up the group's current checked id rather than using checkedId, then forwards the
     * tagged filter. It does nothing when no request listener is set or the tag is missing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        ChannelFilter filterData = (ChannelFilter) radioButton.getTag();

        if (onSelectFilterRequest == null || filterData == null) {
            return;
        }
        onSelectFilterRequest.requestFilter(filterData);
    }

    /**
     * Hook for subclasses: false gives fixed quarter-width items with no padding.
     */
    protected boolean isItemWrapContent() {
        return false;
    }

    public interface OnSelectFilterRequest {
        void requestFilter(ChannelFilter filter);
    }
}
