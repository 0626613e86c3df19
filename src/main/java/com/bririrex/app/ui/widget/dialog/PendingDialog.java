/*
 * A reusable spinner dialog: each show call sets afresh whether back cancels it and what its title
 * says. close dismisses only while the dialog is showing, so it may be called any number of times.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request to the camera is pending.
 */
public class PendingDialog extends Dialog {

    public PendingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    /** Shows the spinner with a text; a cancelable one closes on back. */
    public void show(boolean cancelable, String text) {
        setCancelable(cancelable);
        setTitle(text);
        show();
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
