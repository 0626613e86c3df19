/*
 * Runs one background download of a GPS track for a camera. It marks the track checked, fetches
 * and merges the missing files through TrackDownMgr, and logs any failure. It then asks the
 * manager to schedule more tracks, clears the claim flag, and hands the track to the track
 * service.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTask;

class DownloadTask extends NamedTask{
    final GpsTrack gpsTrack;
    final Camera camera;
    final TrackDownMgr trackDownMgr;

    DownloadTask(TrackDownMgr manager,String taskName,GpsTrack gpsTrack,Camera camera){
        super(taskName);
        this.trackDownMgr = manager;
        this.gpsTrack = gpsTrack;
        this.camera = camera;

    }
    @Override
    public void execute() {
        gpsTrack.checked = true;
        try {
            trackDownMgr.downloadMissing(gpsTrack, camera);
        } catch (Exception e) {
            Logger.logException("TrackDownMgr", e);
        }
        trackDownMgr.startDownload(camera);
        gpsTrack.complete = false;
        trackDownMgr.trackManager.processTrack(gpsTrack, camera);
        // Releases the slot that startDownload took before it submitted this task.
        trackDownMgr.downloadingCount--;
    }
}
