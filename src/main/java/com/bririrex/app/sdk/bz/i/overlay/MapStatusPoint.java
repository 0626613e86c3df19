/*
 * Converts camera state between Baidu MapStatus and Google CameraPosition so both maps share one
 * value. Each constructor copies one SDK's fields, and the two to* methods build either SDK's type
 * from them. Baidu rotate pairs with Google bearing, and Baidu overlook with Google tilt.
 */
package com.bririrex.app.sdk.bz.i.overlay;

import com.baidu.mapapi.map.MapStatus;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * The camera state of either map: centre, zoom, rotation and tilt (Baidu overlook).
 */
public class MapStatusPoint {
    public final GeoPoint target;
    public final float zoom;
    public final float rotate;
    public final float overlook;

    public MapStatusPoint(MapStatus status) {
        target = new GeoPoint(status.target);
        zoom = status.zoom;
        rotate = status.rotate;
        overlook = status.overlook;
    }

    public MapStatusPoint(CameraPosition position) {
        target = new GeoPoint(position.target);
        zoom = position.zoom;
        rotate = position.bearing;
        overlook = position.tilt;
    }

    public MapStatus toBaiduMapStatus() {
        return new MapStatus.Builder().target(target.toBaiduLatLng()).zoom(zoom).rotate(rotate)
                .overlook(overlook).build();
    }

    public CameraPosition toGoogleCameraPosition() {
        // CameraPosition takes target, zoom, tilt and bearing in that order, so overlook goes
        // third and rotate fourth.
        return new CameraPosition(target.toGoogleLatLng(), zoom, overlook, rotate);
    }
}
