/*
 * Named task that builds a track overlay from currentTrack with OverlayFactory.trackFromFile and
 * passes it, together with currentTrack, to the activity's updateTrack.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.i.overlay.OverlayFactory;
import com.bririrex.app.sdk.utils.NamedTask;

class LivePlayerWorkerThread extends NamedTask {
    final LivePlayerActivity activity;

    LivePlayerWorkerThread(LivePlayerActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.updateTrack(OverlayFactory.trackFromFile(activity.currentTrack), activity.currentTrack);
    }
}
