/*
 * Turns a camera's GPS track files into stored tracks. createTrackFromFile parses a file's points,
 * totals its speed, distance and time into a MotionTrack, saves it, saves a Resfrag pointing to
 * it, then binds the file's events to that Resfrag id. restoreNativeTracks scans the camera's
 * track directory in name order and imports each new file, deleting names that do not match and
 * files that fail. addNewTrack and updateTrack copy a GpsTrack file into that directory and insert
 * a new track or merge it into an existing one.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.paiyouq.dao.MotionTrackDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.ResfragDao;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.point.dao.PointDao;
import com.bririrex.app.sdk.bz.point.model.PointRange;
import com.bririrex.app.sdk.bz.point.model.TrackEvent;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 负责轨迹文件的管理
 */
public class TraceManager {
    //轨迹文件名正则匹配
    private Pattern gpsNamePattern = Pattern.compile("GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt");
    private ResfragDao resfragDao;
    private MotionTrackDao trackDao;
    private PointDao    pointDao;
    private ResfragManager manager;
    /**
     * Set only by restoreNativeTracks.
     */
    private String          trackDir;

    public TraceManager(ResfragManager manager, ResfragDao resfragDao, MotionTrackDao trackDao, PointDao pointDao) {
        this.manager = manager;
        this.resfragDao = resfragDao;
        this.trackDao = trackDao;
        this.pointDao = pointDao;
    }

    /**
     * Returns true once the track, its Resfrag and the event bindings are stored; any exception is
     * logged and gives false, which makes restoreNativeTracks delete the file.
     */
    public boolean createTrackFromFile(Camera camera, File file, long startTime, long endTime, String bssid) {
        try {
            List<GpsRmcPoint> pointList = GpsUtils.parsePoints(camera, file);
            //生成故事
            MotionTrack track = new MotionTrack();
            ArrayList<TrackEvent> eventList = new ArrayList<>();
            // A file without points still yields a track, with zero figures, placeholder positions
            // and the duration taken from the file name.
            if(pointList.isEmpty()){
                Logger.debug("TraceManager", "file is invalid"+ file.getName() + " size: "+file.length());
                track.createTime = startTime;
                track.startPos = "0000.00000////00000.00000";
                track.endPos = "0000.00000////00000.00000";
                track.peakSpeed= 0;
                track.totalTime = (endTime - startTime) / 1000;
                track.totalMileage = 0;
                track.validTime = 0;
                track.avgSpeed = 0;
                track.gpsDataPath = file.getAbsolutePath();
                track.devBssid = bssid;
            }else {
                GpsRmcPoint startPoint = pointList.get(0);
                // endPoint starts at startPoint, so the first distance added is zero and each
                // later step adds one segment.
                GpsRmcPoint endPoint = startPoint;
                double totalMileage = 0;
                float peakSpeed = startPoint.speed;
                CoordinateConverter converter = new CoordinateConverter() ;
                converter.from(CoordinateConverter.CoordType.GPS);
                for (int i = 0; i < pointList.size(); i++) {
                    GpsRmcPoint point = pointList.get(i);
                    //最高速度
                    peakSpeed =Math.max(peakSpeed, point.speed);
                    //事件
                    if(point.entries != null)
                        eventList.addAll(point.entries);
                    //里程
                    totalMileage += GpsUtils.distance(endPoint, point);
                    //以开始点和结束点为准
                    endPoint = point;
                }
                track.createTime = startTime;
                track.startPos = startPoint.latitudeRaw + "////" + startPoint.longitudeRaw;
                track.endPos = endPoint.latitudeRaw+ "////" + endPoint.longitudeRaw;
                // Scales by 1.852 then 1000 before truncating, so a peak of 10 is stored as 18520.
                track.peakSpeed= (int)(peakSpeed * 1.852f*1000);
                track.totalTime = (endTime - startTime) / 1000;
                track.totalMileage = (int)totalMileage;
                // Uses the first and last point timestamps, not the name times, so gaps at either
                // end are excluded.
                track.validTime = (endPoint.timestamp  -startPoint.timestamp) / 1000;
                if (track.validTime != 0) {
                    // Mileage per hour over the valid time, so 5000 over 600 seconds gives 30000;
                    // with zero valid time avgSpeed keeps its default.
                    track.avgSpeed = (int)(track.totalMileage*3600L/ track.validTime);
                }
                track.gpsDataPath = file.getAbsolutePath();
                track.devBssid = bssid;
                Logger.debug("TraceManager", "restoreAndCreateTrack " + track.gpsDataPath);
            }
            // bindPointsToTrack needs resfrag.id, which saveAndFetchId fills in after the save.
            trackDao.saveAndFetchId(track, true);
            //生成一个文件行为
            Resfrag resfrag = new Resfrag();
            resfrag.track = track;
            resfrag.commitDate = track.createTime;
            resfrag.trackFileSize = file.length();
            resfragDao.saveAndFetchId(resfrag, true);
            //生成与之关联的图片点关系
            bindPointsToTrack(bssid, eventList, (int)resfrag.id);
            return true;
        }catch(Exception e){
            Logger.errorWithCause("TraceManager", "createTrackFromFile " + file.getAbsolutePath(), e);
        }
        return false;
    }

