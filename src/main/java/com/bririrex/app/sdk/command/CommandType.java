/*
 * The camera receives each constant's name() verbatim as its name parameter, so renaming a
 * constant changes the command sent.
 */
package com.bririrex.app.sdk.command;

/**
 * The commands the app sends to the camera. The name travels as is.
 */
public enum CommandType {
    DEVICE_INFO,
    LOGIN,
    SETTINGS_QUERY,
    SETTINGS_SET,
    SDCARD_QUERY,
    SDCARD_FORMAT,
    REBOOT,
    FILE_LIST,
    PLAYBACK_SWITCH,
    PLAYBACK_SEGMENTS,
    GPS_STATE_QUERY,
    GPS_RMC_QUERY,
    GPS_SET_TrackDivideTime,
    GPS_FILE_TAR_QUERY,
    GSENSOR_FILE_TAR_QUERY
}
