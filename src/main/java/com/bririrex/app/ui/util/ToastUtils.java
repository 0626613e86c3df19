/*
 * Every show variant ends in showToast with the application context. showShort and showRes are
 * aliases of show(int), and showLong differs only in duration. The makeText pair return platform
 * toasts without showing them, for callers that use their own context.
 */
package com.bririrex.app.ui.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.bririrex.app.VApplication;

/**
 * Toasts. The show methods use the application context and may be called from any thread; the
 * toast is shown on the main thread.
 */
public class ToastUtils {

    /** Short toast of a string resource. */
    public static void show(int resId) {
        // The string is resolved on the calling thread, before any post.
        showToast(VApplication.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    /** Short toast of a text. */
    public static void show(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /** Short toast of a string resource. */
    public static void showShort(int resId) {
        show(resId);
    }

    /** Short toast of a string resource. */
    public static void showRes(int resId) {
        show(resId);
    }

    /** Long toast of a string resource. */
    public static void showLong(int resId) {
        showToast(VApplication.getContext().getString(resId), Toast.LENGTH_LONG);
    }

    /** A toast for the caller to show; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * On the main thread the toast shows at once. On any other thread it is posted to the
     * application's handler, with the text and duration captured as finals.
     */
    private static void showToast(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(VApplication.getContext(), text, duration).show();
        } else {
            VApplication.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VApplication.getContext(), text, duration).show();
                }
            });
        }
    }
}
