// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model): the options of a marker.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    private boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Stored but read by nothing, since the field is private with no getter; in the real API it
     * sets whether the marker starts visible.
     */
    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
