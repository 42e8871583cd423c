package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Replacement (XPopup, see core.BasePopupView): builds a popup at a view.
 */
public class XPopup {

    /**
     * Does nothing in this stub; XPopup sets the popup animation duration with it.
     */
    public static void setAnimationDuration(int duration) {
    }

    public static class Builder {
        private View atView;

        public Builder(Context context) {
        }

        public Builder atView(View view) {
            atView = view;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            com.lxj.xpopup.core.PopupAccess.setAtView(popupView, atView);
            return popupView;
        }
    }
}
