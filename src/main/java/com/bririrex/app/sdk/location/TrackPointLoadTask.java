/*
 * Fills the service's point cache around targetStamp, a time in seconds. It clears the loaded
 * range and finds the track covering that time. It then parses each gpx file that getFilesFrom
 * returns, widens rangeStart and rangeEnd to cover all of them, and keys every point by its
 * timestamp in seconds. findPointByTime answers from this cache; onFinish clears pointLoading so a
 * later miss can start another load.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.gps.track.GpxFileInfo;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.NamedTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class TrackPointLoadTask extends NamedTask {
    final TrackService service;
    final long targetStamp;

    TrackPointLoadTask(TrackService service, String name, long targetStamp) {
        super(name);
        this.service = service;
        this.targetStamp = targetStamp;
    }

    @Override
    public void execute() {
        // Reset first, so a time that no track covers leaves an empty cache and the range 0–0.
        this.service.rangeStart = 0;
        this.service.rangeEnd = 0;
        this.service.pointCache = new HashMap();
        GpsTrack gt = this.service.findSegment(this.targetStamp);
        if (gt != null) {
            // targetStamp is in seconds while track and file times are in milliseconds, hence
            // ×1000 here and /1000 below.
            for (GpxFileInfo info : gt.getFilesFrom(this.targetStamp * 1000, 1)) {
                String fileName = gt.rootDir + gt.trackFolderName + "/" + info.fileName;
                List<GpsRmcPoint> points = GpsUtils.parsePointsWithEvents(null, new File(fileName), null);
                // A rangeStart of 0 marks the first file. E.g. a file starting at 1000000 ms and
                // lasting 60000 ms sets the range to 1000–1060 s, and later files only widen it.
                if (this.service.rangeStart == 0) {
                    this.service.rangeStart = info.startTime / 1000;
                    this.service.rangeEnd = (info.startTime + info.duration) / 1000;
                } else {
                    this.service.rangeStart = Math.min(this.service.rangeStart, info.startTime / 1000);
                    this.service.rangeEnd = Math.max(this.service.rangeEnd, (info.startTime + info.duration) / 1000);
                }
                for (GpsRmcPoint pt : points) {
                    this.service.pointCache.put(pt.timestamp / 1000, pt);
                }
            }
        }
        System.gc();
        if (this.service.pointCache.isEmpty()) {
            // With nothing loaded, pointLoading stays set for five more seconds. During that time
            // findPointByTime returns null without submitting another load.
            DateUtils.sleep(5000L);
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        this.service.pointLoading = false;
    }
}
