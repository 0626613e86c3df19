/*
 * The settings to change, which DeviceManager.setSettings sends unchanged as the command's
 * parameters.
 */
package com.bririrex.app.sdk.bz.device.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings to change on the camera, name to value.
 */
public class DeviceSettingRequest {

    public final Map<String, String> params = new HashMap<String, String>();
}
