/*
 * A TextView set either from one plain string or from several character sequences joined in order.
 */
package com.bririrex.app.ui.widget.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for user text, which may hold emoji.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setString(String text) {
        setText(text);
    }

    /** Shows the parts one after another, keeping their spans. */
    public void setStrings(CharSequence... parts) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (CharSequence part : parts) {
            // Null parts are skipped, so ("a", null, "b") shows "ab" and no parts at all shows
            // empty text; spans survive because parts are appended to a SpannableStringBuilder.
            if (part != null) {
                text.append(part);
            }
        }
        setText(text);
    }
}
