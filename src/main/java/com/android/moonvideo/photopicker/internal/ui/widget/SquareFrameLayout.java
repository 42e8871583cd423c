/*
 * Frame layout measured as a square by giving its height the same constraint as its width.
 */
package com.android.moonvideo.photopicker.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec measures both sides under one constraint. For
        // example, an exact 300px width gives a 300px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
