/*
 * Looks up the address for a point's latitude and longitude and marks the resulting location info
 * as corrected; a failed lookup yields null.
 */
package com.bririrex.app.sdk.utils;

import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.gps.track.VLocationInfo;

/**
 * Corrects phone fixes whose coordinate type is wrong.
 */
public class CoordinateUtils {

    /** The point as the WGS-84 fix it is, with its address; null when no address is found. */
    public static VLocationInfo correct(GeoPoint point) {
        VLocationInfo info = AddressUtils.getAddress(new GeoPoint(point.latitude, point.longitude, 0));
        if (info != null) {
            info.corrected = true;
        }
        return info;
    }
}
