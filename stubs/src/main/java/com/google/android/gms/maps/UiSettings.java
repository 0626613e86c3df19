// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps): the map's control and gesture switches.
package com.google.android.gms.maps;

public class UiSettings {
    boolean allGestures = true, zoomControls = true, rotate = true, tilt = true, compass = true, myLocationButton = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    /**
     * Of these flags, MapView reads only allGestures; the real settings also show or hide controls
     * and switch single gestures.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tilt = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
