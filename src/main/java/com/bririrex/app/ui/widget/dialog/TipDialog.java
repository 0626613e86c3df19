/*
 * An alert with a title, a message and one OK button; with a null click listener the button only
 * dismisses the dialog.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A titled tip with an OK button.
 */
public class TipDialog extends AlertDialog {

    public TipDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
