// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model): a marker with a position, an icon and a snippet.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker extends MapObject {
    private LatLng position;
    private BitmapDescriptor icon;
    private String snippet;

    public Marker(List<Object> owner, MarkerOptions options) {
        super(owner);
        // Only position and icon are copied; the real Marker also takes title, snippet, anchor and
        // visibility from its options.
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
