/*
 * A single static helper that wraps a string in a SpannableString with one foreground colour span
 * over the whole text.
 */
package com.bririrex.app.ui.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Styled text.
 */
public class SpanUtils {

    /** The text in the colour. */
    public static Spanned toSpanned(String text, int color) {
        SpannableString span = new SpannableString(text);
        // The span covers 0 to text.length(). EXCLUSIVE_EXCLUSIVE leaves text inserted at either
        // end uncoloured.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
