/*
 * Keeps at most one position marker on a MapController. setPoint removes the previous marker and
 * adds a new one built for the SDK that AppConfig selects. setTrack drops the marker when a
 * different track is set.
 */
package com.bririrex.app.sdk.bz.map;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.GpsTrack;

/**
 * The camera's place on the track drawn on the map: one marker, at the last point it was given.
 * Another track removes the marker of the one before.
 */
public class TrackOverlay {

    private final MapController map;
    private GpsTrack track;
    /**
     * Null before the first point and after a track change; it is passed to removeOverlay even
     * when null.
     */
    private Object marker;

    public TrackOverlay(MapController map) {
        this.map = map;
    }

    public void setTrack(GpsTrack track) {
        // Compared by reference, so setting the same track again keeps the marker.
        if (track != this.track) {
            map.removeOverlay(marker);
            marker = null;
        }
        this.track = track;
    }

    /** A point without a fix leaves the marker where it is. */
    public void setPoint(GpsRmcPoint rmc) {
        GeoPoint location = rmc.toGpsInfo();
        if (location.isValid()) {
            setPoint(location);
        }
    }

    public void setPoint(GeoPoint location) {
        map.removeOverlay(marker);
        // The options type follows AppConfig.isGoogleMap, the same flag MapController uses to
        // choose its adapter.
        marker = map.addOverlay(AppConfig.isGoogleMap
                ? new com.google.android.gms.maps.model.MarkerOptions().position(location.toGoogleLatLng())
                : new com.baidu.mapapi.map.MarkerOptions().position(location.toBaiduLatLng()));
    }
}
