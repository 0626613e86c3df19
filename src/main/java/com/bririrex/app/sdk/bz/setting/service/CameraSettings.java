/*
 * Loads the settings once, at construction. After that, config is an in-memory snapshot, and edits
 * to it are not stored until they are passed to dao.update.
 */
package com.bririrex.app.sdk.bz.setting.service;

import android.content.Context;

import com.bririrex.app.sdk.bz.setting.dao.CameraSettingsDao;
import com.bririrex.app.sdk.bz.setting.model.CameraConfig;

/**
 * The app's settings for the camera, read at start; dao.update(config) keeps a change.
 */
public class CameraSettings {

    public final CameraSettingsDao dao;

    public final CameraConfig config;

    public CameraSettings(Context context) {
        dao = new CameraSettingsDao(context);
        config = dao.query();
    }
}
