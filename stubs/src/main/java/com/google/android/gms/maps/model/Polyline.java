// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model): a line on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline extends MapObject {
    private final List<LatLng> points;

    public Polyline(List<Object> owner, PolylineOptions options) {
        super(owner);
        points = options.getPoints();
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
