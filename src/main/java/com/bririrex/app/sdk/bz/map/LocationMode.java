package com.bririrex.app.sdk.bz.map;

/**
 * How the map shows my location: NORMAL leaves the camera, FOLLOWING and COMPASS keep it on the fix.
 */
public enum LocationMode {
    NORMAL, FOLLOWING, COMPASS
}
