/*
 * Tracks one recording folder under rootDir, whose name encodes the start time and the duration in
 * seconds; the seconds field of a GPS_ text file's name records how much has been downloaded.
 * Candidate file names are filed through addGit, addGpx and addPendingFile, which can also widen
 * duration. nextFileToDownload picks the next file from the download position. isReady reports
 * completion once the text file's seconds equal duration and the last pending file is on disk.
 * scanFiles rebuilds the sorted trackFiles list from the folder and deletes unrecognized files,
 * and getFilesFrom answers lookups from that list; durations and alreadyDown are in milliseconds.
 */
package com.bririrex.app.sdk.gps.track;

import com.bririrex.app.sdk.location.TrackService;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * gps轨迹文件记录，录制中的轨迹名称为 "GPS_"+轨迹文件名后缀
 */
public class GpsTrack {

    /**
     * Joined directly to the folder name, so it must end with a path separator.
     */
    public String rootDir;
    public String trackFolderName;
    public String trackFileName;
    public long duration;
    /**
     * Milliseconds already downloaded: createTrack resets it to 0, and scanFiles sets it from the
     * largest seconds field among GPS_ text file names.
     */
    public long alreadyDown;
    /** git轨迹文件列表，格式：14位日期_时长(秒).git **/
    public ArrayList<String> gitFiles     = new ArrayList<String>();
    /** gpx轨迹文件列表 **/
    public ArrayList<String> gpxFiles     = new ArrayList<String>();
    // 待下载的文件
    public ArrayList<String> pendingFiles = new ArrayList<String>();
    /** 文件夹中的gpx轨迹文件，按开始时间排序 **/
    public ArrayList<GpxFileInfo> trackFiles = new ArrayList<>();
    public boolean complete;
    public boolean checked;
    public long startTime;

    public GpsTrack(String rootDir){
        this.complete = false;
        this.checked = false;
        this.startTime = 0;
        this.duration = 0;
        this.alreadyDown = 0;
        this.rootDir = rootDir;
    }
    
    public GpsTrack(String rootDir, long startTime, long duration){
        this.complete = false;
        this.checked = false;
        this.startTime = startTime;
        this.duration = duration;
        this.alreadyDown = 0;
        this.rootDir = rootDir;
    }
    
    
    public String getFilePath(){
        return rootDir + trackFolderName + "/" + trackFileName;
    }

    public String getFolderPath() { return rootDir + trackFolderName + "/"; }

    /**
     * 创建一个新的GPS轨迹文件夹，及文件
    * */
    public void createTrack() {
        // The folder name is the formatted start time plus the duration in whole seconds; a
        // duration of 90500 ms gives the suffix _90.
        this.trackFolderName = GpsUtils.formatTime(startTime, false) + "_"
                + duration/1000;
        FileUtils.createDirs(getFolderPath());
        alreadyDown = 0;
        trackFileName = "GPS_" + GpsUtils.formatTime(startTime, false) + "_0_0_0.txt";
        try {
            new File(getFilePath()).createNewFile();
        } catch (IOException e) {
            Logger.error("GpsTrack.createTrack()", e);
        }
    }
    
    /** 扫描文件夹 **/
    public void scanFiles(){
        // Recognized names are GPS_ text files carrying a 14-digit time and a seconds count, plus
        // .gpx, .gst and .gsx files named by a 14-digit time; any other file in the folder is
        // deleted below.
        Pattern gpsTxtPattern = Pattern.compile("GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt");
        Pattern gpsGpxPattern = Pattern.compile("([0-9]{14})_([0-9]{1,3}).gpx");
        Pattern gpsGstPattern = Pattern.compile("([0-9]{14})_([0-9]{1,8}).gst");
        Pattern gpsGsxPattern = Pattern.compile("([0-9]{14})_([0-9]{1,3}).gsx");
        
        File file = new File(getFolderPath());
        File[] list = file.listFiles();
        if (list == null) {
            Logger.log("GpsTrack.scan", getFolderPath() + " list files is null");
            return;
        }

        // 先复制到临时集合中修改，最后再写回trackFiles
        HashSet<GpxFileInfo> tempTracks = new HashSet<>();
        // Only the copy-in and the write-back hold the trackFiles lock, so readers are not blocked
        // while the folder is walked. The HashSet merges existing entries with scanned ones and
        // drops duplicates that share start time and duration.
        synchronized (trackFiles) {
            tempTracks.addAll(trackFiles);
        }
        for (int i = 0; i < list.length; i++) {
            Matcher matcher = gpsGpxPattern.matcher(list[i].getName());
            // A .gpx name starting with 1970 fails this test, matches none of the later patterns
            // and is deleted.
            if (matcher.matches() && isValidFolderName(list[i].getName())) {
                GpxFileInfo trackp = new GpxFileInfo();
                trackp.fileName = list[i].getName();
                trackp.startTime = GpsUtils.parseTime(matcher.group(1),true);
                trackp.duration = Integer.parseInt(matcher.group(2)) * 1000;
                tempTracks.add(trackp);
                continue;
            }

            matcher = gpsTxtPattern.matcher(list[i].getName());
            if (matcher.matches()) {
                int d = Integer.parseInt(matcher.group(2)) * 1000;
                // Keeps the text file with the largest seconds count, and a later file wins a tie.
                // A file smaller than the current alreadyDown leaves trackFileName unchanged.
                if (d >= alreadyDown) {
                    trackFileName = list[i].getName();
                    alreadyDown = d;
                }
                continue;
            }

            matcher = gpsGstPattern.matcher(list[i].getName());
            if (matcher.matches()) {
                continue;
            }

            matcher = gpsGsxPattern.matcher(list[i].getName());
            if (matcher.matches()) {
                continue;
            }

            list[i].delete();
        }

        // 文件夹中没有GPS记录文件
        if (trackFileName == null) {
            alreadyDown = 0;
            trackFileName = "GPS_" + GpsUtils.formatTime(startTime, false)
                    + "_0_0_0.txt";
            try {
                new File(getFilePath()).createNewFile();
            } catch (IOException e) {
                Logger.error("GpsTrack.scan().createFile", e);
            }
        }

        synchronized (trackFiles) {
            trackFiles.clear();
            trackFiles.addAll(tempTracks);
            GpxFileInfo.sortByStartTime(trackFiles);
        }
    }
    
