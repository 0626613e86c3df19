/*
 * Redraws the LivePlayerActivity's current track through refreshTrack with the given resetWindow
 * flag. When a GPS frame is given, it also moves the track marker and the map point to that frame.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.gps.track.GpsRmcPoint;

class LivePlayerRefreshRunnable implements Runnable {
    final LivePlayerActivity activity;
    final boolean resetWindow;
    final GpsRmcPoint frame;

    LivePlayerRefreshRunnable(LivePlayerActivity activity, boolean resetWindow, GpsRmcPoint frame) {
        this.activity = activity;
        this.resetWindow = resetWindow;
        this.frame = frame;
    }

    @Override
    public void run() {
        activity.refreshTrack(resetWindow, activity.currentTrack);
        // A null frame refreshes only the track and leaves both markers where they were.
        if (frame != null) {
            activity.trackOverlay.setPoint(frame);
            activity.mapOverlay.updatePoint(frame);
        }
    }
}
