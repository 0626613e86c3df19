// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model): a shape on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public class GroundOverlay extends MapObject {
    /**
     * Only remove() is available here, unlike the real GroundOverlay, which can also change its
     * image and position.
     */
    public GroundOverlay(List<Object> owner) {
        super(owner);
    }
}
