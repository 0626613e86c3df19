/*
 * A dialog built in code: a message over a Cancel/OK row. OK goes through onClick, which calls the
 * confirm listener and then dismisses if autoDismiss is set. Cancel calls its listener and then
 * cancel(), which fires any callback set by setCancelCallback. outsideCancelable is applied at
 * each show.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with OK and Cancel. OK calls the confirm listener, then dismisses the dialog unless
 * autoDismiss is off; Cancel calls the cancel listener and cancels it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * When false, OK leaves the dialog open, and closing it is up to the listener or the caller.
     */
    public boolean autoDismiss = true;

    /** A touch outside the dialog cancels it. */
    public boolean outsideCancelable = false;

    /**
     * Holds the message and the button row; views added later land below the buttons.
     */
    protected final LinearLayout content;

    private final Button okButton;

    private View.OnClickListener confirmListener;

    private View.OnClickListener cancelListener;

    public ConfirmDialog(Context context, String message) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, so 32 px at density 2.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(message);
        content.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        // The platform ids button1 and button2 let code find the buttons by id.
        cancelButton.setId(android.R.id.button2);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                // The listener runs first. cancel() then closes the dialog and triggers the
                // OnCancelListener.
                cancel();
            }
        });
        okButton = new Button(context);
        okButton.setId(android.R.id.button1);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(okButton);
        content.addView(buttons);
        setContentView(content);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /** Told (with null) when the dialog is cancelled: its cancel button, back or a tap outside. */
    public void setCancelCallback(final com.bririrex.app.sdk.callback.Callback callback) {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                // Every cancel route ends here: the button, back or a tap outside. OK does not,
                // because it dismisses rather than cancels.
                callback.onResult(null);
            }
        });
    }

    @Override
    public void show() {
        // Applied at each show, so a change to outsideCancelable takes effect at the next show.
        setCanceledOnTouchOutside(outsideCancelable);
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still read the dialog's views.
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
        if (autoDismiss) {
            dismiss();
        }
    }
}
