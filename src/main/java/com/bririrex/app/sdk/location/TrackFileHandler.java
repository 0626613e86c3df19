/*
 * Handles each finished download for one GpsTrack. A .git file of at least 100 bytes is renamed to
 * .tar and unpacked into the track folder. A smaller or unpackable one is removed and its name
 * dropped from the track's gitFiles. A .gpx file whose name gives a 14-digit start and a duration
 * in seconds is added to trackFiles, which is kept sorted by start time, unless it is already
 * listed. Only when one of these adds something is the manager's prepareTrack called, with result
 * true just for an unpacked archive.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.gps.track.GpxFileInfo;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.utils.ArchiveUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TrackFileHandler extends TrackDownloadListener {
    final Camera device;
    final GpsTrack track;

    TrackFileHandler(TrackDownMgr mgr, GpsTrack track, Camera device) {
        super(mgr);
        this.track = track;
        this.device = device;
    }

    @Override
    public void onDownloaded(String filePath) {
        boolean result = false;
        boolean changed = false;
        this.running = true;
        // Every completed download marks the handler running and resets its retry counter.
        this.retryCount = 0;
        if (filePath.endsWith(".git")) {
            File myFile = new File(filePath);
            boolean tarOk = false;
            // Files under 100 bytes are not treated as an archive and are deleted without
            // unpacking.
            if (myFile.length() >= 100) {
                tarOk = true;
            }
            String path = null;
            if (tarOk) {
                path = FileUtils.removeExtension(filePath) + ".tar";
                myFile.renameTo(new File(path));
                tarOk = ArchiveUtils.untar(path, this.track.getFolderPath(), true);
            } else {
                myFile.delete();
            }
            if (tarOk) {
                result = true;
                changed = true;
            } else {
                synchronized (this.track.gitFiles) {
                    // The failed name leaves gitFiles under that list's own lock, so it is no
                    // longer counted as part of the track.
                    this.track.gitFiles.remove(FileUtils.getFileName(filePath));
                    FileUtils.deleteFile(path);
                }
                Logger.error("TrackDownMgr", filePath + " unTar fail. remove git on gits.");
                return;
            }
        } else if (filePath.endsWith(".gpx")) {
            File myFile = new File(filePath);
            // For example, 14 digits followed by _60.gpx gives startTime parsed from the digits
            // and a duration of 60 × 1000 = 60000 ms. A name that does not match is ignored.
            Matcher matcher = Pattern.compile("([0-9]{14})_([0-9]{1,3}).gpx").matcher(myFile.getName());
            if (matcher.matches()) {
                GpxFileInfo info = new GpxFileInfo();
                info.fileName = myFile.getName();
                info.startTime = GpsUtils.parseTime(matcher.group(1), true);
                info.duration = Integer.parseInt(matcher.group(2)) * 1000;
                synchronized (this.track.trackFiles) {
                    // Whether a file is already listed is decided by GpxFileInfo's equality. A
                    // repeat leaves changed false, so prepareTrack is not called again.
                    if (this.track.trackFiles.contains(info)) {
                        changed = false;
                    } else {
                        this.track.trackFiles.add(info);
                        GpxFileInfo.sortByStartTime(this.track.trackFiles);
                        changed = true;
                    }
                }
            }
        }
        // Only a freshly untarred git file or a newly listed gpx file updates the track
        if (changed) {
            // result tells prepareTrack whether the trigger was an unpacked archive (true) or a
            // newly listed gpx file (false).
            this.downMgr.prepareTrack(this.track, this.device, result);
        }
    }
}
