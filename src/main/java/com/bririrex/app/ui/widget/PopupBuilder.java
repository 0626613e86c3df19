/*
 * create builds a focusable wrap-content popup around content, gives it a translucent background
 * and shows it at once under anchor.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a popup below an anchor view; a tap outside closes it.
 */
public class PopupBuilder {

    public PopupWindow create(Context context, View anchor, View content) {
        // The final true makes the popup focusable, so it takes touch and key focus while it is
        // open.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
