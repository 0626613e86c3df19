/*
 * A single static helper that returns the DisplayMetrics a context's Resources report.
 */
package com.bririrex.app.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen helpers.
 */
public class ScreenUtils {

    /** The display metrics (size in pixels, density) of the context's resources. */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
