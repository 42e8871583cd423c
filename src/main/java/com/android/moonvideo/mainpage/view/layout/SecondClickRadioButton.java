/*
 * Radio button that, when tapped while already checked, stays checked and notifies an optional
 * OnSecondClickListener instead.
 */
package com.android.moonvideo.mainpage.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class SecondClickRadioButton extends AppCompatRadioButton {

    private OnSecondClickListener mOnSecondClickListener;

    public SecondClickRadioButton(Context context) {
        super(context);
    }

    public SecondClickRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondClickRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The platform radio button ignores toggle once it is checked; this override keeps that
     * behaviour and adds the callback. The first tap checks the button normally and lets the
     * RadioGroup react. Later taps only reach the listener, and nothing happens when none is set.
     */
    @Override
    public void toggle() {
        if (!isChecked()) {
            super.toggle();
        } else if (mOnSecondClickListener != null) {
            mOnSecondClickListener.onSecondChecked();
        }
    }

    public void setOnSecondClickCheckedListener(OnSecondClickListener listener) {
        mOnSecondClickListener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when radiobutton selected again.
     */
    public interface OnSecondClickListener {

        void onSecondChecked();
    }
}
