// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps): a change of the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition position);
}
