/*
 * Runs when the unfollow confirmation is accepted. It closes the dialog, then starts an
 * UnfollowUserTask that reaches the row's user and activity through this listener's parent
 * handler.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;

class UnfollowConfirmListener implements View.OnClickListener {

    final AttentionClickHandler parent;
    final ConfirmDialog confirmDialog;
    UnfollowConfirmListener( AttentionClickHandler parent, ConfirmDialog confirmDialog){
        this.parent = parent;
        this.confirmDialog = confirmDialog;
    }
    @Override
    public void onClick(View v) {
        confirmDialog.dismiss();
        UnfollowUserTask task = new UnfollowUserTask(this);
        AsyncUtils.execute(task);
    }
    
}
