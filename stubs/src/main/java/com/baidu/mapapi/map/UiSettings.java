// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map's gesture and compass switches.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean allGestures = true, rotate = true, overlooking = true, compass = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
