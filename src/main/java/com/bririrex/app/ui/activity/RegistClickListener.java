/*
 * Click listener that forwards any click, whatever the view, to the registration activity's
 * doRegist.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class RegistClickListener implements View.OnClickListener {
    final AccountRegistActivity activity;

    RegistClickListener(AccountRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doRegist();
    }
}
