/*
 * Runs on the timer's thread each tick and only posts MSG_FORMAT_TICK to the activity's UI
 * handler, which does the real work on the UI thread.
 */
package com.bririrex.app.ui.activity.car;

import java.util.TimerTask;

/**
 * A tick of the format timer, handed to the UI thread.
 */
class FormatTimerTask extends TimerTask {

    final DeviceAdvancedSettingActivity activity;

    FormatTimerTask(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(SettingsHandlerCallback.MSG_FORMAT_TICK);
    }
}
