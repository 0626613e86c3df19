/*
 * Starts an address lookup for the map center once latLngReady or trackReady is set and the map
 * helper exists. Otherwise the run does nothing and is not rescheduled.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.AsyncUtils;

class LocationChooseLoadRunnable implements Runnable {
    final LocationChooseActivity activity;

    LocationChooseLoadRunnable(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((activity.latLngReady || activity.trackReady) && activity.mapHelper != null) {
            AsyncUtils.execute(new LocationChooseAddressTask(this));
        }
    }
}
