/*
 * Runnable for the UI thread: it copies the SD card's total and free sizes into storageInfo first,
 * so checkStorageFormat then works with the new values.
 */
package com.bririrex.app.ui.activity.car;

/**
 * The SD card changed: keeps its sizes in storageInfo and shows or ends the format wait.
 */
class StorageUpdateTask implements Runnable {

    final DeviceAdvancedSettingActivity activity;

    StorageUpdateTask(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.storageInfo.totalSize = activity.sdCard.getTotalSize();
        activity.storageInfo.freeSize = activity.sdCard.freeSize;
        activity.checkStorageFormat();
    }
}
