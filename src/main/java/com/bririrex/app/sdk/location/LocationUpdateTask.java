/*
 * Polls the service's latest RMC sentence every 300 ms and publishes each change that parses to a
 * valid fix. Publishing sets the service's lastPoint and the camera's gpsInfo and speed, sends a
 * notification and adds the point to the stats cache. The loop stops after 10 s with no new valid
 * fix, or when the camera is null or disconnected. onFinish then clears locUpdating so that
 * updateRmc can start a fresh task.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.NamedTask;

import java.text.SimpleDateFormat;

class LocationUpdateTask extends NamedTask {
    DeviceManager deviceMgr;
    Camera device;
    String lastSentence;
    int maxWait;
    final TrackService service;
    int wait;

    LocationUpdateTask(TrackService service, String name) {
        super(name);
        this.service = service;
        this.deviceMgr = SdkClient.getInstance().deviceManager;
        this.device = this.deviceMgr.getCurrentCamera();
        // Seeded with the last known sentence, so a repeat of it is not published again as new.
        this.lastSentence = service.lastPoint == null ? "" : service.lastPoint.getRawSentence();
        this.maxWait = 10000;
        this.wait = 0;
    }

    @Override
    public void execute() {
        SimpleDateFormat format = GpsRmcPoint.createDateFormat();
        while (this.wait < this.maxWait && this.device != null && this.device.isConnected) {
            GpsRmcPoint point;
            // rmcSentence is written by updateRmc on another thread. Comparing it with
            // lastSentence skips input that has not changed.
            if (!this.lastSentence.equals(this.service.rmcSentence)) {
                point = new GpsRmcPoint(this.service.rmcSentence, format);
                if (point.valid) {
                    this.lastSentence = this.service.rmcSentence;
                    this.service.lastPoint = point;
                    this.device.gpsInfo = this.service.rmcSentence;
                    // 1.852 is the knots-to-km/h ratio and the result is scaled by 1000 before the
                    // int cast, e.g. speed 10.0 gives 18520.
                    this.device.speed = (int) (1000.0d * (1.852d * point.speed));
                    this.service.notifyMessage(720898, point);
                    // A valid new fix resets the idle counter, so wait only counts time since the
                    // last fix. With nothing new, the loop ends after 34 polls: wait reaches 9900
                    // after 33 and 10200 after 34.
                    this.wait = 0;
                    this.service.stats.add(point);
                    // Happens when the cache size is a multiple of saveInterval (4 by default,
                    // e.g. sizes 4, 8, 12). The cache is then broadcast and the location is
                    // written to the device DAO.
                    if (this.service.stats.size() % TrackService.saveInterval == 0) {
                        this.service.notifyMessage(721154, this.service.stats);
                        this.deviceMgr.devDao.updateLocation(this.device.devUuid, this.device.gpsInfo);
                    }
                }
            }
            DateUtils.sleep(300L);
            this.wait += 300;
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        this.service.locUpdating = false;
    }
}