    /** 
     * 关联轨迹点与图片点
     */
    public void bindPointsToTrack(String bssid, ArrayList<TrackEvent> eventList, int resfragId) {
        //绑定故事图片点
        if (eventList != null && !eventList.isEmpty()) {
            List<PointRange> rangeList = SdkClient.getInstance().pointMgr.rangeDao.queryByBssid(bssid);
            // The first range found for the camera is the target; Integer.MIN_VALUE fails the
            // migrate >= 0 check, so rangeId stays as is when the camera has no range.
            int migrate = rangeList.isEmpty() ? Integer.MIN_VALUE : rangeList.get(0).rangeId;
            //更新轨迹点状态
            for (TrackEvent te : eventList) {
                // Each event is reloaded by its eventId; events missing from pointDao are skipped.
                TrackEvent temp = pointDao.queryByEventId(te.eventId);
                if (temp != null) {
                    temp.resfragId = resfragId;
                    if (migrate >= 0 && temp.rangeId != migrate) {
                        temp.rangeId =migrate;
                    }
                    pointDao.update(temp);
                }
            }
        }
    }

    public void restoreNativeTracks(Camera camera) {
        Logger.debug("TraceManager", "restoreNativeTrack " + camera.bssid + " " + camera.ssid);
        trackDir = StorageConfig.getCameraDir(camera, 2);
        FileUtils.createDirs(trackDir);
        File trackDirFile = new File(trackDir);
        if (!trackDirFile.exists() || !trackDirFile.isDirectory()) {
            return;
        }
        File[] files = trackDirFile.listFiles();
        // oldest first (names start with the time), so that ids follow time as cleanOldStory needs
        Arrays.sort(files);
        for (File file : files) {//先导入文件
            // Names must match the whole pattern, such as "GPS_" plus 14 digits plus "_60.txt".
            Matcher m = gpsNamePattern.matcher(file.getName());
            if (m.matches()) {
                //是否已导入过了
                if(trackDao.existsGpsPath(file.getAbsolutePath())){
                    continue;
                }
                // A track stored with the bare file name has its path replaced by the absolute
                // path instead of being imported again.
                MotionTrack track = trackDao.queryByBssidAndGpsPath(camera.bssid, file.getName());
                //文件名相同，则更新原来故事的路径
                if (track != null) {
                    trackDao.updateGpsPath(track.gpsDataPath, file.getAbsolutePath());
                    continue;
                }
                long fileStartTime = GpsUtils.parseTime(m.group(1), true);
                // The second group is a duration in seconds, so "_60" gives 60000 ms added to the
                // start time.
                int fileDuration  = Integer.parseInt(m.group(2)) * 1000;
                long fileEndTime = fileStartTime + fileDuration;
                //如果已有对应的故事则跳过
                track = trackDao.queryByBssidAndDate(camera.bssid, fileStartTime);
                if (track != null) {
                    continue;
                }
                if( !createTrackFromFile(camera, file, fileStartTime, fileEndTime, camera.bssid)) {
                    //txt 文件无效, 删除
                    file.delete();
                }
            }else {
                //非法文件，直接删除
                file.delete();
            }
        }
    }

