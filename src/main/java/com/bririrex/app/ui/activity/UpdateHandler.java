/*
 * Turns the download, upload and reboot-countdown events of the update screen into UI changes and
 * state steps on the activity. Download messages 1 to 4 come from DownloadListener, upload
 * messages 257 to 260 from UploadListener, and 516 from CountdownTask. It reads and writes the
 * activity's shared fields: downProgress and upProgress for the panels, updateMgr.downListener as
 * the marker that a download is still pending, and updateState, which it moves to 4, 5 or 6 as
 * steps end. A finished step either ends the update or calls nextStep to go on.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.transfer.model.TransferProgress;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.List;

class UpdateHandler extends WeakHandler<UpdateActivity> {

    final UpdateActivity activity;

    UpdateHandler(UpdateActivity activity, UpdateActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        long alreadyRecv;
        switch (msg.what) {
            case 1: {// 下载开始
                Logger.debug("UpdateAcitvity", "down_start");
                String loadTitle = this.activity.getString(R.string.version_update_downloading);
                List updateList = this.activity.updateMgr.getUpdateList(true);
                int updateCount = updateList.size();
                // For example, file 2 of 3 gives a title ending in (2/3).
                loadTitle += "(" + msg.arg1 + "/" + updateCount + ")";

                // msg.obj is the Long size and msg.arg1 the file's number, sent by DownloadListener.onStart.
                long fileSize = (Long) msg.obj;
                // Progress is shown only while downListener has a tag. A fresh TransferProgress is
                // made for each file, with the file size as its total.
                if (this.activity.downListener.tag != null) {
                    this.activity.downProgress = new TransferProgress();
                    this.activity.downProgress.total = fileSize;
                    String speedStr = FileUtils.formatSize(this.activity.downProgress.current) + "/" + FileUtils.formatSize(this.activity.downProgress.total);
                    this.activity.downPanel.updateProgressAndText(this.activity.downProgress.getPercent(), loadTitle, speedStr);
                }
                break;
            }
            case 2: {// 下载进度
                alreadyRecv = (Long) msg.obj;
                if (this.activity.downListener.tag != null) {
                    // When no start message has created downProgress yet, its total is taken from
                    // the UpdateInfo held in the listener's tag.
                    if (this.activity.downProgress == null) {
                        UpdateInfo info = (UpdateInfo) this.activity.downListener.tag;
                        this.activity.downProgress = new TransferProgress();
                        this.activity.downProgress.total = info.fileSize;
                    }
                    this.activity.downProgress.current = alreadyRecv;
                    String speedStr = FileUtils.formatSize(this.activity.downProgress.current) + "/" + FileUtils.formatSize(this.activity.downProgress.total);
                    this.activity.downPanel.updateProgressAndText(this.activity.downProgress.getPercent(), null, speedStr);
                }
                break;
            }
            case 3: {// 下载完成
                Logger.debug("UpdateAcitvity", "updateMgr.isAllUpdateFileReady():" + this.activity.updateMgr.isAllUpdateFileReady());
                // A finish message for one file does nothing until every update file is ready. Only the
                // first message that finds them ready goes on, as it clears downListener.
                if (this.activity.updateMgr.downListener != null && this.activity.updateMgr.isAllUpdateFileReady()) {//所有文件都已下载完成
                    this.activity.updateMgr.downListener = null;
                    // Mode 0 ends after the download, with state 6 and the result shown; any other
                    // mode goes on through nextStep.
                    if (this.activity.updateMode == 0) {
                        this.activity.updateState = 6;
                        this.activity.showResult();
                        this.activity.setUpdating(false);
                        this.activity.stopUpdate();
                    } else {
                        this.activity.nextStep(true, true);
                    }
                }
                break;
            }
            case 4: {// 下载失败
                // Clearing downListener means a finish message arriving afterwards does not
                // continue the update unless downListener is set again.
                this.activity.updateMgr.downListener = null;
                this.activity.setUpdating(false);
                break;
            }
            case 257: {// 上传开始
                // Both 257 and 258 only redraw the upload bar from upProgress, which
                // UploadListener fills before sending.
                this.activity.upPanel.updateProgressAndText(this.activity.upProgress.getPercent(), null, null);
                break;
            }
            case 258: {// 上传中
                this.activity.upPanel.updateProgressAndText(this.activity.upProgress.getPercent(), null, null);
                break;
            }
            case 259: {// 上传完成
                // If not every upload is done, the else branch goes on with nextStep(true, false).
                if (this.activity.isUploadFinished()) {
                    // Mode 1 waits for a reboot. It uses the rebootWaitTime from the model's
                    // UpdateInfo when canReboot is true, and manualWaitTime otherwise.
                    if (this.activity.updateMode == 1) {
                        this.activity.updateState = 4;
                        boolean canReboot = this.activity.canReboot();
                        // The info is looked up by the current device's model, even when several
                        // devices were uploaded.
                        UpdateInfo info = this.activity.updateMgr.updateInfoDao.query(this.activity.currentDevice.model);
                        if (canReboot) {
                            this.activity.waitReboot(info.rebootWaitTime);
                        } else {
                            this.activity.waitReboot(info.manualWaitTime);
                        }
                        this.activity.refreshState(false);
                    } else if (this.activity.updateMode == 2) {
                        this.activity.updateState = 5;
                        // For one device, the break ends the search at the first matching model.
                        // For several, every camera of a matching model takes the info.
                        for (UpdateInfo info : this.activity.updateMgr.infoList) {
                            if (this.activity.isSingleDevice()) {
                                if (info.model.equalsIgnoreCase(this.activity.currentDevice.eDogModel)) {
                                    this.activity.currentDevice.eDogVersion = info.version;
                                    this.activity.currentDevice.eDogState = 0;
                                    SdkClient.getInstance().deviceManager.devDao.save(this.activity.currentDevice);
                                    this.activity.updateMgr.refresh();
                                    break;
                                }
                            } else {
                                for (Camera camera : this.activity.updateDevices) {
                                    if (info.model.equalsIgnoreCase(camera.eDogModel)) {
                                        camera.eDogVersion = info.version;
                                        camera.eDogState = 0;
                                        SdkClient.getInstance().deviceManager.devDao.save(camera);
                                        this.activity.updateMgr.refresh();
                                    }
                                }
                            }
                        }
                        // The updating state ends only after every matching device record has been
                        // saved.
                        this.activity.setUpdating(false);
                    }
                } else {
                    this.activity.nextStep(true, false);
                }
                break;
            }
            case 260: {// 上传失败
                this.activity.setUpdating(false);
                break;
            }
            case 516: {// 等待重启
                // Example with a count of 30: 29 down to 1 show (Ns) in the reboot panel, 0 calls
                // nextStep(false, false), and a negative value, reached only if the timer still
                // ticks after 0, calls onRebootTimeout.
                if (msg.arg1 < 0) {
                    this.activity.onRebootTimeout();
                } else if (msg.arg1 == 0) {
                    Logger.debug("UpdateAcitvity", "WAIT_REBOOT:msg.arg1:" + msg.arg1);
                    this.activity.nextStep(false, false);
                } else {
                    String loadTitle = this.activity.getString(R.string.version_update_rebooting);
                    this.activity.rebootPanel.updateProgressAndText(0, loadTitle + "(" + msg.arg1 + "s)", "");
                }
                break;
            }
            default:
                break;
        }
    }
}
