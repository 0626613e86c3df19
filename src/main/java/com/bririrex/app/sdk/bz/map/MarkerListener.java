/*
 * Marker tap callback; unlike drags, the marker comes wrapped in MarkerWrapper.
 */
package com.bririrex.app.sdk.bz.map;

import com.bririrex.app.sdk.bz.i.overlay.MarkerWrapper;

public interface MarkerListener {
    boolean onMarkerClick(MarkerWrapper marker);
}
