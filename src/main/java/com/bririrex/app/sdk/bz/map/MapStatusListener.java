/*
 * Receives the start, progress and end of a camera move, each as a MapStatusPoint usable with
 * either SDK.
 */
package com.bririrex.app.sdk.bz.map;

import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;

/**
 * Camera changes of either map.
 */
public interface MapStatusListener {
    void onMapStatusChangeStart(MapStatusPoint status);

    void onMapStatusChange(MapStatusPoint status);

    void onMapStatusChangeFinish(MapStatusPoint status);
}
