/*
 * Recording settings parsed from the camera's settings reply. read overwrites every field, so keys
 * missing from the reply become 0, except resolution, which becomes -1.
 */
package com.bririrex.app.sdk.bz.device.model;

import org.json.JSONObject;

/**
 * The camera's recording settings as it reports them; -1 is unset.
 */
public class DeviceConfig {

    public int resolution = -1;
    public int recordAudio;
    public int parkingMode;
    public int parkingSubMode;
    public int impactDetection;
    public int presetMode;
    public int presetLevel;

    public void read(JSONObject json) {
        resolution = json.optInt("resolution", -1);
        recordAudio = json.optInt("record_audio");
        parkingMode = json.optInt("parking_mode");
        parkingSubMode = json.optInt("parking_sub_mode");
        impactDetection = json.optInt("impact_detection");
        presetMode = json.optInt("preset_mode");
        presetLevel = json.optInt("preset_level");
    }
}
