/*
 * Plain holder of an update file's server id, target model, version and byte size. Jackson fills
 * the public fields by name in UpdateManager.queryUpdates, and UpdateInfoDao fills them from table
 * columns.
 */
package com.bririrex.app.sdk.bz.update.model;

/**
 * An update file the server offers for a camera (or e-dog) model.
 */
public class UpdateInfo {

    public long id;
    public String model;
    public String version;
    public long fileSize;
    /** Seconds the camera takes to restart by itself after the update. */
    public int rebootWaitTime;
    /** Seconds to wait when the camera must be restarted by hand. */
    public int manualWaitTime;
}
