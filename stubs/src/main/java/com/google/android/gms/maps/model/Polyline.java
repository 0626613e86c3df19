// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model): a line on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline extends MapObject {
    /**
     * Only remove() is available here, unlike the real Polyline, which can also change its points,
     * colour and width.
     */
    public Polyline(List<Object> owner) {
        super(owner);
    }
}
