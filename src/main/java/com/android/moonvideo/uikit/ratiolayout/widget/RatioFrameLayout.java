/*
 * Measures the frame so that its height follows its width by the ratio read from the widthRatio
 * and heightRatio attributes. It does this by replacing the height spec before FrameLayout
 * measures. With either ratio left at 0, or with an unspecified width, the frame measures as a
 * normal FrameLayout.
 */
package com.android.moonvideo.uikit.ratiolayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.moonvideo.R;

/**
 * A frame whose height follows its width by a ratio (widthRatio:heightRatio), when both are set.
 */
public class RatioFrameLayout extends FrameLayout {

    private float widthRatio;
    private float heightRatio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout, defStyleAttr, defStyleRes);
        // A default of 0 keeps the ratio off until both attributes are set above zero.
        widthRatio = a.getFloat(R.styleable.RatioFrameLayout_widthRatio, 0);
        heightRatio = a.getFloat(R.styleable.RatioFrameLayout_heightRatio, 0);
        // Returns the styled-attribute array for reuse once the values are copied out.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no usable size to derive from, so the height is left as the
        // parent asked.
        if (widthRatio > 0 && heightRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1080 with a 16:9 ratio gives 1080 * 9 / 16 = 607.5, which is
            // cut to 607. EXACTLY means the layout_height set in XML is ignored.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * heightRatio / widthRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
