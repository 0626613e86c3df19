/*
 * Runs on the UI handler after the wait timer fires. If LivePlayerActivity's wait view is still
 * visible, it shows a video-timeout toast and finishes the activity; otherwise it does nothing.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.bririrex.app.R;
import com.bririrex.app.ui.util.ToastUtils;

class WaitTimeoutRunnable implements Runnable {
    final WaitTimeoutTimer timerTask;

    WaitTimeoutRunnable(WaitTimeoutTimer timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // still waiting for video: give up and close the player
        if (timerTask.activity.waitView.getVisibility() == View.VISIBLE) {
            ToastUtils.makeText(timerTask.activity.getBaseContext(),
                    R.string.live_video_timeout,
                    Toast.LENGTH_SHORT).show();
            timerTask.activity.finish();
        }
    }
}
