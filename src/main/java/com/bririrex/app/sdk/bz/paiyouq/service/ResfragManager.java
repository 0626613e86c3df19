/*
 * Lazily created singleton managing locally stored frags and motion tracks. init registers it as a
 * device listener and queues a background scan that deletes orphaned track thumbnails. The frag
 * list queries pass through cleanInvalidFrags, which deletes rows whose track file is gone,
 * refreshes the stored file size and drops frags of 100 bytes or less from the returned list.
 * syncMotionTrack, serialized on one lock, restores the camera's native tracks on its first call
 * after construction or after a device connection, then adds or updates the track keyed by bssid
 * and start time.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import android.content.Context;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.track.dao.MotionCacheDao;
import com.bririrex.app.sdk.bz.point.dao.PointDao;
import com.bririrex.app.sdk.bz.point.model.TrackEvent;
import com.bririrex.app.sdk.bz.device.DeviceEventListener;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.paiyouq.dao.MotionTrackDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.ResfragDao;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.core.BaseManager;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResfragManager extends BaseManager implements DeviceEventListener {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ResfragManager instance;

    private Object                         lock       = new Object();
    /**
     * Cleared on every device connection so the next syncMotionTrack restores native tracks again.
     */
    private boolean                        initialized = false;

    public ResfragDao                      resfragDao;
    public MotionTrackDao                  trackDao;
    private PointDao                       pointDao;
    private MotionCacheDao motionCacheDao;
    public TraceManager              syncHandler;

    private ResfragManager(Context context) {
        super(context);
        resfragDao = new ResfragDao(context);
        trackDao = new MotionTrackDao(context);
        pointDao = new PointDao(context);
        motionCacheDao = new MotionCacheDao(context);
        syncHandler = new TraceManager(this,resfragDao,trackDao,pointDao);
    }

    public static ResfragManager getDefault() {
        return getInstance(SdkClient.getInstance().context);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static ResfragManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ResfragManager.class) {
                if (instance == null) {
                    instance = new ResfragManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();
        SdkClient.getInstance().deviceManager.addDeviceListener(this);
        clearTrackThumbs();
    }

    private void clearTrackThumbs() {
        SdkClient.getInstance().executor.submit(new ClearTrackThumbTask(this, "clear_loacl_track_thumb_thread"));
    }

    //收藏或取消收藏 
    public void doEnshrine(Resfrag resfrag, boolean isEnshrine) {
        // Frags that are null or not local are ignored.
        if (resfrag != null && resfrag.isLocalResFrag()) {
            resfrag.enshrineCount = isEnshrine ? 1 : 0;
            // A frag already marked deleted and now unenshrined loses its row; otherwise only the
            // new count of 1 or 0 is saved.
            if (resfrag.isDeleted && !resfrag.isEnshrine()) {
                //已被标记删除且未收藏时，直接删除行程
                resfragDao.deleteResfrag(resfrag);
            } else {
                resfragDao.updateEnshrineCount(resfrag);
            }
            Logger.info(TAG, "user manual doEnshrine frag. "+ resfrag.commitDate+" isEnshrine: "+isEnshrine);
        }
    }

    public void doDelete(Resfrag resfrag) {
        if (resfrag != null && resfrag.isLocalResFrag()) {
            resfrag.isDeleted = true;
            // isDeleted was just set, so the branch depends only on isEnshrine: unenshrined frags
            // are removed, enshrined ones only flagged.
            if (resfrag.isDeleted && !resfrag.isEnshrine()) {
                resfragDao.deleteResfrag(resfrag);
            } else {
                resfragDao.updateDeleted(resfrag);
            }
            Logger.info(TAG, "user manual doDelete frag. "+ resfrag.commitDate+" isEnshrine: "+resfrag.isEnshrine());
        }
    }

    public int countRecentFrags() {
        // Same 100-byte threshold as getStaleFrags.
        return resfragDao.countByTrackFileSize(100);
    }

    //最近收藏的行程
    public List<Resfrag> getRecentFrags() {
        List<Resfrag> frags = resfragDao.queryEnshrined();
        return cleanInvalidFrags(frags);
    }

    //可清理的行程
    public List<Resfrag> getStaleFrags() {
        List<Resfrag> frags = resfragDao.queryByTrackFileSize(100);
        return cleanInvalidFrags(frags);
    }

    /**
     * 清理轨迹文件不存在的行程，去除轨迹文件过小的行程
     */
    private List<Resfrag> cleanInvalidFrags(List<Resfrag> frags) {
        if (frags == null || frags.isEmpty()) {
            return frags;
        }
        List<Resfrag> invalidFrags = new ArrayList<Resfrag>();
        for (Resfrag resfrag : frags) {
            // 短轨迹文件不存在，清理行程
            if (resfrag.track == null || StringUtils.isEmpty(resfrag.track.gpsDataPath)) {
                invalidFrags.add(resfrag);
                resfragDao.deleteResfrag(resfrag);
                Logger.info(TAG, "auto delete frag 1");
                continue;
            }

            File trackFile = new File(resfrag.track.gpsDataPath);
            if (!trackFile.exists()) {
                invalidFrags.add(resfrag);
                resfragDao.deleteResfrag(resfrag);
                Logger.info(TAG, "auto delete frag 1");
                continue;
            }
            // The stored size is refreshed from disk before the threshold check, e.g. stored 80
            // and file 4096 saves 4096 and keeps the frag.
            if (trackFile.length() != resfrag.trackFileSize) {
                resfrag.trackFileSize = trackFile.length();
                resfragDao.updateResfrag(resfrag);
            }
            // 短轨迹文件大小不大于100字节，从列表中去除
            if (resfrag.trackFileSize <= 100) {
                invalidFrags.add(resfrag);
                continue;
            }

            // 媒体列表为空时补一个空列表
            if (resfrag.resobjs == null) {
                resfrag.resobjs = new ArrayList<>();
            }

            // 没有用户时使用当前用户
            if (resfrag.user == null) {
                resfrag.user = SdkClient.getInstance().accountMgr.getCurrentUser();
            }
        }
        if (!invalidFrags.isEmpty()) {
            // Removal waits until after the loop because removing inside the for-each would throw
            // ConcurrentModificationException; the caller's list itself is modified.
            frags.removeAll(invalidFrags);
        }
        return frags;
    }

    @Override
    public void onDeviceConnected(Camera camera) {
        initialized = false;
    }
    @Override
    public void onDeviceDisconnected(Camera camera) {
        
    }

    public void syncMotionTrack(GpsTrack gpsTrack, MotionTrack parsedTrack, Camera camera, ArrayList<TrackEvent> events) {
        synchronized (lock) {
            if (!initialized) {
                syncHandler.restoreNativeTracks(camera);
                initialized = true;
            }
            MotionTrack trackDb = trackDao.queryByBssidAndDate(camera.bssid, gpsTrack.startTime);
            if (trackDb == null) {
                syncHandler.addNewTrack(gpsTrack, parsedTrack, camera, events);
            } else {
                // 已下载的时长大于本地缓存的轨迹时长时更新轨迹
                if (gpsTrack.alreadyDown / 1000 > trackDb.totalTime) {
                    syncHandler.updateTrack(trackDb, parsedTrack, gpsTrack, camera, events);
                }
            }
        }
    }
}
