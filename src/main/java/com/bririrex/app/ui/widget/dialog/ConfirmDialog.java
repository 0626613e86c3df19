package com.bririrex.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a confirm and a cancel button. With autoDismiss a button closes the dialog
 * before its listener runs.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public boolean autoDismiss;

    final Button confirmButton;
    final Button cancelButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        confirmButton = new Button(context);
        confirmButton.setId(android.R.id.button1);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(this);
        cancelButton = new Button(context);
        cancelButton.setId(android.R.id.button2);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        layout.addView(confirmButton);
        layout.addView(cancelButton);
        setContentView(layout);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (autoDismiss) {
            dismiss();
        }
        View.OnClickListener l = v == confirmButton ? confirmListener : cancelListener;
        if (l != null) {
            l.onClick(v);
        }
    }
}
