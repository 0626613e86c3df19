/*
 * Network-check and confirm callback for the upload step. Once the user taps or confirms, it first
 * connects to the current device if needed through ConnectThread, which comes back to doUpload or
 * doCheckVersion. With a connected device it calls one of these directly, chosen by needUpload.
 * doUpload picks the device to send to and starts the upload with the activity's upload listener;
 * doCheckVersion compares the device version with the stored update info and sets the result
 * state.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.net.NetCheckCallback;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.utils.Logger;

/**
 * <pre>上传事件回调处理</pre>
 */
class UploadCallback implements NetCheckCallback {

    final UpdateActivity activity;

    // 是否需要上传
    final boolean needUpload;

    UploadCallback(UpdateActivity activity, boolean needUpload) {
        this.activity = activity;
        this.needUpload = needUpload;
    }

    @Override
    public boolean onCheck(boolean isTap, boolean netMobile) {
        if (isTap) {
            if (!this.activity.currentDevice.isConnected) {
                doConnDevice();
            } else {
                if (needUpload) {
                    doUpload();
                } else {
                    doCheckVersion();
                }
            }
        }
        // Returns the tap flag unchanged; netMobile plays no part in this step.
        return isTap;
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public void onConfirm(boolean isYes, boolean is2GOr3G) {
        if (isYes) {
            if (!this.activity.currentDevice.isConnected) {
                doConnDevice();
            } else {
                if (needUpload) {
                    doUpload();
                } else {
                    doCheckVersion();
                }
            }
        } else {
            this.activity.setUpdating(false);
        }
    }

    @Override
    public void onSetting(int setting) {
    }

    void doConnDevice() {
        Logger.debug("UpdateAcitvity", "doConnDevice()");
        new ConnectThread(this, "devMgr_connectToDev").startTask();
    }

    void doUpload() {
        Logger.debug("UpdateAcitvity", "doUpload()");
        this.activity.updateState = 3;
        this.activity.prepareUpload();
        this.activity.refreshState(false);
        // && binds tighter than ||, so the upload goes on when the device is uploadable and not a
        // slave, or when it is already upload-ready. Otherwise updating stops with updateState
        // already set to 3.
        if (!(this.activity.currentDevice.isUploadable() && !this.activity.currentDevice.isSlave()
                || this.activity.currentDevice.isUploadReady())) {
            this.activity.setUpdating(false);
            return;
        }
        // An associated device with no devices listed for update stops here.
        if (this.activity.currentDevice.isAssociated()) {
            if (this.activity.updateDevices.size() == 0) {
                this.activity.setUpdating(false);
                return;
            }
        }
        if (this.activity.isSingleDevice()) {
            this.activity.uploadDevice = this.activity.currentDevice;
        } else {
            // With several devices the first call picks updateDevices[0]. A later call, after a
            // slave was uploaded and two devices are listed, moves on to updateDevices[1]; in any
            // other case the previous upload device is kept.
            if (this.activity.uploadDevice == null) {
                this.activity.uploadDevice = this.activity.updateDevices.get(0);
            } else if (this.activity.uploadDevice.isSlave()
                    && this.activity.updateDevices.size() == 2) {
                this.activity.uploadDevice = this.activity.updateDevices.get(1);
            }
        }
        this.activity.showProgressView(true, false);
        this.activity.updateMgr.upload(this.activity.uploadDevice, this.activity.upListener);
    }

    /**
     * 连到设备了，才进行版本检测了
     */
    void doCheckVersion() {
        Logger.debug("UpdateAcitvity", "doCheckVersion");
        UpdateInfo info = this.activity.updateMgr.updateInfoDao.query(this.activity.currentDevice.model);
        Logger.debug("UpdateAcitvity", "---info---：" + info.version + "   currentDevice.version:" + this.activity.currentDevice.version);
        String newV;
        boolean newVersion = true;
        if (this.activity.isSingleDevice()) {
            newV = this.activity.currentDevice.version;
            // Versions are compared ignoring case. newVersion is true when the device already
            // reports the version in the stored update info.
            newVersion = newV.equalsIgnoreCase(info.version);
        } else {
            newV = this.activity.currentDevice.version;
            newVersion = newV.equalsIgnoreCase(info.version);
            // In mode 1 with several devices, the first listed device, if it is a slave, has the
            // stored version for its model written into its record.
            if (this.activity.updateMode == 1) {
                Camera slaveDev = this.activity.updateDevices.get(0);
                if (slaveDev != null && slaveDev.isSlave()) {
                    slaveDev.version = this.activity.updateMgr.updateInfoDao.query(slaveDev.model).version;
                    SdkClient.getInstance().deviceManager.devDao.update(slaveDev);
                }
            }
        }
        // Only a device that already matches the stored version gets a result: state 6 if
        // hasUpdate reports an update for it or for any listed device, otherwise 5. A mismatch
        // just ends updating without showing a result.
        if (newVersion) {
            boolean hasUpdate = false;
            if (this.activity.isSingleDevice()) {
                hasUpdate = this.activity.updateMgr.hasUpdate(this.activity.currentDevice);
            } else {
                for (Camera camera : this.activity.updateDevices) {
                    if (this.activity.updateMgr.hasUpdate(camera)) {
                        hasUpdate = true;
                    }
                }
            }
            if (hasUpdate) {
                this.activity.updateState = 6;
            } else {
                this.activity.updateState = 5;
            }
            this.activity.showResult();
            this.activity.setUpdating(false);
        } else {
            this.activity.setUpdating(false);
        }
    }
}
