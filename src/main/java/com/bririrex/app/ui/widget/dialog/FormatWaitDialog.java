/*
 * Builds a wait dialog that cannot be cancelled. Its text is looked up by resource name at run
 * time, and the caller drives its horizontal bar: setDuration fixes the bar's maximum in
 * milliseconds, then repeated setProgress calls move it forward.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waits for a long camera job: the text of the string resource named by key and a bar that fills
 * over the job's expected duration.
 */
public class FormatWaitDialog extends Dialog {

    final ProgressBar progressBar;

    public FormatWaitDialog(Context context, String key) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        // getIdentifier resolves key as the name of a string resource in this app's package, so
        // the text can be picked by a string at run time rather than by an R constant.
        text.setText(context.getResources().getIdentifier(key, "string", context.getPackageName()));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(text);
        layout.addView(progressBar);
        setContentView(layout);
    }

    public void setSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    /** The expected duration in seconds. */
    public void setDuration(int seconds) {
        // Scales to milliseconds so the maximum shares units with setProgress: 90 seconds gives a
        // max of 90000, and setProgress(45000) then fills half the bar; seconds must stay below
        // 2147484 for the product to fit in an int.
        progressBar.setMax(seconds * 1000);
    }

    /** The time waited so far in ms. */
    public void setProgress(int millis) {
        progressBar.setProgress(millis);
    }
}
