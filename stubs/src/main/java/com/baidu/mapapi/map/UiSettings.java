// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map's switches; only the gesture one acts, as nothing is drawn.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean allGestures = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
