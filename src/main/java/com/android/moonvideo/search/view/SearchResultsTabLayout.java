/*
 * Shows one checkable tab per video type of a search result, labelled with its name and count,
 * above the result list. setup receives the result data, hides the bar when there is nothing to
 * show, and otherwise rebuilds the tabs. Picking a tab fetches that type's results through the
 * activity's SearchViewModel, using the view model's current keyword.
 */
package com.android.moonvideo.search.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.view.layout.SecondClickRadioButton;
import com.android.moonvideo.search.model.SearchResults;
import com.android.moonvideo.search.model.VideoTypeItem;
import com.android.moonvideo.search.model.http.request.SearchRequest;
import com.android.moonvideo.search.viewmodel.SearchViewModel;
import com.android.moonvideo.util.AppUtil;

import java.util.List;

public class SearchResultsTabLayout extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private int dip15;
    private int dip70;

    private FragmentActivity lifecycleOwner;
    private SearchViewModel searchViewModel;

    public SearchResultsTabLayout(Context context) {
        super(context);
        initViews();
    }

    public SearchResultsTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchResultsTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchResultsTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // The context must be a FragmentActivity, or this cast throws. The view model is then the
        // same instance the hosting activity uses.
        lifecycleOwner = (FragmentActivity) getContext();
        searchViewModel = ViewModelProviders.of(lifecycleOwner).get(SearchViewModel.class);

        dip15 = AppUtil.dipToPixels(getContext(), 15);
        dip70 = AppUtil.dipToPixels(getContext(), 70);

        inflate(getContext(), R.layout.layout_search_results_tab_internal, this);

        radioGroup = findViewById(R.id.filter_parent);
    }

    private void setRadioGroup(int newsType, List<VideoTypeItem> videoTypeTotalItems) {
        // With type 1 the current tabs are kept as they are and nothing is rebuilt.
        if (newsType == 1) {
            return;
        }
        radioGroup.removeAllViews();
        // The listener is removed while rebuilding, so checking the first tab below does not fire
        // a fetch. It is attached again once the new tabs are in place.
        radioGroup.setOnCheckedChangeListener(null);

        for (int i = 0; i < videoTypeTotalItems.size(); i++) {
            SecondClickRadioButton rb = new SecondClickRadioButton(getContext());
            initRadioStyle(rb, videoTypeTotalItems.get(i));
        }

        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void initRadioStyle(SecondClickRadioButton rb, VideoTypeItem item) {
        // Tabs wrap their text in width and fill the bar's height, with a 15dp gap to their right.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = dip15;
        rb.setGravity(Gravity.CENTER);
        rb.setPadding(0, 0, 0, 0);
        // A type with filterName "Movies" and total 12 shows "Movies（12）", with full-width
        // brackets.
        rb.setText(item.filterName + "（" + item.total + "）");
        // An empty drawable replaces the radio circle, so only the styled text remains. The item
        // is kept as the tag so the change listener can read it back.
        rb.setButtonDrawable(new BitmapDrawable());
        rb.setTag(item);
        rb.setMaxLines(1);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rb.setEllipsize(TextUtils.TruncateAt.END);
        rb.setTextColor(getResources().getColorStateList(R.color.sl_tab_color_item_search));
        radioGroup.addView(rb, params);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton checked = group.findViewById(group.getCheckedRadioButtonId());
        // The checked button's tag is the VideoTypeItem set in initRadioStyle. Its channelId and
        // the current keyword go into the new request.
        VideoTypeItem videoTypeItem = (VideoTypeItem) checked.getTag();
        SearchRequest request = new SearchRequest(1,
                videoTypeItem.channelId, 0, "", searchViewModel.getKeywordSync());
        searchViewModel.fetchSearchResults(getContext(), request);
    }

    public void setup(int newsType, SearchResults data) {
        // The bar is hidden only when the total is zero or less and there are no type items as
        // well. If either one is present, it is shown and rebuilt.
        if (data.total <= 0 && data.videoTypeTotalItems.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        setRadioGroup(newsType, data.videoTypeTotalItems);
    }
}
