/*
 * Maps CameraConfig to a private preferences file and back. query builds a fresh config and uses
 * that config's own field values as the fallback for keys never stored. update writes all three
 * fields back in a single edit.
 */
package com.bririrex.app.sdk.bz.setting.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririrex.app.sdk.bz.setting.model.CameraConfig;

/**
 * Keeps the CameraConfig in the app's preferences.
 */
public class CameraSettingsDao {

    private final SharedPreferences prefs;

    public CameraSettingsDao(Context context) {
        prefs = context.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }

    public CameraConfig query() {
        CameraConfig config = new CameraConfig();
        // The default passed here is the field's initializer value, so a first run with nothing
        // stored returns CameraConfig's defaults: loop recording on and a limit of 1024.
        config.loopRecording = prefs.getBoolean("loop_recording", config.loopRecording);
        config.storageLimit = prefs.getLong("storage_limit", config.storageLimit);
        config.trackPackEnabled = prefs.getBoolean("track_pack_enabled", config.trackPackEnabled);
        return config;
    }

    public void update(CameraConfig config) {
        // apply() changes the in-memory preferences at once and writes them to disk in the
        // background, so a query right after this sees the new values.
        prefs.edit().putBoolean("loop_recording", config.loopRecording).putLong("storage_limit", config.storageLimit)
                .putBoolean("track_pack_enabled", config.trackPackEnabled).apply();
    }
}