    /** 更新轨迹文件夹名称 **/
    public void updateTrackFolderName(){
        try {
            // Duration is raised to alreadyDown before the new name is built, so the name never
            // shows less than what was downloaded. trackFolderName changes only if the rename
            // succeeds, and a null trackFolderName ends in the logged exception.
            this.duration = alreadyDown > this.duration ? alreadyDown : this.duration;
            String newFolderName = GpsUtils.formatTime(startTime, false)+"_"+this.duration/1000;
            if(!this.trackFolderName.equals(newFolderName)){
                File oldFile = new File(rootDir+ this.trackFolderName+"/");
                File newFile = new File(rootDir+newFolderName+"/");
                if (oldFile.renameTo(newFile)) {
                    this.trackFolderName = newFolderName;
                }
            }
        } catch (Exception e) { 
            Logger.error("GpsTrack.updateTrackFolderName", e);
        }
    }
    
    /*
     * 检查当前txt记录文件是否存在
     */
    public boolean trackFileExists() {
        File trackFile = new File(getFilePath());
        return trackFile.exists();
    }
    
    /** 检查轨迹是否已经下载完成 **/
    public boolean isReady(){
        if (alreadyDown > duration) {
            updateTrackFolderName();
        }
        
        boolean isPlay = false, isUp = false;
        if (trackFileName==null){
            scanFiles();
            if (trackFileName==null) {
                return isPlay;
            }
        }
        Pattern trackPattern = Pattern.compile("GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt");
        Matcher matcher = trackPattern.matcher(trackFileName);
        // The track is playable only when the text file's seconds count times 1000 equals duration
        // exactly: with duration 60000, GPS_..._60_0_0.txt qualifies and GPS_..._59_0_0.txt does
        // not.
        if (matcher.matches()
                && duration == Integer.parseInt(matcher.group(2)) * 1000) {
            File file = new File(getFilePath());
            isPlay = file.exists();
        }
        
        // addPendingFile keeps pendingFiles sorted, so only the last name is checked. With no
        // pending files, this part counts as done.
        if (pendingFiles!=null && pendingFiles.size()>0) {
            File lastFile = new File(getFolderPath() + pendingFiles.get(pendingFiles.size()-1));
            isUp = lastFile.exists(); // 检查最后一个文件是否下载完成
        } else {
            isUp = true;
        }
        
        return isPlay && isUp;
    }
    
    /**
     * 轨迹结束时间是否接近当前时间
     */
    public boolean isCurrent() {
        // True when the track's end lies within splitSeconds of now, either before or after.
        return Math.abs(startTime + duration - System.currentTimeMillis()) < TrackService.splitSeconds*1000;
    }

    
    /** 获取下一个要下载的文件名 **/
    public String nextFileToDownload() {
        // nextTime is the absolute time up to which data is already present.
        long nextTime = startTime + alreadyDown;
        
        StringUtils.sort(gitFiles, true);
        String range;
        long temp, stime, dur;
        Pattern rangePattern = Pattern.compile("([0-9]{14})_([0-9]{1,8}).git");
        for (Iterator<String> it = gitFiles.iterator(); it.hasNext(); ) {
            range = it.next();
            Matcher matcher = rangePattern.matcher(range);
            if (!matcher.matches()) {
                continue;
            }
            stime = GpsUtils.parseTime(matcher.group(1),true);
            dur = Integer.parseInt(matcher.group(2)) * 1000;
            temp = nextTime - stime;
            // && binds before ||, so this picks the first git file that covers nextTime or starts
            // after it. With nextTime S+120000, a file starting at S+60000 and lasting 90000 gives
            // temp 60000, which is below 90000, so that file is returned.
            if (temp >= 0 && temp < dur || stime >= nextTime) { // 包含nextTime 或 在其之后
                return range;
            }
        }
        
        String temptime = GpsUtils.formatTime(nextTime, false);
        StringUtils.sort(gpxFiles, true);
        for (Iterator<String> it = gpxFiles.iterator(); it.hasNext(); ) {
            range = it.next();
            // Returns the first gpx name that does not sort before the formatted nextTime string.
            if (range.compareTo(temptime) >= 0) {
                return range;
            }
        }
    
        // Reaching this point means no known git or gpx file lies at or after nextTime. Duration
        // is cut to alreadyDown so that isReady can succeed on what is present.
        if ((!gitFiles.isEmpty() || !gpxFiles.isEmpty()) && alreadyDown < duration) {
            // 缩短时长，把漏传文件舍弃掉
            duration = alreadyDown;
        }

        // Last comes any pending file not yet on disk; null means nothing is left to fetch.
        for (Iterator<String> it = pendingFiles.iterator(); it.hasNext(); ) {
            temptime = it.next();
            if (!new File(getFolderPath() + temptime).exists()) {
                return temptime;
            }
        }
        
        return null;
    }
    
