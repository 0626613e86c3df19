/*
 * Handles video-size results for LocalPlayerActivity. A true result resets the retry counter. A
 * false one counts a failure and schedules retryRunnable 300 ms later, until three failures in a
 * row reset the counter and no retry is posted.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.common.Callback;

class LocalPlayerVideoSizeCallback implements Callback {
    final LocalPlayerActivity activity;

    LocalPlayerVideoSizeCallback(LocalPlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public Object call(Object obj) {
        // obj must be a Boolean; null fails when unboxed.
        if((Boolean)obj){
            Logger.debug("LocalPlayerActivity", "videoSizeCallback obj = true");
            activity.retryCount = 0;
        } else {
            activity.retryCount++;
            Logger.debug("LocalPlayerActivity", "videoSizeCallback obj = false retryTime = " + activity.retryCount);
            // give up after three failed attempts
            if(activity.retryCount >= 3) {
                activity.retryCount = 0;
            } else {
                activity.uiHandler.postDelayed(activity.retryRunnable, 300);
            }
        }
        return null;
    }
}
