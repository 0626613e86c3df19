/*
 * Handler on the settings activity's UI thread. A tick does work only while formatWaitDialog is
 * set, so ticks that arrive after the wait ends are dropped.
 */
package com.bririrex.app.ui.activity.car;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * The settings screen's UI-thread messages: MSG_FORMAT_TICK advances the format wait dialog and
 * asks the camera whether it is still formatting.
 */
class SettingsHandlerCallback extends WeakHandler<DeviceAdvancedSettingActivity> {

    static final int MSG_FORMAT_TICK = 1;

    final DeviceAdvancedSettingActivity activity;

    SettingsHandlerCallback(DeviceAdvancedSettingActivity activity, DeviceAdvancedSettingActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_FORMAT_TICK && activity.formatWaitDialog != null) {
            // Each tick adds 400 to the bar, so three ticks show 1200; reloadDevice then asks the
            // camera again, and the storage update ends the wait.
            activity.formatProgress += 400;
            activity.formatWaitDialog.setProgress(activity.formatProgress);
            activity.reloadDevice();
        }
    }
}
