package com.bririrex.app.ui.activity.car;

/**
 * Shows the updated camera.
 */
class DeviceUpdateTask implements Runnable {

    final DeviceAdvancedSettingActivity activity;

    DeviceUpdateTask(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshViews();
    }
}
