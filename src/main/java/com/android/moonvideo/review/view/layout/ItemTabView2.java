/*
 * Tab indicator view that inflates its own layout and shows the icon and name for one tab index,
 * taken from a fixed drawable array and a string array resource that must stay in the same order.
 */
package com.android.moonvideo.review.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.moonvideo.R;

public class ItemTabView2 extends FrameLayout {
    public static String TAG = "ItemTabView";
    ImageView tabImg;
    ImageView msgPoint;
    TextView tabName;

    /**
     * Icons by tab index; a position outside 0 to 2 throws ArrayIndexOutOfBoundsException in
     * initViews.
     */
    private int[] reviewResources = {
            R.drawable.sl_tab_localvideo,
            R.drawable.sl_tab_web_browser,
            R.drawable.sl_tab_settings
    };

    public ItemTabView2(Context context, int position) {
        super(context);
        initViews(position);
    }
    /**
     * Views built from XML get no index and show the first tab.
     */
    public ItemTabView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(0);
    }

    public ItemTabView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(0);
    }

    private void initViews(int position) {
        inflate(getContext(), R.layout.layout_item_tabview2, this);
        tabImg = findViewById(R.id.tab_img);
        msgPoint = findViewById(R.id.tab_point);
        tabName = findViewById(R.id.tab_name);
        tabImg.setImageResource(reviewResources[position]);
        // The name is set only when the string array has an entry for this index; otherwise the
        // text stays as the layout defines it.
        if (position < getResources().getStringArray(R.array.main_tab_review_name).length) {
            if (null != tabName)
                tabName.setText(getResources().getStringArray(R.array.main_tab_review_name)[position]);
        }
        tabName.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.sl_tab_commcolor_blue));
    }

}
