/*
 * Deletes old local track folders once the camera has reported its git file names, and processes
 * the tracks that remain. It copies the service's track list and takes a cutoff time from the
 * first name in segments. It then deletes motion-track records marked deleted before that cutoff.
 * Each older track has its matching unfinished motion data packed first, when packing is enabled
 * and the camera supports it, and then its folder is removed. Tracks at or after the cutoff go
 * through processTrack instead. Tracks whose folders were deleted are finally removed from the
 * shared list under its lock.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.device.util.DeviceUtils;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTask;

import java.util.ArrayList;
import java.util.List;

class TrackCleanTask extends NamedTask {
    final Camera device;
    final ArrayList segments;
    final TrackService service;

    TrackCleanTask(TrackService service, String name, ArrayList segments, Camera device) {
        super(name);
        this.service = service;
        this.segments = segments;
        this.device = device;
    }

    @Override
    public void execute() {
        try {
            List<GpsTrack> tracks = new ArrayList();
            List<GpsTrack> removeItems = new ArrayList();
            // Works on a copy, so the tracks lock is not held during the file and database work
            // below.
            synchronized (this.service.tracks) {
                tracks.addAll(this.service.tracks);
            }
            DateUtils.sleep(2000L);
            // The first 14 characters are the timestamp digits that the git name pattern in
            // addFiles matches. A shorter name throws and ends the pass in the catch below.
            String t = ((String) this.segments.get(0)).substring(0, 14);
            long endTime = GpsUtils.parseTime(t, true);
            Logger.debug("TrackService", "clean old tracks before " + t);
            // Queried before deleteDeletedBefore, so motion tracks not yet done can still be packed.
            List<MotionTrack> mts = ResfragManager.getDefault().trackDao.queryBefore(this.device.bssid, endTime);
            ResfragManager.getDefault().trackDao.deleteDeletedBefore(this.device.bssid, endTime);
            for (GpsTrack track : tracks) {
                if (track.startTime < endTime) {
                    if (SdkClient.getInstance().cameraSettings.config.trackPackEnabled && DeviceUtils.supportsMotionTrack(this.device)) {
                        for (MotionTrack mt : mts) {
                            // A motion track is matched to a GPS track only by equal start time.
                            // The break stops at the first match, whether or not it was packed.
                            if (track.startTime == mt.createTime) {
                                if (!mt.isDone) {
                                    // dirLock keeps this packing from overlapping processTrack.
                                    // packTrackData takes the same lock again, which Java's
                                    // reentrant monitors allow.
                                    synchronized (this.service.dirLock) {
                                        this.service.packTrackData(this.device, track, mt);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // A track is queued for removal only if its folder was deleted; otherwise it
                    // stays in the shared list.
                    if (FileUtils.deleteDir(track.getFolderPath(), null)) {
                        Logger.debug("TrackService", "clean old track： " + track);
                        removeItems.add(track);
                    }
                } else {
                    this.service.processTrack(track, this.device);
                }
            }
            synchronized (this.service.tracks) {
                this.service.tracks.removeAll(removeItems);
            }
        } catch (Exception e) {
            Logger.printStack("TrackService", e);
        }
    }
}
