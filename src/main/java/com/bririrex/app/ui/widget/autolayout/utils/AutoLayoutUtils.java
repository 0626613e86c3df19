/*
 * Scales sizes from a 720x1280 design to the device. Width uses the shorter screen side and height
 * the longer, so the result is the same in either orientation.
 */
package com.bririrex.app.ui.widget.autolayout.utils;

import android.util.DisplayMetrics;

import com.bririrex.app.VApplication;

/**
 * Scales sizes given for the 720x1280 design to the screen.
 */
public class AutoLayoutUtils {

    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    public static int scaleWidth(int px) {
        DisplayMetrics dm = VApplication.getContext().getResources().getDisplayMetrics();
        // The multiply comes before the divide, and the result is truncated once; on a 1080x1920
        // screen, 100 becomes 100*1080/720 = 150.
        return px * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }

    public static int scaleHeight(int px) {
        DisplayMetrics dm = VApplication.getContext().getResources().getDisplayMetrics();
        // The longer side is taken over 1280, so on 1080x1920, 100 becomes 150.
        return px * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT;
    }
}
