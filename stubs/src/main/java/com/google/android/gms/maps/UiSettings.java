// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps): the map's switches; only the gesture one acts, as nothing is drawn.
package com.google.android.gms.maps;

public class UiSettings {
    boolean allGestures = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
