/*
 * Removes one user from an event off the main thread, sending the reason typed in the dialog. On a
 * 0 result it drops that user from the activity's list and redraws it. Any other result only shows
 * a network error toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.ui.util.ToastUtils;

class EventReportTask extends AsyncTask<Object, Void, Integer> {
    final ReasonSubmitClickListener parent;
    final String userInput;
    long userId;
    
    EventReportTask(ReasonSubmitClickListener parent, String userInput){
        this.parent = parent;
        this.userInput = userInput;
        // The id is copied at creation and used later to remove the matching row.
        this.userId = parent.user.id;
    }

    protected Integer removeUser(Object... params) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.id = parent.activity.eventId;
        // Runs in doInBackground on a worker thread. Only the event id is filled into the
        // EventInfo that is sent.
        return SdkClient.getInstance().accountMgr.eventService.removeEventUser(parent.user.id, eventInfo, userInput);
    }

    protected void handleResult(Integer result) {
        if (result == 0) {
            parent.activity.adapter.removeUserById(userId);
            parent.activity.adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(R.string.net_error);
        }
    }
    
    @Override
    protected Integer doInBackground(Object... params) {
        return removeUser(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

}
