/*
 * Callback for taps on the map: plain taps give a GeoPoint, and POI taps give the SDK's object.
 */
package com.bririrex.app.sdk.bz.map;

import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;

/**
 * Map clicks. The POI is the map SDK's own object.
 */
public interface MapListener {
    boolean onMapPoiClick(Object poi);

    void onMapClick(GeoPoint point);
}
