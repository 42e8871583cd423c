/*
 * Shows a two-button dialog built from strings given to the constructor, and records the id of
 * whichever view was clicked; that id stays 0 until a click. Every setting is applied only in
 * onCreate, so setContentGravity must be called before the dialog is first shown to have any
 * effect. Either button both records its id and dismisses the dialog, so a caller reads
 * getClickType once the dialog has closed.
 */
package com.android.moonvideo.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.moonvideo.R;

/**
 * A question with two buttons: continue (left) and cancel (right). The dialog closes on either;
 * getClickType then tells which was clicked (its view id), 0 when neither was.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    /** Which button is the default, shown in bold. */
    public enum DEFAULT_BTN {DEFAULT_YES, DEFAULT_NO}

    private final String title;
    private final String btnLeft;
    private final String btnRight;
    private final DEFAULT_BTN defaultBtn;
    private int clickType;
    /**
     * A negative value means no override, and the layout's own gravity stays; any value of zero or
     * more is applied as the text gravity in onCreate.
     */
    private int contentGravity = -1;

    public AlertDialog(@NonNull Context context, String title, String btnLeft, String btnRight, DEFAULT_BTN defaultBtn) {
        super(context);
        this.title = title;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.defaultBtn = defaultBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        TextView content = findViewById(R.id.tv_content);
        content.setText(title);
        // Gravity values are never negative, which is why -1 can mark the unset case.
        if (contentGravity >= 0) {
            content.setGravity(contentGravity);
        }
        TextView left = findViewById(R.id.button_continue);
        TextView right = findViewById(R.id.button_cancel);
        left.setText(btnLeft);
        right.setText(btnRight);
        (defaultBtn == DEFAULT_BTN.DEFAULT_YES ? left : right).setTypeface(Typeface.DEFAULT_BOLD);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    public void setContentGravity(int gravity) {
        contentGravity = gravity;
    }

    public int getClickType() {
        return clickType;
    }

    @Override
    public void onClick(View v) {
        // Set before dismiss, so the id is already in place when the dialog closes.
        clickType = v.getId();
        dismiss();
    }
}
