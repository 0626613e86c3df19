/*
 * Runs the per-connection setup off the main thread. It creates the device's track folder, reloads
 * the tracks already on disk through the download manager and resets the GPS status holder. It
 * then sends, in order, the GPS state query, the split time and the tar file queries. Their
 * results are ignored.
 */
package com.bririrex.app.sdk.location;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.gps.track.IntHolder;
import com.bririrex.app.sdk.utils.FileUtils;

class TrackInitTask extends AsyncTask<Object, Object, Object> {
    final Camera device;
    final TrackService service;

    TrackInitTask(TrackService service, Camera device) {
        this.service = service;
        this.device = device;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // trackDir was set when the camera connected
        FileUtils.createDirs(this.service.trackDir);
        this.service.tracks = this.service.downMgr.listTracks(this.device, this.service.trackDir);
        this.service.gpsStatus = new IntHolder();
        this.service.queryGpsState(this.device);
        this.service.sendSplitTime();
        this.service.queryTarFiles();
        return null;
    }
}
