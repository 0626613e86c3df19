/*
 * Sets the LivePlayerActivity's map polyline and track overlay. When a polyline is given, it also
 * puts the track marker on the polyline's first point and moves the map there. The polyline is a
 * Google Maps PolylineOptions when AppConfig.isGoogleMap is set and a Baidu one otherwise, so data
 * must match the map type in use.
 */
package com.bririrex.app.ui.activity;

import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;

class PolylineUpdateRunnable implements Runnable {
    final LivePlayerActivity activity;
    final Object data;
    final GpsTrack track;

    PolylineUpdateRunnable(LivePlayerActivity activity, Object data, GpsTrack track) {
        this.activity = activity;
        this.data = data;
        this.track = track;
    }

    @Override
    public void run() {
        // Both setters run even when data is null; only the marker placement and map move are
        // skipped.
        activity.mapOverlay.setPolyline(data);
        activity.trackOverlay.setTrack(track);
        if (data != null) {
            // the polyline type depends on which map SDK is in use
            if (AppConfig.isGoogleMap) {
                PolylineOptions polylineOp = (PolylineOptions) data;
                // Reading get(0) needs at least one point. The same first point is both the marker
                // position and the map target, moved with a second argument of 0.
                activity.trackOverlay.setPoint(new GeoPoint(polylineOp.getPoints().get(0)));
                activity.mapOverlay.moveTo(new GeoPoint(polylineOp.getPoints().get(0)), 0);
            } else {
                com.baidu.mapapi.map.PolylineOptions baiduOp = (com.baidu.mapapi.map.PolylineOptions) data;
                activity.trackOverlay.setPoint(
                        new GeoPoint(baiduOp.getPoints().get(0)));
                activity.mapOverlay.moveTo(
                        new GeoPoint(baiduOp.getPoints().get(0)),
                        0);
            }
        }
    }
}
