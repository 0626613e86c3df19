/*
 * Handles the submit button of the reason dialog for removing a user. An empty input leaves the
 * dialog open and does nothing. Any text closes the dialog and starts an EventReportTask with that
 * text, and the listener passes itself so the task can reach the user and activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.dialog.InputDialog;

class ReasonSubmitClickListener implements View.OnClickListener {

    final FavDetailUserActivity activity;
    final InputDialog dialog;
    final User user;
    ReasonSubmitClickListener(FavDetailUserActivity activity, InputDialog dialog, User user){
        this.activity = activity;
        this.dialog = dialog;
        this.user = user;
    }
    @Override
    public void onClick(View v) {
        String userInput = dialog.getInput();
        if (!StringUtils.isEmpty(userInput)) {
            dialog.dismiss();
            EventReportTask task = new EventReportTask(this,userInput);
            AsyncUtils.execute(task);
        }
    }
}