    /** 添加待下载的文件 **/
    public boolean addPendingFile(String name, long stime, long duration){
        // Accepts start times from startTime up to the current end plus one splitSeconds window.
        // False means the time is outside that window or the name is already listed.
        if(stime < startTime || stime > startTime + this.duration + TrackService.splitSeconds*1000){
            return false;
        }
        
        if (pendingFiles.contains(name)) {
            return false;
        }
        
        pendingFiles.add(name);
        StringUtils.sort(pendingFiles, true);
        return true;
    }
    
    /** 添加git轨迹文件 **/
    public boolean addGit(String name, long stime, long duration){
        if(stime < startTime || stime > startTime + this.duration + TrackService.splitSeconds*1000){
            return false;
        }
        
        // Returning true here, and for duplicates, tells the caller the file belongs to this track
        // even though nothing is stored. False is kept for start times outside the window.
        if (duration < 1) {
            Logger.log("GpsTrack", "addGit exception:"+name);
            return true;
        }
        
        if (gitFiles.contains(name)) {
            return true;
        }
        
        gitFiles.add(name);
        // Extends duration to cover the file's end: startTime S, stime S+50000 and duration 30000
        // give 80000, which replaces a current 60000.
        long temp = stime + duration - this.startTime;
        if (temp > this.duration) {
            this.duration = temp;
        }
        
        return true;
    }
    
    /** 添加gpx轨迹文件 **/
    public boolean addGpx(String name, long stime, long duration){
        if(stime < startTime || stime > startTime + this.duration + TrackService.splitSeconds*1000){
            return false;
        }
        
        // Uses the same window, claim and extension rules as addGit.
        if (duration < 1) {
            Logger.log("GpsTrack", "addGpx exception:"+name);
            return true;
        }
        
        if (gpxFiles.contains(name)) {
            return true;
        }
        
        gpxFiles.add(name);
        long temp = stime + duration - this.startTime;
        if (temp > this.duration) {
            this.duration = temp;
        }
        
        return true;
    }

    /** 获取包含指定时间的轨迹文件及其后续文件，最多length个 **/
    public ArrayList<GpxFileInfo> getFilesFrom(long startTime, int length) {
        ArrayList<GpxFileInfo> mids = new ArrayList<>();
        synchronized (trackFiles) {
            if(trackFiles.isEmpty()){
                scanFiles();
            }
            GpxFileInfo preInfo = null, mid = null;
            // Files ending before startTime are skipped. The first file that does not end before
            // it is kept only if it also starts at or before it. Ends are inclusive: with files
            // 0-60000 and 60000-120000, a query at 60000 returns the first file.
            for (GpxFileInfo info : trackFiles) {
                if (info.startTime + info.duration < startTime) {
                    preInfo = info;
                    continue;
                } else if (info.startTime <= startTime) {
                    mid = info;
                }
                break;
            }
            
            if (mid == null || mid.startTime + mid.duration < startTime) {
                mid = preInfo;
            }
            
            // The result stays empty unless a file's span contains startTime. With length 1 or
            // less, only that file is returned; otherwise the following files in start order are
            // added until length entries are collected.
            if (mid != null && mid.startTime + mid.duration >= startTime) {
                mids.add(mid);
                if (length == 1) {
                    return mids;
                }
                int index = trackFiles.indexOf(mid);
                for (int i = index + 1; i < trackFiles.size() && mids.size() < length; ++i) {
                    mids.add(trackFiles.get(i));
                }
            }
        }

        return mids;
    }
    
    /**
     * 按开始时间排序
     */
    public static void sortTracks(List<GpsTrack> tracks, boolean ascend) {
        // Sorts ascending or descending by startTime, using TrackComparator.
        Collections.sort(tracks, new TrackComparator(ascend));
    }

    public static boolean isValidFolderName(String foldername) {
        // Rejects names starting with 1970; scanFiles applies this check to .gpx file names.
        return !foldername.startsWith("1970");
    }

    @Override
    public String toString() {
        return "GpsTrack [trackFolderName=" + trackFolderName
                + ", trackFileName=" + trackFileName + ", duration=" + duration
                + ", alreadyDown=" + alreadyDown +"]";
    }
    
}
