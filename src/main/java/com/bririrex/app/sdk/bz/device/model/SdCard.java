/*
 * SD card status filled by read from the camera's SD card reply. Missing keys give 0 or false, and
 * formatting drives the polling loop in DeviceManager.formatSdCard.
 */
package com.bririrex.app.sdk.bz.device.model;

import org.json.JSONObject;

/**
 * The camera's SD card, sizes in bytes.
 */
public class SdCard {

    public long totalSize;
    public long freeSize;
    public boolean formatting;

    public long getTotalSize() {
        return totalSize;
    }

    public void read(JSONObject json) {
        totalSize = json.optLong("total");
        freeSize = json.optLong("free");
        formatting = json.optBoolean("formatting");
    }
}
