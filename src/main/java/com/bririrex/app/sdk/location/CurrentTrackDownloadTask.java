/*
 * Downloads the camera's current.gpx into the device's track folder and prepends the parsed points
 * to the service's shared GpsPointCache, as a named background task. When the task finishes it
 * clears the manager's liveCacheRunning flag, so another such task can be started.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTask;

import java.io.File;

class CurrentTrackDownloadTask extends NamedTask {
    final TrackDownMgr downMgr;
    final Camera device;

    CurrentTrackDownloadTask(TrackDownMgr mgr, String name, Camera device) {
        super(name);
        this.downMgr = mgr;
        this.device = device;
    }

    @Override
    public void execute() {
        // trackDir already ends in "/", as set when the camera connected.
        File localFile = new File(this.downMgr.trackManager.getTrackDir() + "current.gpx");
        // Any earlier copy at the same path is removed before downloading into it.
        if (localFile.exists()) {
            localFile.delete();
        }
        try {
            this.device.getTransport(Camera.TRANSPORT_FILE).download("current.gpx", localFile, null, this.device.getDownloadOption());
            // Parsing runs only after a download that threw no TransportException. A failed
            // transfer is only logged and leaves the cache unchanged.
            this.downMgr.trackManager.getStats().prepend(GpsUtils.parsePoints(this.device, localFile));
        } catch (TransportException e) {
            Logger.debug("TrackDownMgr", "download file transport error:" + localFile.getAbsolutePath());
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Cleared in onFinish rather than at the end of execute, so the flag is reset once the
        // task is done.
        this.downMgr.liveCacheRunning = false;
    }
}
