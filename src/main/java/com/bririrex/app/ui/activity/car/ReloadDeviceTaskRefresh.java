/*
 * Runnable to post to the UI thread; it only calls refreshViews, so the settings views show the
 * camera's current state.
 */
package com.bririrex.app.ui.activity.car;

/**
 * Shows the updated camera.
 */
class ReloadDeviceTaskRefresh implements Runnable {

    final DeviceAdvancedSettingActivity activity;

    ReloadDeviceTaskRefresh(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshViews();
    }
}
