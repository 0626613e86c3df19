/*
 * TimerTask that does no view work on the timer thread. It posts a WaitTimeoutRunnable to the
 * activity's uiHandler, where the wait-view check runs.
 */
package com.bririrex.app.ui.activity;

import java.util.TimerTask;

class WaitTimeoutTimer extends TimerTask {
    final LivePlayerActivity activity;

    WaitTimeoutTimer(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.post(new WaitTimeoutRunnable(this));
    }
}
