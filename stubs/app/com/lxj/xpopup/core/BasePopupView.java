package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * Replacement for the popup library (XPopup), which is not served: a popup whose content layout
 * (getImplLayoutId) is built on first show, in a PopupWindow.
 */
public abstract class BasePopupView extends FrameLayout {

    View atView;
    private PopupWindow window;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            created = true;
            onCreate();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The popup is shown in a PopupWindow here, without XPopup's show and dismiss animations.
        window = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        if (atView != null) {
            window.showAsDropDown(atView);
        } else {
            window.showAtLocation(getRootView(), android.view.Gravity.CENTER, 0, 0);
        }
        return this;
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
