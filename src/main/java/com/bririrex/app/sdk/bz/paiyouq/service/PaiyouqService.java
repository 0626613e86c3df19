/*
 * Service facade over the remote DAOs for frags, comments, favourites, enshrines, events and
 * messages; most public methods just forward to one DAO. The event methods return -1 for a null
 * EventInfo and change the caller's object only after the DAO reports 0; approve and reject set
 * the status first and restore it on failure. init subscribes to message 131841, whose arrival
 * starts a StorageTask while the GPS sensor is on, and creates the common-message DAO that
 * syncCommonMsgs needs. uploadDriveData walks the drive-data folders, checks or renames each zip
 * through fixZipName, and uploads it to S3 under a dated path.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import android.content.Context;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.bz.paiyouq.dao.CommonMsgDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.EventDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.FragRemoteDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.ResCommentDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.ResEnshrineDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.ResFavDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.ResFragMsgDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.SensorDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.SharedDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.ShopLocationDao;
import com.bririrex.app.sdk.bz.paiyouq.model.CommonMsg;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.push.manager.PushManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.CloudConfig;
import com.bririrex.app.sdk.bz.usermgr.Result;
import com.bririrex.app.sdk.bz.usermgr.listener.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.dao.UserStore;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.core.BaseManager;
import com.bririrex.app.sdk.msg.MessageListener;
import com.bririrex.app.sdk.net.exception.HttpException;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaiyouqService extends BaseManager implements MessageListener {

    private Context         context;

    public FragRemoteDao       fragDao;
    public ResFragMsgDao        fragMsgDao;
    public ResCommentDao       commentDao;
    public ResFavDao            favDao;
    public SharedDao        sharedDao;
    public SensorDao sensorDao;
    public ResEnshrineDao       enshrineDao;
    public ShopLocationDao shopLocationDao;
    public EventDao           eventDao;
    public CommonMsgDao     commonMsgDao;
    /**
     * Read by handleMessage so that no new StorageTask starts while it is true; it is
     * package-visible, so tasks handed this service can set it.
     */
    boolean gpsUploadRunning = false;

    /**
     * Creates every DAO except commonMsgDao, which is created in init.
     */
    public PaiyouqService(Context context, UserStore store) {
        super(context);
        this.context = context;
        fragDao = new FragRemoteDao();
        fragMsgDao = new ResFragMsgDao();
        commentDao = new ResCommentDao();
        favDao = new ResFavDao();
        sharedDao = new SharedDao();
        sensorDao = new SensorDao();
        enshrineDao = new ResEnshrineDao();
        shopLocationDao = new ShopLocationDao();
        eventDao = new EventDao();
    }

    @Override
    public void init() {
        super.init();
        SdkClient.getInstance().messageCenter.register(131841, 1000, this);
        // commonMsgDao is null until init has run, so syncCommonMsgs and hasCommonMsgs must not be
        // called before it.
        commonMsgDao = new CommonMsgDao();
    }

    /**
     * Uploads with resType 6 and compression off. The callback is wrapped, so its onFinish fires
     * only after the user's cover path has been updated on the server. An IOException is logged
     * and given to the callback as onError.
     */
    public void uploadFile(String path, User user, UploadCallback callback) {
        UploadInfo info = new UploadInfo();
        try {
            info.resType = 6;
            info.localPath = path;
            // des is derived from resType, so resType must be assigned first.
            info.des = UploadInfo.getTypePath(info.resType);
            info.createTime = System.currentTimeMillis();
            info.duration = 0;
            info.isAllowCompress = false;
            // Both branches hand the storage service a new CoverUploadListener, so the cover path
            // is written to the user whichever backend is used.
            if(CloudConfig.isCloudEnabled())
                SdkClient.getInstance().storageService.uploadS3(info, new CoverUploadListener(user, callback));
            else
                SdkClient.getInstance().storageService.uploadToServer(info, new CoverUploadListener(user, callback));
        } catch (IOException e) {
            Logger.error("StorageService", e);
            if (callback != null) {
                callback.onError(info, e);
            }
        }
    }

    /** 上传文件，带回调 */
    public void uploadWithCallback(UploadInfo info, UploadCallback callback) {
        if(CloudConfig.isCloudEnabled()) {
            // The task name carries the local file's MD5, so uploads of identical content get the
            // same name.
            new UploadTask(this, "uplaod-s3-"+ FileUtils.getFileMd5(info.localPath), info, callback).startTask();
        } else {
            SdkClient.getInstance().storageService.uploadToServer(info, callback);
        }
    }

    /** 发布行程 */
    public Result<Long> publishFrag(Resfrag frag, boolean share) {
        return fragDao.publish(frag, share);
    }

    /** 获取活动列表 */
    public List<EventInfo> getEvents(long id, int page, int limit) {
        return eventDao.query(id, page, limit);
    }

    /** 添加评论 */
    public int addComment(ResComment comment) {
        return commentDao.postComment(comment);
    }

    /** 创建活动 */
    public int createEvent(EventInfo info) {
        return eventDao.create(info);
    }

    /**加入活动*/
    public int joinEvent(EventInfo info, String reason) {
        if (info == null) {
            return -1;
        }
        // The member id comes from the current account, not from the caller.
        long id = SdkClient.getInstance().accountMgr.getCurrentUser().id;
        int code = eventDao.join(id, info.id, reason);
        // The local copy changes only on success, e.g. hasJoinUser 3 becomes 4 and apply becomes
        // 1; on any other code info is left untouched.
        if (code == 0) {
            info.apply = 1;
            info.hasJoinUser++;
        }
        return code;
    }

    /**结束活动*/
    public int finishEvent(EventInfo info) {
        if (info == null) {
            return -1;
        }
        long id = SdkClient.getInstance().accountMgr.getCurrentUser().id;
        int code = eventDao.finish(id, info.id);
        if (code == 0) {
            // Only the nested resfrag status changes locally; apply and hasJoinUser stay as they
            // are.
            info.resfrag.status = 9;
        }
        return code;
    }

    /**同意申请*/
    public int approveEvent(EventInfo info) {
        if (info == null) {
            return -1;
        }
        int origin = info.resfrag.status;
        // The status is set before update because eventDao.update receives the whole info object;
        // e.g. an origin of 5 is sent as 6 and put back to 5 when the code is nonzero.
        info.resfrag.status = 6;
        int code = eventDao.update(info);
        if (code != 0) {
            info.resfrag.status = origin;
        }
        return code;
    }

    public int updateEvent(EventInfo info) {
        if (info == null) {
            return -1;
        }
        return eventDao.update(info);
    }

    /**拒绝申请*/
    public int rejectEvent(EventInfo info) {
        if (info == null) {
            return -1;
        }
        int origin = info.resfrag.status;
        // Same set-then-restore order as approveEvent, with 7 as the status sent.
        info.resfrag.status = 7;
        int code = eventDao.update(info);
        if (code != 0) {
            info.resfrag.status = origin;
        }
        return code;
    }

    /**退出活动*/
    public int quitEvent(EventInfo info, String reason) {
        if (info == null) {
            return -1;
        }
        long id = SdkClient.getInstance().accountMgr.getCurrentUser().id;
        int code = eventDao.quit(id, info.id, reason);
        if (code == 0) {
            info.apply = 0;
            info.hasJoinUser--;
        }
        return code;
    }

    /**删除活动*/
    public int removeEvent(EventInfo info, String reason) {
        if (info == null) {
            return -1;
        }
        long id = SdkClient.getInstance().accountMgr.getCurrentUser().id;
        // Uses the same eventDao.quit call as quitEvent; on success it marks info deleted with
        // status 9 instead of changing apply or hasJoinUser.
        int code = eventDao.quit(id, info.id, reason);
        if (code == 0) {
            info.isDelete = true;
            info.resfrag.status = 9;
        }
        return code;
    }

    /**踢出活动成员*/
    public int kickUser(long userId, EventInfo info, String reason) {
        if (info == null) {
            return -1;
        }
        int code = eventDao.kick(userId, info.id, reason);
        if (code == 0) {
            info.hasJoinUser--;
            // Listeners of this service learn the removed user's id through message 987141, sent
            // only after a 0 code.
            dispatch(987141, userId);
        }
        return code;
    }

    /** 获取好友鼎动消息列表 */
    public List<ResfragMsg> getFragMsgs(long id, int page, int limit, long userId)
            throws HttpException {
        return fragMsgDao.fetchFragMsgs(id, page, limit, userId);
    }

    /** 检查消息服务器 */
    public Boolean checkMsgServer() {
        return fragMsgDao.checkConnection();
    }

    /** 获取未读消息数 */
    public long getMsgCount() {
        return fragMsgDao.fetchMsgCount();
    }

    public Result<Resfrag> getFrag(long id) {
        return fragDao.getFrag(id);
    }

    /** 获取好友行程列表 */
    public List<Resfrag> fetchFrags(int page, int limit, long id) throws HttpException {
        return fragDao.fetchFrags( page, limit, id);
    }

    /** 获取好友鼎动列表 */
    public List<Resfrag> getFrags(int page, int limit, long id) {
        return fragDao.queryFrags( page, limit, id);
    }

    /** 获取行程的评论列表 */
    public List<ResComment> getComments(long id, int page, int limit) {
        return commentDao.queryComments(id, page, limit);
    }

    /** 获取行程的分页评论列表 */
    public List<ResComment> getCommentsPage(long id, long startId, int page, int limit) {
        // commentDao takes startId before the frag id, so the arguments are reordered here.
        return commentDao.queryCommentsPage(startId, id, page, limit);
    }

    /** 点赞或取消点赞 */
    public int setFav(ResFav res, boolean add, long id) {
        int code = 0;
        // Adding sends res; removing sends only id, so res is ignored then.
        if (add) {
            code = favDao.addFav(res);
        } else {
            code = favDao.deleteFav(id);
        }
        return code;
    }

    /** 收藏或取消收藏 */
    public int setEnshrine(ResEnshrine res, boolean add, long id) {
        int code = 0;
        if (add) {
            code = enshrineDao.addEnshrine(res);
            // Listeners of accountMgr are told of the change with the id: 655618 after a
            // successful add, 655619 after a successful removal.
            if (code == 0) {
                SdkClient.getInstance().accountMgr.dispatch(655618, id);
            }
        } else {
            code = enshrineDao.deleteEnshrine(id);
            if (code == 0) {
                SdkClient.getInstance().accountMgr.dispatch(655619, id);
            }
        }
        return code;
    }
    /**
     * synchronized keeps two syncs on this service from interleaving their store and markRead
     * steps.
     */
    public synchronized List<CommonMsg> syncCommonMsgs(){
        List<CommonMsg> list = commonMsgDao.queryNewMsgs();
        // A null DAO result becomes an empty list, so this method never returns null.
        if (list == null){
            list = new ArrayList<CommonMsg>();
        } else {
            for (CommonMsg obj : list){
                PushManager mgr = SdkClient.getInstance().pushManager;
                VPushMsg push = new VPushMsg();
                push.setTargetUser(obj.user);
                push.setMsgCreatTime(obj.commitDate);
                push.setMsgContent(obj.msg);
                push.setMsgType(obj.type);
                push.setMsgTheme(obj.msg);
                push.extend = obj.extend;
                // Push ids are the common message id plus 10000, e.g. 42 becomes 10042; looking
                // that id up first turns a repeated sync into an update rather than a second
                // insert.
                push.setMsgId(obj.id + 10000);
                if (mgr.msgDao.get(push.msgId) == null){
                    mgr.msgDao.insert(push);
                }
                else{
                    mgr.msgDao.update(push);
                }
                // Each message is stored in msgDao before it is dispatched as 917505, and markRead
                // runs last with isNew cleared.
                PushManager.getInstance().dispatch(917505, push);
                obj.isNew = false;
                commonMsgDao.markRead(obj);
            }
        }
        return list;
    }

    public boolean hasCommonMsgs() {
        // Performs a full sync as a side effect: every new message is stored, dispatched and
        // marked read before the count is checked.
        List<CommonMsg> msgs = syncCommonMsgs();
        return msgs != null && msgs.size() != 0;
    }

    @Override
    public boolean handleMessage(int messageId, Object obj) {
        // Only 131841 is handled, and the method returns false for every message id.
        switch (messageId) {
            case 131841: {
                // 只在GPS传感器开启时上传
                if (!gpsUploadRunning && SdkClient.getInstance().deviceManager.state.gpsSensorOn) {
                    new StorageTask(this,"upload_camera_gps_sensor_2svr").startTask();
                }
                break;
            }

        }
        return false;
    }
    /**
     * Returns true only for names made of fourteen digits, an underscore, one to eight digits, an
     * @, a serial matching the second pattern, then .zip, e.g.
     * 20200101123000_7@12345678-abcd-1234-ab12-abcd12345678.zip; anything else returns false.
     */
    private boolean fixZipName(final File f){
        boolean rst = false;
        if (!f.getName().endsWith(".zip")){
            return rst;
        }
        String fName = f.getName().replace(".zip",""); //文件名
        String [] split = fName.split("@");
        if (split == null || split.length != 2){
            return rst;
        }
        //第一部分：14位时间_编号；第二部分：设备序列号
        Pattern patPart1 = Pattern.compile("([0-9]{14})_([0-9]{1,8})");
        if (!patPart1.matcher(split[0]).matches()) {
            return rst;
        }
        Pattern patPart2 = Pattern.compile("([0-9]{8})-([0-9a-zA-Z]{2})([0-9a-zA-Z]{2})-([0-9a-zA-Z]{4})-([0-9a-zA-Z]{2})([0-9a-zA-Z]{2})-([0-9a-zA-Z]{4})([0-9a-zA-Z]{8})");
        Matcher matMac = patPart2.matcher(split[1]);
        if (!matMac.matches()) {
            //第二部分不合法时，用目录对应的设备序列号重命名
            String devDir = FileUtils.getDirName(f.getParentFile());
            String serialNumber = SdkClient.getInstance().deviceManager.getCameraSerial(devDir);
            if (serialNumber !=null) {
                // When a serial is found the file is renamed to the first part, @, the serial and
                // .zip, but false is still returned, so the caller skips it now and only a later
                // scan can upload it under the new name.
                f.renameTo(new File(f.getParent(),split[0]+"@"+serialNumber+".zip"));
            }
            return rst;
        }

        rst = true;
        return rst;
    }

    final void uploadDriveData() {
        // Expects driveDataPath, then one subfolder per device, then the zips; only files directly
        // inside each subfolder are considered.
        File root = new File(StorageConfig.driveDataPath);
        File[] files = root.listFiles();// 返回目录和文件数组
        if(!root.isDirectory() || files == null || files.length == 0) return;

        for(File dir: files) {
            File[] zips = dir.listFiles();
            if(!dir.isDirectory() || zips == null || zips.length == 0) continue;
            for(File zipFile: zips) {
                if(!zipFile.isFile()) continue;// 无效文件
                if(!fixZipName(zipFile)) continue;// zip不合法
                // Losing the network ends the whole scan, not just this file; the remaining zips
                // wait for the next call.
                if(!SdkClient.getInstance().messageCenter.networkState.isConnected()) return;// 取消继续上传

                String[] names = zipFile.getName().split("@");// 文件名合法，这里一定能得到正确的结果
                String fileName = names[0];

                StringBuilder path = new StringBuilder("/");
                path.append(UploadInfo.getTypePath(5)).append("/");
                path.append(names[1].replace(".zip", "")).append("/");// bssid
                path.append(fileName.substring(0, 4)).append("/");// year
                path.append(fileName.substring(4, 6)).append("/");// month
                path.append(fileName.substring(6, 8)).append("/");// day
                path.append(fileName).append(".zip");

                String remotePath = path.toString();
                // The local zip is deleted only when uploadS3 reports success, so failed uploads
                // stay on disk for a later run.
                if(SdkClient.getInstance().storageService.uploadS3(zipFile, remotePath, null, false)) {
                    zipFile.delete();// 删除本地文件
                    Logger.info("StorageService", "doUploadDriveData success path: "+remotePath);
                }
            }
        }
    }
}
