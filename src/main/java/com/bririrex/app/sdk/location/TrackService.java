/*
 * Keeps the local record of a camera's GPS tracks and its live position. On connect it starts
 * TrackInitTask. The camera's file lists then arrive through addFiles and updateSegments, which
 * sort git, gpx and gst names into GpsTrack entries and start downloads. addFiles also starts a
 * TrackCleanTask when more than two git names are listed. Live sentences arrive through updateRmc,
 * which keeps a LocationUpdateTask polling them. findPointByTime serves recorded points from a
 * cache that TrackPointLoadTask fills. The tracks list is guarded by its own monitor and
 * track-folder packing by dirLock. The locUpdating and pointLoading flags stop another task from
 * being submitted while one is marked running.
 */
package com.bririrex.app.sdk.location;

import android.content.Context;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.DeviceEventListener;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.device.util.DeviceUtils;
import com.bririrex.app.sdk.gps.track.GpsPointCache;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.gps.track.IntHolder;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.config.ConfigUtils;
import com.bririrex.app.sdk.service.BaseService;
import com.bririrex.app.sdk.transport.model.Response;
import com.bririrex.app.sdk.utils.ArchiveUtils;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackService extends BaseService implements DeviceEventListener {
    /**
     * Every saveInterval-th point added to stats triggers a broadcast of the cache and a saved
     * location in LocationUpdateTask.
     */
    public static int saveInterval = 4;
    /**
     * Track split length in seconds, 900 by default. It is static, so all instances share it. It
     * is loaded from config in init and sent to the camera by sendSplitTime, and findSegment uses
     * it to decide whether the newest track is still current.
     */
    public static int splitSeconds = 900;
    /**
     * Together with rangeStart, gives the bounds in seconds of the points held in pointCache; both
     * 0 means nothing has been loaded.
     */
    long rangeEnd;
    long rangeStart;
    public TrackDownMgr downMgr;
    public IntHolder gpsStatus;
    /**
     * Last valid fix. getCurrentPoint falls back to it, and LocationUpdateTask takes its starting
     * sentence from it.
     */
    GpsRmcPoint lastPoint;
    boolean locUpdating;
    /**
     * Keyed by point timestamp in whole seconds, filled by TrackPointLoadTask.
     */
    HashMap<Long, GpsRmcPoint> pointCache = new HashMap<>();
    boolean pointLoading = false;
    GpsPointCache stats;
    /**
     * Latest raw line containing $GPRMC, written by updateRmc and read by LocationUpdateTask on
     * another thread.
     */
    String rmcSentence;
    String trackDir;
    public ArrayList<GpsTrack> tracks;
    /**
     * Serializes processTrack and packTrackData on track folders, also when called from
     * TrackCleanTask.
     */
    Object dirLock = new Object();

    public TrackService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        this.tracks = new ArrayList();
        this.gpsStatus = new IntHolder();
        this.downMgr = new TrackDownMgr(this.context, this);
        this.stats = new GpsPointCache();
        // A stored value replaces the 900-second default; without one, the current value is kept.
        splitSeconds = (Integer) ConfigUtils.getValue("track_split_time_tagint", splitSeconds);
        SdkClient.getInstance().deviceManager.addDeviceListener(this);
    }

    public int getSplitTime() {
        return splitSeconds;
    }

    /**
     * Only stores the value. The camera receives it when sendSplitTime next runs, as TrackInitTask
     * does on connect.
     */
    public void setSplitTime(int time) {
        splitSeconds = time;
        ConfigUtils.putValue("track_split_time_tagint", splitSeconds);
    }

    public String getTrackDir() {
        return this.trackDir;
    }

    /**
     * A per-device folder from the sanitised uuid, set when the camera connects, before anything
     * downloads. The trailing "/" is relied on when file names are appended.
     */
    public void setTrackDir(Camera device) {
        this.trackDir = StorageConfig.TRACK_PATH + FileUtils.toValidName(device.devUuid) + "/";
    }

    public GpsPointCache getStats() {
        return this.stats;
    }

    public boolean queryGpsState(Camera device) {
        // Reports only whether the command returned code 0; the state it asks for is not read
        // here.
        return CommandSender.send(device, CommandType.GPS_STATE_QUERY, null).code == 0;
    }

    public boolean sendSplitTime() {
        return CommandSender.send(SdkClient.getInstance().deviceManager.getCurrentCamera(), CommandType.GPS_SET_TrackDivideTime, splitSeconds).code == 0;
    }

    public boolean queryTarFiles() {
        Camera device = SdkClient.getInstance().deviceManager.getCurrentCamera();
        Response resp = CommandSender.send(device, CommandType.GPS_FILE_TAR_QUERY, null);
        // The second query is sent only after the first returns code 0, so true means both
        // succeeded.
        if (resp.code == 0) {
            resp = CommandSender.send(device, CommandType.GSENSOR_FILE_TAR_QUERY, null);
        }
        return resp.code == 0;
    }

    @Override
    public void onDeviceDisconnected(Camera device) {
        // Only the live point cache is dropped on disconnect; the track list is kept.
        this.stats.clear();
    }

    @Override
    public void onDeviceConnected(Camera device) {
        Logger.debug("TrackService", "connected start");
        // Setup runs through AsyncUtils, so this listener callback does not wait for the camera
        // commands.
        AsyncUtils.execute(new TrackInitTask(this, device));
        Logger.debug("TrackService", "connected end");
    }

    /**
     * Empties each track's git, gpx and pending file lists but keeps the tracks themselves, so
     * later file lists can refill them.
     */
    public void clearSegments() {
        synchronized (this.tracks) {
            Iterator iterator = this.tracks.iterator();
            while (iterator.hasNext()) {
                GpsTrack myTrack = (GpsTrack) iterator.next();
                myTrack.gitFiles = new ArrayList();
                myTrack.gpxFiles = new ArrayList();
                myTrack.pendingFiles = new ArrayList();
            }
        }
    }

    /**
     * Each git name, then each gpx name, is offered to the existing tracks in list order. The
     * first track whose addGit or addGpx accepts it takes the name; if none does, a new track is
     * created at the name's start time and duration. For example, 14 digits followed by _900 gives
     * a duration of 900000 ms. The list is re-sorted at the end.
     */
    public void addFiles(ArrayList<String> gits, ArrayList<String> roads) {
        synchronized (this.tracks) {
            boolean exist;
            Matcher matcher;
            Iterator iterator;
            GpsTrack track;
            if (gits != null) {
                Pattern pattern = Pattern.compile("([0-9]{14})_([0-9]{1,8}).git");
                for (String fileName : gits) {
                    matcher = pattern.matcher(fileName);
                    if (matcher.matches()) {
                        long offset = GpsUtils.parseTime(matcher.group(1), true);
                        long dur = Integer.parseInt(matcher.group(2)) * 1000;
                        exist = false;
                        iterator = this.tracks.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            } else if (((GpsTrack) iterator.next()).addGit(fileName, offset, dur)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            // A name no existing track accepts starts a new track in trackDir,
                            // which setTrackDir must have set.
                            track = new GpsTrack(this.trackDir, offset, dur);
                            track.createTrack();
                            track.addGit(fileName, offset, dur);
                            this.tracks.add(track);
                        }
                    }
                }
            }
            if (roads != null) {
                Pattern gpxPattern = Pattern.compile("([0-9]{14})_([0-9]{1,3}).gpx");
                iterator = roads.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    String fileName = (String) iterator.next();
                    matcher = gpxPattern.matcher(fileName);
                    if (matcher.matches()) {
                        long offset = GpsUtils.parseTime(matcher.group(1), true);
                        long dur = Integer.parseInt(matcher.group(2)) * 1000;
                        exist = false;
                        Iterator trackIterator = this.tracks.iterator();
                        while (true) {
                            if (!trackIterator.hasNext()) {
                                break;
                            } else if (((GpsTrack) trackIterator.next()).addGpx(fileName, offset, dur)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            track = new GpsTrack(this.trackDir, offset, dur);
                            track.createTrack();
                            track.addGpx(fileName, offset, dur);
                            this.tracks.add(track);
                        }
                    }
                }
            }
            GpsTrack.sortTracks(this.tracks, false);
        }
        // Started once the tracks lock is let go: startDownload takes the download lock first.
        Camera device = SdkClient.getInstance().deviceManager.getCurrentCamera();
        if (device != null) {
            this.downMgr.startDownload(device);
            // More than two git names also start a clean of the tracks older than the first listed
            // name.
            if (gits != null && gits.size() > 2) {
                new TrackCleanTask(this, "clean_native_gps_cache_thread", gits, device).startTask();
            }
        }
    }

    /**
     * Packs a track only when packing is enabled, the camera supports motion tracks, the track is
     * not current and is ready, and a motion record for its start time is not yet done. A
     * successful pack marks that record done.
     */
    public void processTrack(GpsTrack t, Camera device) {
        synchronized (this.dirLock) {
            if (SdkClient.getInstance().cameraSettings.config.trackPackEnabled && DeviceUtils.supportsMotionTrack(device) && !t.isCurrent() && t.isReady()) {
                MotionTrack myTrack = ResfragManager.getDefault().trackDao.queryByBssidAndDate(device.bssid, t.startTime);
                if (myTrack != null && !myTrack.isDone && packTrackData(device, t, myTrack)) {
                    ResfragManager.getDefault().trackDao.updateDone(myTrack.id, true);
                }
            }
        }
    }

    boolean packTrackData(Camera device, GpsTrack t, MotionTrack myTrack) {
        boolean result;
        synchronized (this.dirLock) {
            File[] fileArray = new File(t.getFolderPath()).listFiles();
            // listFiles gives null for a missing or unreadable folder. That, like an empty folder,
            // yields false with nothing packed.
            if (fileArray == null || fileArray.length == 0) {
                result = false;
            } else {
                // The matcher is built once and reset for each file name.
                Matcher matcher = Pattern.compile("([0-9]{14})_([0-9]{1,8}).gst").matcher("_");
                for (File myFile : fileArray) {
                    matcher = matcher.reset(myFile.getName());
                    if (matcher.matches()) {
                        String gstFilePath = myFile.getAbsolutePath();
                        String tarFilePath = t.getFolderPath() + myFile.getName().replace(".gst", ".tar");
                        File tarFile = new File(tarFilePath);
                        myFile.renameTo(tarFile);
                        ArchiveUtils.untar(tarFilePath, t.getFolderPath(), false);
                        // Renamed back so the archive keeps its .gst name and the filter below
                        // leaves it out of the zip.
                        tarFile.renameTo(new File(gstFilePath));
                    }
                }
                List<File> sourceFiles = new ArrayList();
                // Listed again because the untar step above may have added files.
                for (File file : new File(t.getFolderPath()).listFiles()) {
                    if (!Pattern.compile("([0-9]{14})_([0-9]{1,8}).gst").matcher(file.getName()).matches()) {
                        sourceFiles.add(file);
                    }
                }
                String zipDir = StorageConfig.getDevicePath(device, 2);
                FileUtils.createDirs(zipDir);
                File zipFile = new File((zipDir + t.trackFolderName + "@" + device.deviceName + ".zip"));
                ArchiveUtils.zip(sourceFiles, zipFile, t.trackFolderName);
                Logger.debug("TrackService", "doPackData " + zipFile.exists() + " " + zipFile.getAbsolutePath());
                result = zipFile.exists();
                if (result) {
                    // a pack is ready: the drive-data upload takes it
                    SdkClient.getInstance().messageCenter.dispatch(131841, zipFile);
                }
            }
        }
        return result;
    }

    /**
     * Only gst names from the first list are used. Each goes to the first track whose
     * addPendingFile accepts it; a name no track accepts is dropped, and no track is created.
     */
    public void updateSegments(ArrayList<String> list, ArrayList<String> arrayList1) {
        synchronized (this.tracks) {
            if (list != null && list.size() != 0) {
                Pattern pattern = Pattern.compile("([0-9]{14})_([0-9]{1,8}).gst");
                Matcher matcher = pattern.matcher("_");
                for (String fileName : list) {
                    matcher = matcher.reset(fileName);
                    if (matcher.matches()) {
                        long offset = GpsUtils.parseTime(matcher.group(1), true);
                        long dur = Integer.parseInt(matcher.group(2)) * 1000;
                        Iterator iterator = this.tracks.iterator();
                        while (iterator.hasNext()) {
                            if (((GpsTrack) iterator.next()).addPendingFile(fileName, offset, dur)) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public void updateRmc(String data) {
        // Lines without $GPRMC are ignored. A new update task is submitted only when locUpdating
        // is not already set.
        if (data.contains("$GPRMC")) {
            this.rmcSentence = data;
            if (!this.locUpdating) {
                this.locUpdating = true;
                SdkClient.getInstance().executor.submit(new LocationUpdateTask(this, "TrackService.updateCurLocation"));
            }
        }
    }

    public GpsRmcPoint getCurrentPoint() {
        // Parses the newest sentence. An invalid one returns lastPoint instead, which is null
        // before any valid fix.
        GpsRmcPoint p = new GpsRmcPoint(this.rmcSentence);
        return p.valid ? p : this.lastPoint;
    }

    /**
     * time is in seconds and compared with track times in milliseconds. For the current track only
     * the first track in list order is examined. It counts as current if it ended less than
     * splitSeconds ago; e.g. with 900, a track that ended 600 s ago qualifies.
     */
    public GpsTrack findSegment(long time) {
        // A time at or above Integer.MAX_VALUE asks for the track still being recorded
        boolean isCurrent = false;
        if (time >= Integer.MAX_VALUE) {
            isCurrent = true;
        }
        long timeMs = time * 1000;
        synchronized (this.tracks) {
            Iterator iterator = this.tracks.iterator();
            while (iterator.hasNext()) {
                GpsTrack track = (GpsTrack) iterator.next();
                if (isCurrent) {
                    if (System.currentTimeMillis() - (track.startTime + track.duration) < getSplitTime() * 1000) {
                        return track;
                    }
                    return null;
                } else if (track.startTime <= timeMs && timeMs <= track.startTime + track.duration) {
                    return track;
                }
            }
            return null;
        }
    }

    /**
     * Does not block. It returns null while a load is running, and also for a time outside the
     * loaded range, in which case it submits a load. While the range is 0–0, any positive time
     * starts a load; a later call inside the new range can then be served from the cache.
     */
    public GpsRmcPoint findPointByTime(long time) {
        GpsRmcPoint point = null;
        if (!this.pointLoading) {
            if (time < this.rangeStart || this.rangeEnd < time) {
                this.pointLoading = true;
                SdkClient.getInstance().executor.submit(new TrackPointLoadTask(this, "findPointByTime_read_gpxfile", time));
            } else {
                point = this.pointCache.get(time);
            }
        }
        return point;
    }

    public static String describeGps(Camera device) {
        // Returns gps: -1 when there is no connected camera or when reading the state throws;
        // otherwise it returns the device manager's gpsState value.
        String gpsNum = "gps: " + -1;
        if (device == null || !device.isConnected) {
            return gpsNum;
        }
        try {
            return "gps: " + SdkClient.getInstance().deviceManager.state.gpsState.value;
        } catch (Exception e) {
            return gpsNum;
        }
    }
}
