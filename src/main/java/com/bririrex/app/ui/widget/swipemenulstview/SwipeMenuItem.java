/*
 * Holds the look of one menu button; the fields are package-visible so SwipeMenuListView reads
 * them directly when it builds each ImageView.
 */
package com.bririrex.app.ui.widget.swipemenulstview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, width in px and icon.
 */
public class SwipeMenuItem {
    Drawable background;
    int width;
    /**
     * A drawable resource id, later passed to setImageResource.
     */
    int icon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
