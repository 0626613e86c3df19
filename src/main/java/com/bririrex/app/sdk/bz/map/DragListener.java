package com.bririrex.app.sdk.bz.map;

/**
 * Marker drags; the marker is the map SDK's own Marker.
 */
public interface DragListener {
    void onMarkerDragStart(Object marker);

    void onMarkerDrag(Object marker);

    void onMarkerDragEnd(Object marker);
}
