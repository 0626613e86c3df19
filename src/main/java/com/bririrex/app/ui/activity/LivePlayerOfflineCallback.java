/*
 * Listens for device-offline events. When the offline camera is the one LivePlayerActivity is
 * playing, it stops the player, shows a long camera-offline toast and closes the activity. Online
 * events are ignored.
 */
package com.bririrex.app.ui.activity;

import android.widget.Toast;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.DeviceEventListener;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.ui.util.ToastUtils;

import java.text.MessageFormat;

class LivePlayerOfflineCallback implements DeviceEventListener {
    final LivePlayerActivity activity;

    LivePlayerOfflineCallback(LivePlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDeviceOffline(Camera device) {
        // A destroyed activity or a missing camera leaves nothing to stop.
        if (activity.destroyed || activity.camera == null) {
            return;
        }
        // only react when the camera being played goes offline
        if (device.uid.equalsIgnoreCase(activity.camera.uid) && activity.player != null) {
            activity.player.stop();
            ToastUtils.makeText(activity.getBaseContext(), 
                MessageFormat.format(activity.getString(R.string.camera_offline), device.getName()),
                Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    @Override
    public void onDeviceOnline(Camera device) {
    }
}
