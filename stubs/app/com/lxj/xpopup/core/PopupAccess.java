package com.lxj.xpopup.core;

import android.view.View;

/** Replacement (XPopup): lets the builder set where a popup shows. */
public final class PopupAccess {
    public static void setAtView(BasePopupView popup, View atView) {
        popup.atView = atView;
    }
}
