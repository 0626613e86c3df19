/*
 * Finds GPS track folders on local storage, decides which tracks still need files from a connected
 * camera, and downloads and merges those files into one track file per track. Connection and
 * message callbacks drive it. A connection starts the live-cache task and a scheduling pass, and
 * startDownload keeps at most three DownloadTask jobs running at once. Each job calls
 * downloadMissing and then startDownload again. downloadMissing first runs prepareTrack on the
 * files already on disk, which merges new segment files through buildTrack or else parses the
 * existing file through filterAsTrack, thins oversized files in compressTrack and syncs the model;
 * then it fetches missing files one by one. The running flag, downloadingCount and each track's
 * complete and checked flags are shared between the scheduler and the background tasks.
 */
package com.bririrex.app.sdk.location;

import android.content.Context;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.gps.track.GpxFileInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.bz.point.model.TrackEvent;
import com.bririrex.app.sdk.bz.sync.DeviceSyncListener;
import com.bririrex.app.sdk.bz.sync.model.SyncEvent;
import com.bririrex.app.sdk.bz.video.model.TransGroupInfo;
import com.bririrex.app.sdk.msg.MessageListener;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackDownMgr implements DeviceSyncListener, MessageListener {
    /**
     * Set by startDownload and cleared by stopDownload; downloadMissing stops fetching further
     * files once it is false.
     */
    private boolean running = false;
    /**
     * Serialises scheduling passes in startDownload, so two callers cannot both get past the
     * three-download limit check.
     */
    private Object lock = new Object();
    /**
     * Number of DownloadTask jobs that have been submitted and have not finished. startDownload
     * increments it, DownloadTask decrements it at the end of execute, and scheduling stops at 3.
     */
    int downloadingCount = 0;
    /**
     * Set when the live-cache task is submitted; while it is true, later calls to startLiveCache
     * do nothing.
     */
    boolean liveCacheRunning = false;
    private Context context;
    TrackService trackManager;
    /**
     * Ends every line written to track files; it falls back to "\n" when the named system property
     * is not set.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.seperator", "\n");

    /**
     * Subscribes to camera connection changes and to messages 263169, 263170 and 263171, which
     * handleMessage dispatches.
     */
    public TrackDownMgr(Context context, TrackService trackManager) {
        this.context = context;
        this.trackManager = trackManager;
        SdkClient.getInstance().deviceManager.connNotifier.addListener(this);
        SdkClient.getInstance().messageCenter.register(263169, this);
        SdkClient.getInstance().messageCenter.register(263170, this);
        SdkClient.getInstance().messageCenter.register(263171, this);
    }

    /**
     * Starts the live-cache download before scanning, even when no folders are found. It then
     * builds one GpsTrack per subfolder of trackTarPath whose name is a 14-digit start time, an
     * underscore and a duration of 1 to 8 digits in seconds; plain files and other names are
     * skipped. An empty or unreadable directory yields an empty list.
     */
    public ArrayList<GpsTrack> listTracks(Camera camera, String trackTarPath) {
        startLiveCache(camera);

        ArrayList<GpsTrack> tracks = new ArrayList<GpsTrack>();
        File[] files = new File(trackTarPath).listFiles();
        if (files == null || files.length <= 0)
            return tracks;
        // 目录名：开始时间_时长(秒)
        Pattern trackFilePattern = Pattern.compile("([0-9]{14})_([0-9]{1,8})");
        for (File file : files) {
            Matcher matcher = trackFilePattern.matcher(file.getName());
            if (!file.isDirectory() || !matcher.matches())
                continue;
            GpsTrack track = new GpsTrack(trackTarPath);
            track.trackFolderName = file.getName();
            track.startTime = GpsUtils.parseTime(matcher.group(1),true);
            // 秒转毫秒
            track.duration = Integer.parseInt(matcher.group(2)) * 1000;
            tracks.add(track);
        }
        GpsTrack.sortTracks(tracks, false);
        return tracks;
    }

    /**
     * Holds lock for the whole pass and works on a snapshot of the service's track list, so that
     * list's own lock is released before tasks are submitted. It returns as soon as three
     * downloads are running or the camera is disconnected, and leaves the remaining tracks for a
     * later call.
     */
    public void startDownload(Camera camera) {
        // Re-enables downloadMissing after an earlier stopDownload; the flag is set even when the
        // limit check below returns at once.
        running = true;
        List<TransGroupInfo> groupInfos;
        synchronized (lock) {
            if (downloadingCount >= 3 || !camera.isConnected) {
                return;
            }
            ArrayList<GpsTrack> tracks = new ArrayList<GpsTrack>();
            synchronized (trackManager.tracks) {
                tracks.addAll(trackManager.tracks);
            }

            groupInfos = new ArrayList<TransGroupInfo>();
            // Recording group intervals from the video manager; isOverlapping uses them to decide
            // whether a track that is not ready is worth downloading.
            groupInfos.addAll(SdkClient.getInstance().videoMgr.getGroupInfos(camera));

            for (GpsTrack track : tracks) {
                // Skips tracks already claimed by a running task (complete is true) and checked
                // tracks that report no file left to fetch.
                if (track.complete || (track.checked && track.nextFileToDownload() == null)) {
                    continue;
                }
                // 已就绪的轨迹只看本地记录是否完整，否则还要看是否与录像时间重叠
                if (track.isReady()) {
                    if (!isIncomplete(track,camera)) {
                        continue;
                    }
                } else {
                    if (!isIncomplete(track,camera) && !isOverlapping(track,groupInfos)) {
                        continue;
                    }
                }

                // Checked again for each track, because downloadingCount grows inside this loop
                // and the camera can disconnect meanwhile.
                if (downloadingCount >= 3 || !camera.isConnected) {
                    return;
                }

                downloadingCount++;
                // Claims the track so later passes skip it until DownloadTask clears the flag
                // after its download.
                track.complete = true;
                String taskName = "do_clean_and_download" + "_" + track.trackFolderName;
                SdkClient.getInstance().executor.submit(new DownloadTask(this,taskName, track, camera));
            }
        }
    }

    /**
     * A track counts as incomplete when no local MotionTrack exists for this camera's bssid and
     * start time, or when its stored totalTime in seconds falls short of the track duration in
     * milliseconds. Example: a totalTime of 120 gives 120000, which is less than 180000 for a 180
     * s track, so the track is incomplete.
     */
    private boolean isIncomplete(GpsTrack track, Camera camera) {
        MotionTrack localTrack  = ResfragManager.getDefault().trackDao.queryByBssidAndDate(
                camera.bssid, track.startTime);
        // The 1000l literal makes the product a long, so a large totalTime cannot overflow int
        // arithmetic.
        if (localTrack == null || localTrack.totalTime * 1000l < track.duration) {
            return true;
        }
        return false;
    }

    /**
     * Works in seconds: track times are in milliseconds and divided by 1000, and the default
     * zone's raw offset in seconds is subtracted from group times. Two intervals overlap when the
     * span from the earlier start to the later end is shorter than their two durations added.
     * Example: a track from 1000 to 1060 s and a group from 1030 to 1090 with duration 60 give a
     * span of 90, less than 120, so the result is true.
     */
    private boolean isOverlapping(GpsTrack track, List<TransGroupInfo> groupInfos) {
        if(groupInfos.isEmpty()) {
            return false;
        }
        // getRawOffset excludes daylight saving, so only the standard offset is applied.
        long timezoneOffset = (long)TimeZone.getDefault().getRawOffset()/1000;
        // 合并区间的长度小于两段时长之和，即两段时间有重叠
        long startTrackEnd = track.startTime+track.duration;
        for(TransGroupInfo groupInfo:groupInfos) {
            long overlappingLongTime = Math.max(groupInfo.endTime-timezoneOffset, startTrackEnd/1000) - Math.min(groupInfo.startTime-timezoneOffset, track.startTime/1000);
            // The group's duration field is taken as its length, not endTime minus startTime.
            if(overlappingLongTime < groupInfo.duration+track.duration/1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges what is already on disk first. It then fetches missing files one at a time until the
     * track reports ready, the manager is stopped, the camera disconnects or no file name is left.
     * A TransportException ends the call at once without a retry.
     */
    void downloadMissing(GpsTrack track, Camera camera) {
        prepareTrack(track, camera, true);
        TrackDownloadListener listener = new TrackFileHandler(this, track, camera);
        while (!track.isReady() && running && camera.isConnected) {
            // Cleared before each download; a download that leaves it false is treated below as a
            // failed attempt.
            listener.running = false;
            String fileName = track.nextFileToDownload();
            if (fileName == null) {
                Logger.debug("TrackDownMgr", "track.getNextDownloadName() return null, think is download finish.");
                break;
            }

            // Each file is stored in the track's folder under its root directory, keeping the
            // remote file name.
            File trackDir = new File(track.rootDir + track.trackFolderName);
            File trackFile = new File(trackDir, fileName);
            try {
                camera.getTransport(Camera.TRANSPORT_FILE).download(fileName, trackFile, listener, camera.getDownloadOption());
            } catch (TransportException e) {
                Logger.debug("TrackDownMgr", "download file transport error:" + trackFile.getAbsolutePath());
                return;
            }
            if (listener.running) {
                continue;
            }

            // The partial file is deleted so it is not merged later. Once this listener has
            // counted three failed attempts, the loop stops.
            listener.retryCount++;
            trackFile.delete();
            Logger.debug("TrackDownMgr", listener.retryCount + " num downlown failed. " + trackFile.getName());

            if (listener.retryCount >= 3) {
                break;
            }
            // Waits 3 s before the next attempt.
            DateUtils.sleep(3000L);
        }
    }

    /**
     * Does nothing for a null or disconnected camera, or while a live-cache task is marked
     * running. Otherwise it sets the flag and submits CurrentTrackDownloadTask on the shared
     * executor.
     */
    public void startLiveCache(Camera camera) {
        if (camera == null || !camera.isConnected || liveCacheRunning) {
            return;
        }
        liveCacheRunning = true;
        SdkClient.getInstance().executor.submit(
                new CurrentTrackDownloadTask(this, "do_download_live_cachecurrent.gpx", camera));
    }

    /**
     * Brings the merged track file up to date with the segment files on disk and builds its
     * MotionTrack model. When the last segment ends later than alreadyDown covers, the segments
     * that end after alreadyDown are merged through buildTrack, up to the last segment's end.
     * Otherwise, or if buildTrack fails, the model comes from parsing the current file. Example:
     * with alreadyDown at 60000 and segments ending at start+60000 and start+120000, the first
     * segment is skipped, the second is merged, and alreadyDown becomes 120000.
     */
    final void prepareTrack(GpsTrack track, Camera camera, boolean scan) {
        if (scan) {
            // Refreshes track.trackFiles from disk; callers that have already scanned pass false.
            track.scanFiles();
        }
        MotionTrack serviceTrack = null;
        ArrayList<TrackEvent> events = new ArrayList<TrackEvent>();
        if (!track.trackFiles.isEmpty()) {
            GpxFileInfo lastFile = track.trackFiles.get(track.trackFiles.size() - 1);
            // Milliseconds from the track start to the end of the last segment, which is the span
            // the files on disk can cover.
            long gedActualDuration = lastFile.startTime + lastFile.duration - track.startTime;
            if (track.alreadyDown < gedActualDuration) {
                ArrayList<GpxFileInfo> newFiles = new ArrayList<GpxFileInfo>();
                GpxFileInfo endFile = null;
                for (int x = 0; x < track.trackFiles.size(); x++) {
                    endFile = track.trackFiles.get(x);
                    long currentEnd = endFile.startTime + endFile.duration;
                    // 如果已经下载完成了的时间大于该文件结尾时间，去掉该文件
                    if (currentEnd - track.startTime <= track.alreadyDown) {
                        continue;
                    }
                    newFiles.add(endFile);
                }
                if (!newFiles.isEmpty()) {
                    // After the loop, endFile is the last element of trackFiles, so the merged end
                    // time is the last segment's end even when earlier segments were skipped.
                    serviceTrack = buildTrack(camera, track, newFiles, track.startTime, endFile.startTime + endFile.duration, camera.bssid, events);
                }
            }
        }

        // Also reached when buildTrack returns null after a write failure.
        if (serviceTrack == null) {
            Logger.debug("TrackDownMgr", track + " mTrack is null, try filter track again.");
            serviceTrack = filterAsTrack(camera, track, camera.bssid, events);
        }

        track.updateTrackFolderName();
        // A track with no merged file left is removed from the service's list under that list's
        // lock, and is neither compressed nor synced.
        if (!track.trackFileExists()) {
            Logger.debug("TrackDownMgr", track + " is invaild, remote it.");
            // 本地轨迹列表删除无效轨迹
            synchronized (trackManager.tracks) {
                trackManager.tracks.remove(track);
            }
            return;
        }
        // 9999 is the largest limit compressTrack accepts, so only files whose names carry a point
        // count of at least 9999 get thinned; 1 is the starting level.
        compressTrack(camera, track, serviceTrack, null,9999,1);
        // 上传轨迹点
        ResfragManager.getDefault().syncMotionTrack(track, serviceTrack, camera, events);
        // Only tracks with merged data send message 721153. Stats before the track end are trimmed
        // when the track ended less than TrackService.splitSeconds ago.
        if (track.alreadyDown > 0) {
            if (System.currentTimeMillis() - (track.startTime+track.duration) < TrackService.splitSeconds*1000) {
                trackManager.getStats().removeBefore(track.startTime+track.duration);
            }
            trackManager.notifyMessage(721153, track);
        }
    }

    /**
     * 轨迹压缩：轨迹点数超过 lineLimit 时，只保留起点、带事件的点、
     * 与上一保留点距离足够远的点及终点，逐级压缩到不超过 lineLimit 后重写轨迹文件。
     */
    private void compressTrack(Camera camera, GpsTrack track,MotionTrack serviceTrack, List<GpsRmcPoint> points, int lineLimit,int num) {
        // Only runs when the file name carries a point count (group 5) of at least lineLimit. Each
        // recursive level thins the previous level's result again, keeping points further apart.
        if(lineLimit < 2 || lineLimit > 9999) {
            return;
        }

        FileWriter writer = null;
        try {
            // Group 1 is the start time and group 2 the duration; groups 4 and 5 are the optional
            // event and point counts that buildTrack writes into the name.
            Pattern pattern = Pattern.compile("GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt");
            Matcher matcher = pattern.matcher(track.trackFileName);
            if (!matcher.matches()) {
                Logger.debug("TrackDownMgr", "can not filter compres, because gps track file name no matches. " + track);
                return;
            }
            String lineNumGroup = matcher.group(5);
            // Files with no counts in their name, or with fewer points than lineLimit, are left
            // untouched.
            if(StringUtils.isEmpty(lineNumGroup) || Integer.parseInt(lineNumGroup) < lineLimit){
                Logger.debug("TrackDownMgr","not need filter compres, gps line num tag condition down. "+track);
                return;
            }
            // Only the first level reads the file; deeper levels receive the thinned list.
            if(points == null) {
                points = GpsUtils.parsePoints(camera, new File(track.getFilePath()));
            }
            // Once the list fits, the old file is deleted. The kept points are written to a new
            // name that keeps the start time, duration and event count but carries the new point
            // count, and each point is preceded by its $GPSEVT event lines.
            if(points.size() <= lineLimit) {
                String targetFileName =track.getFolderPath()+ "GPS_"+ matcher.group(1)+"_"+matcher.group(2)+"_"+matcher.group(4) +"_"+points.size()+".txt";
                new File(track.getFilePath()).delete();
                File targetFile = new File(targetFileName);
                writer = new FileWriter(targetFile, true);
                for(GpsRmcPoint gpsRmcPoint:points) {
                    if(gpsRmcPoint.entries != null) {
                        for(TrackEvent event:gpsRmcPoint.entries) {
                            writer.append("$GPSEVT," + event.getEventType() + "," + event.eventValue + LINE_SEPARATOR);
                        }
                    }
                    writer.append(gpsRmcPoint.getRawSentence() + LINE_SEPARATOR);
                }
                // The track and the model now both point at the rewritten file, so the sync that
                // follows uses it.
                track.trackFileName = targetFile.getName();
                serviceTrack.gpsDataPath = targetFile.getAbsolutePath();
                Logger.info("TrackDownMgr", "result ok end with compres level:"+ num
                        +" size:"+points.size()+ " " + track);
                return;
            }
            // Raising num widens the minimum gap: level 2 requires FAR_ENOUGH * 2 between kept
            // points, level 3 requires FAR_ENOUGH * 3, and so on.
            num++;
            List<GpsRmcPoint> tarPoints= new ArrayList<>();
            GpsRmcPoint old = null;
            for(GpsRmcPoint point:points) {
                if(old == null) {
                    tarPoints.add(point);
                }else{
                    // Points that carry events are always kept. A dropped point is replaced by
                    // old, so distance is measured from the last kept point and not from the last
                    // visited one.
                    if(point.entries == null && GpsUtils.distance(old, point) < GpsUtils.FAR_ENOUGH * num) {
                        point = old;
                    }else{
                        tarPoints.add(point);
                    }
                }
                old = point;
            }
            // Keeps the real end point even when it was too close to be kept above.
            GpsRmcPoint endPoint = points.get(points.size()-1);
            if(old != endPoint) {
                tarPoints.add(endPoint);
            }
            Logger.info("TrackDownMgr", "compres level:"+num+" result:"+ tarPoints.size() + " " + track);
            compressTrack(camera,track,serviceTrack,tarPoints,lineLimit,num);
        }catch (Exception e) {
            Logger.errorWithCause("TrackDownMgr", "compres level:"+num+"　" +track,e);
        }finally {
            // Only the final level opens a writer; here it is closed whether or not writing
            // succeeded.
            IoUtils.closeQuietly(writer);
        }
    }
    /**
     * 构建服务器轨迹模型：把已有轨迹文件与新下载的分段文件合并成一个新的轨迹文件
     */
    public MotionTrack buildTrack(Camera camera,GpsTrack track, ArrayList<GpxFileInfo> completeFiles, long createTime,
                                  long endTime, String devBssid,ArrayList<TrackEvent> gpsEvents) {
        // Whole seconds from createTime to endTime. This value names the file, becomes totalTime,
        // and times 1000 becomes the new alreadyDown.
        long duration = (endTime - createTime)/1000;
        String targetFileName = track.getFolderPath()+ "GPS_"+ GpsUtils.formatTime(createTime, false) + "_" +
                duration + ".txt";

        FileWriter writer = null;
        int pointNum = 0;
        int eventNum = 0;
        boolean hitVaildPoint = false;
        GpsRmcPoint lastValidGpsRmcPoint = null;
        GpsRmcPoint firstGpsRmcPoint = null;
        GpsRmcPoint lastGpsRmcPoint = null;
        // Path of the previously merged file. Its contents are copied to the target first so that
        // new points are appended after them, and it is deleted once the new file has been
        // renamed.
        String lastFileTrackFileName = track.rootDir + track.trackFolderName + "/" +track.trackFileName;
        if(new File(lastFileTrackFileName).exists()) {
            //复制到轨迹目录
            FileUtils.copyFile(lastFileTrackFileName, targetFileName);
        }
        ArrayList<TrackEvent> tempEntries = new ArrayList<TrackEvent>();
        // Counts and first and last points start from the copied data, so the totals in the final
        // name cover both old and new points.
        List<GpsRmcPoint> tempGpsRmcPoints = GpsUtils.parsePointsWithEvents(camera,new File(targetFileName),tempEntries);
        if(!tempGpsRmcPoints.isEmpty()) {
            pointNum = tempGpsRmcPoints.size();
            eventNum = tempEntries.size();
            firstGpsRmcPoint = tempGpsRmcPoints.get(0);
            lastValidGpsRmcPoint = tempGpsRmcPoints.get(pointNum-1);
            lastGpsRmcPoint = lastValidGpsRmcPoint;
        }
        float peakSpeed = 0;
        double trackLength = 0;
        File targetFile= new File(targetFileName);
        try {
            writer = new FileWriter(targetFile, true);
            for (Iterator<GpxFileInfo> it = completeFiles.iterator(); it.hasNext();) {
                GpxFileInfo gpxFileInfo = it.next();
                String gpsTrackRandomFileName = track.rootDir + track.trackFolderName + "/" +gpxFileInfo.fileName;
                List<GpsRmcPoint> gpsRmcPoints = GpsUtils.parsePoints(camera, new File(gpsTrackRandomFileName));
                if (gpsRmcPoints.isEmpty()) {
                    continue;
                }
                // When there is no earlier point, the first point of the first non-empty segment
                // is written unconditionally and becomes the reference for distance checks.
                if(lastValidGpsRmcPoint == null) {
                    //第一个轨迹点整个轨迹只记录一次
                    lastValidGpsRmcPoint = gpsRmcPoints.get(0);
                    pointNum++;
                    writer.append(lastValidGpsRmcPoint.getRawSentence()+LINE_SEPARATOR);
                    firstGpsRmcPoint = lastValidGpsRmcPoint;
                    lastGpsRmcPoint = firstGpsRmcPoint;
                }
                for(GpsRmcPoint gpsRmcPoint:gpsRmcPoints) {
                    // Event lines come before their point, and a point with events is always
                    // written. Other points are written only when far enough from the last written
                    // point, while peak speed and length use every point.
                    if (gpsRmcPoint.entries != null) {
                        //收集事件
                        gpsEvents.addAll(gpsRmcPoint.entries);
                        for (TrackEvent event : gpsRmcPoint.entries) {
                            eventNum++;
                            writer.append("$GPSEVT"+","+event.getEventType()+","+event.eventValue+LINE_SEPARATOR);
                        }
                        //有事件记录一次
                        writer.append(gpsRmcPoint.getRawSentence()+LINE_SEPARATOR);
                        lastValidGpsRmcPoint =gpsRmcPoint;
                        pointNum++;
                    } else if(GpsUtils.isFarEnough(lastValidGpsRmcPoint, gpsRmcPoint)) {
                        //与上一个记录点距离足够远才记录
                        pointNum++;
                        writer.append(gpsRmcPoint.getRawSentence()+LINE_SEPARATOR);
                        lastValidGpsRmcPoint = gpsRmcPoint;
                    }
                    peakSpeed = Math.max(peakSpeed, gpsRmcPoint.speed);
                    trackLength += GpsUtils.distance(lastGpsRmcPoint, gpsRmcPoint);
                    lastGpsRmcPoint = gpsRmcPoint;
                }
                hitVaildPoint = true;
            }
            // Appends the final point when it was not written, so the file ends at the real end of
            // the track.
            if(lastGpsRmcPoint != null && !lastGpsRmcPoint.equals(lastValidGpsRmcPoint)) {
                pointNum++;
                writer.append(lastGpsRmcPoint.getRawSentence()+LINE_SEPARATOR);
            }
        } catch (Exception e) {
            // On a write failure the partial target is removed and null is returned, which leaves
            // alreadyDown and the old file unchanged.
            Logger.errorWithCause("TrackDownMgr", "Write new track file falied.", e);
            IoUtils.closeQuietly(writer);
            File file = new File(targetFileName);
            file.delete();
            return null;
        } finally {
            IoUtils.closeQuietly(writer);
        }
        //更新已下载时间
        track.alreadyDown = duration * 1000;

        // The final name adds the event and point counts, which compressTrack reads back.
        String tatgetFileName = track.getFolderPath() + "GPS_" + GpsUtils.formatTime(createTime, false) + "_" +
                duration + "_"+eventNum+"_"+pointNum+".txt";
        File newTrackFile = new File(tatgetFileName);
        targetFile.renameTo(newTrackFile);
        track.trackFileName = newTrackFile.getName();

        File lastFile = new File(lastFileTrackFileName);
        lastFile.delete();
        MotionTrack motionTrack = new MotionTrack();
        // hitVaildPoint is set only when a newly merged segment has points, so points carried over
        // from the old file alone still produce this placeholder model with zero stats.
        if(!hitVaildPoint) {
            motionTrack.createTime = createTime;
            motionTrack.startPos = "0000.00000////00000.00000";
            motionTrack.endPos = "0000.00000////00000.00000";
            motionTrack.peakSpeed = 0;
            motionTrack.totalTime = duration;
            motionTrack.totalMileage = 0;
            motionTrack.validTime = 0;
            motionTrack.avgSpeed = 0;
            motionTrack.gpsDataPath = newTrackFile.getAbsolutePath();
            motionTrack.devBssid = devBssid;
            Logger.info("TrackDownMgr", "the track can not find valid GPRMC data." + track);
            return motionTrack;
        }

        motionTrack.createTime = createTime;
        motionTrack.startPos = firstGpsRmcPoint.latitudeRaw + "////" + firstGpsRmcPoint.longitudeRaw;
        motionTrack.endPos = lastGpsRmcPoint.latitudeRaw + "////" +lastGpsRmcPoint.longitudeRaw;
        // Speed is scaled by 1.852, the knots-to-km/h factor, and then by 1000; for example, a
        // speed of 10 gives 18520.
        motionTrack.peakSpeed = (int) (1.852F * peakSpeed * 1000.0F);
        motionTrack.totalTime = duration;
        motionTrack.totalMileage = (int) trackLength;
        // Active time is the difference between the point timestamps divided by 1000, not the file
        // duration.
        motionTrack.validTime = (lastGpsRmcPoint.timestamp - firstGpsRmcPoint.timestamp)/1000;
        //活跃时间为0，平均速度等于峰值速度
        if(motionTrack.validTime == 0 ) {
            motionTrack.avgSpeed = motionTrack.peakSpeed;
        }else{
            //平均速度(每小时)
            motionTrack.avgSpeed = (int)(motionTrack.totalMileage * 3600L / motionTrack.validTime);
        }
        motionTrack.gpsDataPath = newTrackFile.getAbsolutePath();
        motionTrack.devBssid = devBssid;
        return motionTrack;
    }
    /**
     * 直接解析当前轨迹文件，生成服务器轨迹模型，并收集其中的事件。
     */
    public MotionTrack filterAsTrack(Camera camera, GpsTrack track, String devBssid, ArrayList<TrackEvent> gpsEvents) {
        // Unlike buildTrack, this writes nothing. Stats and events come from every point in the
        // current file, and totalTime is alreadyDown in seconds. If parsing throws, the exception
        // is logged and the model is returned with only the fields set before the failure.
        MotionTrack filterTrack = new MotionTrack();
        try {
            File gpsTrackFile = new File(track.getFilePath());
            List<GpsRmcPoint> gpsRmcPoints = GpsUtils.parsePoints(camera, gpsTrackFile);
            // An empty or unparsable file yields a placeholder model with zero stats.
            if (gpsRmcPoints.isEmpty()) {
                Logger.debug("TrackDownMgr", track + "filterAsTrack file is invalid.");
                filterTrack.createTime = track.startTime;
                filterTrack.startPos = "0000.00000////00000.00000";
                filterTrack.endPos = "0000.00000////00000.00000";
                filterTrack.peakSpeed = 0;
                filterTrack.totalTime = track.alreadyDown / 1000;
                filterTrack.totalMileage = 0;
                filterTrack.validTime = 0;
                filterTrack.avgSpeed = 0;
                filterTrack.gpsDataPath = gpsTrackFile.getAbsolutePath();
                filterTrack.devBssid = devBssid;
                return filterTrack;
            }
            float peakSpeed = 0;
            double trackLength = 0;
            GpsRmcPoint lastPoint = gpsRmcPoints.get(0);
            GpsRmcPoint firstPoint = lastPoint;
            // The first point seeds the peak speed and its events are collected, so the loop
            // starts at index 1.
            peakSpeed = lastPoint.speed;
            if(lastPoint.entries != null) {
                gpsEvents.addAll(lastPoint.entries);
            }
            for (int x = 1; x < gpsRmcPoints.size(); x++) {
                GpsRmcPoint gpsRmcPoint = gpsRmcPoints.get(x);
                peakSpeed = Math.max(peakSpeed, gpsRmcPoint.speed);
                //收集事件
                if(gpsRmcPoint.entries != null) {
                    gpsEvents.addAll(gpsRmcPoint.entries);
                }

                trackLength += GpsUtils.distance(lastPoint, gpsRmcPoint);
                lastPoint = gpsRmcPoint;
            }
            filterTrack.createTime = track.startTime;
            filterTrack.startPos = firstPoint.latitudeRaw + "////" + firstPoint.longitudeRaw;
            filterTrack.endPos = lastPoint.latitudeRaw + "////" + lastPoint.longitudeRaw;
            filterTrack.peakSpeed = (int) (1.852F * peakSpeed * 1000.0F);
            filterTrack.totalTime = track.alreadyDown / 1000;
            filterTrack.totalMileage = (int) trackLength;
            filterTrack.validTime = (lastPoint.timestamp - firstPoint.timestamp) / 1000;
            //活跃时间为0，平均速度等于峰值速度
            if (filterTrack.validTime == 0) {
                filterTrack.avgSpeed = filterTrack.peakSpeed;
            } else {
                filterTrack.avgSpeed = (int) (filterTrack.totalMileage * 3600L / filterTrack.validTime); // 平均速度(每小时)
            }
            filterTrack.gpsDataPath = gpsTrackFile.getAbsolutePath();
            filterTrack.devBssid = devBssid;
        } catch (Exception e) {
            Logger.infoWithCause("TrackDownMgr", "filterAsTrack ", e);
        }
        return filterTrack;
    }

    @Override
    public void onEvent(SyncEvent event) {

    }

    /**
     * Only clears running, so downloadMissing loops stop after their current file.
     */
    @Override
    public void stopDownload(boolean force) {
        running = false;
    }

    /**
     * Each connection starts the live-cache task and a scheduling pass; startLiveCache ignores
     * repeat calls while its flag is set.
     */
    @Override
    public void onConnected(Camera camera) {
        // 启动直播缓存轨迹文件
        startLiveCache(camera);
        startDownload(camera);
    }

    /**
     * 263169 stops downloads and clears the service's segments; 263170 and 263171 make the service
     * query tar files again. The method returns false for every id, handled or not.
     */
    @Override
    public boolean handleMessage(int what, Object obj) {
        switch (what) {
            case 263169:{
                stopDownload(true);
                trackManager.clearSegments();
                break;
            }
            case 263170:
            case 263171:{
                trackManager.queryTarFiles();
                break;
            }
        }
        return false;
    }

}
