/*
 * Adds a single-line text field to the confirm dialog, prefilled with text and inserted at index 1
 * of the inherited content layout; the caller reads its trimmed value after confirming.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.widget.EditText;

/**
 * A ConfirmDialog with a line of input below its message.
 */
public class InputDialog extends ConfirmDialog {

    private final EditText input;

    public InputDialog(Context context, String message, String text) {
        super(context, message);
        input = new EditText(context);
        input.setSingleLine();
        input.setText(text);
        content.addView(input, 1);
    }

    public String getInput() {
        // Surrounding whitespace is dropped, so "  cam 1 " yields "cam 1" and an all-blank entry
        // yields an empty string.
        return input.getText().toString().trim();
    }
}