    /**
     * 添加一个新的轨迹
     */
    public void addNewTrack(GpsTrack newTrack, MotionTrack parseTrack, Camera camera, ArrayList<TrackEvent> eventList) {
        //确保文件路径在正确的目录
        String newTrackPath = StorageConfig.getCameraDir(camera, 2) + newTrack.trackFileName;
        // On a failed copy only a log line is written and nothing is stored.
        if (!FileUtils.copyFile(newTrack.getFilePath(), newTrackPath)) {
            Logger.debug("TraceManager", parseTrack.gpsDataPath + " addNewStory error");
        } else {
            Logger.debug("TraceManager", parseTrack.gpsDataPath + " add to db");
            parseTrack.gpsDataPath = newTrackPath;
            trackDao.saveAndFetchId(parseTrack, true);
            Resfrag resfrag = new Resfrag();
            resfrag.track = parseTrack;
            resfrag.commitDate = parseTrack.createTime;
            resfrag.trackFileSize = new File(parseTrack.gpsDataPath).length();
            resfragDao.saveAndFetchId(resfrag, true);
            // eventList must not be null, since isEmpty is called on it.
            if(!eventList.isEmpty()){
                bindPointsToTrack(camera.bssid, eventList, (int)resfrag.id);
            }

            // Runs after each insert.
            resfragDao.cleanOldStory(30);
        }
    }

    /**
     * The new file is copied and the database points to it before the old file is deleted; a
     * failed copy leaves everything unchanged.
     */
    public void updateTrack(MotionTrack originTrack, MotionTrack parseTrack, GpsTrack newTrack, Camera camera, ArrayList<TrackEvent> eventList) {
        Logger.debug("TraceManager", originTrack.gpsDataPath + " update to " + newTrack.trackFileName);
        String newTrackPath = StorageConfig.getCameraDir(camera, 2) + newTrack.trackFileName;
        if (!FileUtils.copyFile(newTrack.getFilePath(), newTrackPath)) {
            Logger.debug("TraceManager", "update file error");
            return;
        }
        //说明是一个无效的文件
        if (parseTrack.validTime == 0 && parseTrack.peakSpeed == 0 && parseTrack.totalMileage == 0) {
            originTrack.totalTime = parseTrack.totalTime;
        } else {
            originTrack.thumbUrl = "";
            originTrack.startPos = parseTrack.startPos;
            originTrack.endPos = parseTrack.endPos;
            // Peak is the larger of the two and mileage accumulates, but avgSpeed divides the
            // combined mileage by the new track's validTime alone.
            originTrack.peakSpeed= Math.max(originTrack.peakSpeed, parseTrack.peakSpeed);
            originTrack.totalTime = parseTrack.totalTime;
            originTrack.totalMileage += parseTrack.totalMileage;
            if(parseTrack.validTime != 0){
                originTrack.avgSpeed = (int)(originTrack.totalMileage*3600L/ parseTrack.validTime);
            }
        }
        String originTrackPath = originTrack.gpsDataPath;
        originTrack.gpsDataPath = newTrackPath;
        trackDao.updateTrack(originTrack);
       //删除原有文件
        FileUtils.deleteFile(originTrackPath);
        //更新行为
        Resfrag resfrag = resfragDao.queryByTrackId(originTrack.id, false);
        if (resfrag != null) {
            resfrag.trackFileSize = new File(originTrack.gpsDataPath).length();
            resfrag.commitDate = originTrack.createTime;
            resfragDao.updateResfrag(resfrag);
            if(!eventList.isEmpty()){
                bindPointsToTrack(camera.bssid, eventList, (int)resfrag.id);
            }
        }
    }

}
