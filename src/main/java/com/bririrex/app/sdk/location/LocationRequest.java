/*
 * Tracks one blocking lookup; the timeout is capped at 20 s (30 becomes 20000 ms), and the request
 * is finished once it has a fix or elapsedMs reaches timeoutMs.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.gps.track.VLocationInfo;

class LocationRequest {
    final BdLocationManager manager;
    VLocationInfo location;
    int timeoutMs;
    int elapsedMs;

    public LocationRequest(BdLocationManager manager, int second) {
        this.manager = manager;
        if(second > 20) {
            second = 20;
        }
        timeoutMs = second * 1000;
    }

    boolean isFinished() {
        return elapsedMs >= timeoutMs || location != null;
    }
}
